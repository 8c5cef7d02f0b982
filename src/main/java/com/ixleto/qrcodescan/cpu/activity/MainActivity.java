/*
 * Hosts MainFragment in the content container and, outside a configured time window, a banner ad
 * that reloads after failures. The back key goes first to the visible WebFragment so it can step
 * back through its page history, and the activity finishes only when the page reports nothing to
 * go back to. The nested Data type carries a link and a title through a Parcel.
 */
package com.ixleto.qrcodescan.cpu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ixleto.qrcodescan.R;
import com.ixleto.qrcodescan.cpu.fragment.MainFragment;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class MainActivity extends BaseActivity {
	
    private RelativeLayout mContainer;
    private UnifiedBannerView banner = null;
    private int noAdCount = 0;
	private SPUtil spUtil = null;
	
	
	public static Intent makeIntent(Context context){
		return new Intent(context, MainActivity.class);
	}
	
	
	@Override
	protected void afterInject() {
		
		// afterInject runs after setContentView, so R.id.contentContainer already exists for this
		// transaction.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.contentContainer, MainFragment.newInstance());
		transaction.commit();
		// The banner is not shown during the configured time window
		spUtil = new SPUtil(this, "qrcode");
		if (!Utils.isDuringSpecificTime(spUtil, "feed_list_banner")){
			showAd();
		}
	}
	private void showAd() {
		RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
		this.banner = new UnifiedBannerView(this, "MAIN_BANNER_POS_ID", new UnifiedBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				// Retry loading up to 30 times in a row
				noAdCount++;
				// The counter starts at 0, so the first failure makes it 1; reloads continue
				// through the 30th failure, giving at most 31 consecutive failed loads before no
				// further load is requested.
				if (noAdCount<=30)
				{
					banner.loadAD();
				}
			}

			
			@Override
			public void onADReceive() {
				// Resetting the streak means a later run of failures again counts from zero.
				noAdCount=0;
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADClicked() {
			}

			@Override
			public void onADLeftApplication() {
			}
		});
		banner.loadAD();
		bannerContainer.addView(banner,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// This assumes the container holds a MainFragment; a failed cast or a null result
				// is caught below and also closes the activity.
				MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);

				// myOnKeyDown returns true only when the page went back in its history; in that
				// case the key is consumed without finishing.
				boolean result = fragment.getCurrentFragment().myOnKeyDown(keyCode);
				if (!result) {
					finish();
				}
				// Returning true keeps the superclass from handling back a second time.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return true;
		}
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// banner stays null when the time window kept showAd from running.
		if (banner != null) {
			banner.destroy();
		}
	}
	
	private long lastBackTime;
	
	
	public static class Data implements Parcelable{
		
		
		/**
		 * Fields are read in the same order writeToParcel writes them; changing one order without
		 * the other swaps linkUrl and title.
		 */
		protected Data(Parcel in) {
			linkUrl = in.readString();
			title = in.readString();
		}
		
		public static final Creator<Data> CREATOR = new Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel in) {
				return new Data(in);
			}
			
			@Override
			public Data[] newArray(int size) {
				return new Data[size];
			}
		};
		
		public String getLinkUrl() {
			return linkUrl;
		}
		
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		
		private String linkUrl;
		
		
		public String getTitle() {
			return title;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		private String title;
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(linkUrl);
			dest.writeString(title);
		}
	}
	
	
}
