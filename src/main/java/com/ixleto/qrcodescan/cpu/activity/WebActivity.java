/*
 * Browser screen for the single URL passed in the intent extra "url". afterInject binds the views,
 * starts the spinner, loads the page and configures the WebView. The spinner is stopped and hidden
 * when a page finishes; after that, the progress bar shows progress for later navigations. Links
 * stay in this WebView, and back walks its history before the screen closes. A banner with the
 * same retry scheme as the main screen is added unless the time window suppresses it.
 */
package com.ixleto.qrcodescan.cpu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixleto.qrcodescan.R;
import com.ixleto.qrcodescan.cpu.view.RotateLoading;
import com.ixleto.qrcodescan.cpu.view.WebProgressView;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

@SuppressLint("NewApi")
public class WebActivity extends BaseActivity {
	
	WebView webView;
	
	ImageView backImageView;
	
	RotateLoading loadingView;
	
	WebProgressView progressView;
	
    private RelativeLayout mContainer;
    private UnifiedBannerView banner = null;
    private int noAdCount = 0;
	private SPUtil spUtil = null;
	
	/**
	 * WebFragment uses this to open links in a separate screen; the extra key must match the one
	 * read in afterInject.
	 */
	public static Intent makeIntent(Context context,String linkUrl){
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url",linkUrl);
		return intent;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void afterInject() {
		webView = findViewById(R.id.webView);
		loadingView = findViewById(R.id.loadView);
		progressView = findViewById(R.id.progressView);
		backImageView = findViewById(R.id.backButton);
		// The WebView is destroyed and the field is nulled, so the null checks in onBackPressed
		// skip a view that is already destroyed.
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView != null){
					webView.destroy();
					webView = null;
				}
				finish();
			}
		});
		loadingView.start();
		Intent intent = getIntent();
		webView.loadUrl(intent.getStringExtra("url"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.setInitialScale(1);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String lowercaseUrl = url.toLowerCase();
				if (lowercaseUrl.startsWith("http") ) {
					view.loadUrl(url);
				}
				// Returning true always cancels the WebView's own handling: http(s) links are
				// loaded into this view through loadUrl, and any other scheme, such as tel:, is
				// not loaded at all.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.stop();
                loadingView.setVisibility(View.INVISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is visible only until a page first finishes, so the progress bar
                // appears only for loads that start afterwards, such as a tapped link.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(newProgress);
                }
            }
		});
		// The banner is not shown during the configured time window
		spUtil = new SPUtil(this, "qrcode");
		if (!Utils.isDuringSpecificTime(spUtil, "feed_detail_banner")){
			showAd();
		}

	}
	private void showAd() {
		RelativeLayout bannerContainer = this.findViewById(R.id.banner_container);
		this.banner = new UnifiedBannerView(this, "WEB_BANNER_POS_ID", new UnifiedBannerADListener() {

			
			@Override
			public void onNoAD(AdError error) {
				// Retry loading up to 30 times in a row
				noAdCount++;
				// The same cap as on the main screen: up to 30 reloads after the first failure,
				// counted per activity instance.
				if (noAdCount<=30)
				{
					banner.loadAD();
				}
			}

			
			@Override
			public void onADReceive() {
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
	protected int getLayoutId() {
		return R.layout.activity_web;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (banner != null) {
			banner.destroy();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back first walks the WebView history; only when no history remains is the view
		// destroyed and the activity finished by the superclass.
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		}else {
			if(webView != null){
				webView.destroy();
				webView = null;
			}
			super.onBackPressed();
		}
	}
	
	
}
