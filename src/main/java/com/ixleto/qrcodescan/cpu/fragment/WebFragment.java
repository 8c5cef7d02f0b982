/*
 * One feed page that loads the URL from its "url" argument the first time it becomes visible, and
 * hides its spinner when a page finishes. A navigation whose URL ends with "&chk=1" stays in this
 * WebView; any other non-null URL opens in a new WebActivity. myOnKeyDown lets the hosting
 * activity step back through this page's history.
 */
package com.ixleto.qrcodescan.cpu.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleto.qrcodescan.R;
import com.ixleto.qrcodescan.cpu.activity.WebActivity;
import com.ixleto.qrcodescan.cpu.view.RotateLoading;

@SuppressLint("NewApi")
public class WebFragment extends BaseFragment {
	
	WebView webView;

	RotateLoading loadingView;

	
	/**
	 * The URL goes into arguments rather than a field, so it is kept when the system recreates the
	 * fragment.
	 */
	public static WebFragment newInstance(String linkUrl){
		Bundle bundle = new Bundle();
		bundle.putString("url", linkUrl);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void afterInject(View view) {
		webView = view.findViewById(R.id.webView);
		loadingView = view.findViewById(R.id.loadView);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.d("devuser01", "shouldOverrideUrlLoading url is " + url);

				// A null URL leaves ret false, so the WebView loads it itself.
				boolean ret = false;

				// URLs ending with "&chk=1" load in place, others open in a new WebActivity
				if (null != url) {
					if (url.endsWith("&chk=1")) {
						Log.d("devuser01", "got it, no jump");
						ret = false;
					} else {
						Log.d("devuser01", "jump");
						startActivity(WebActivity.makeIntent(getActivity(),url));
						// Returning true stops the WebView from also loading the URL that was
						// handed to the new activity.
						ret = true;
					}
				}

				return ret;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.stop();
				loadingView.setVisibility(View.INVISIBLE);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);  
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setInitialScale(1);

	}

	public boolean myOnKeyDown(int keyCode) {
		try {
			// Having no view, or a detached view, means the page is not on screen, so the key is
			// not consumed and the activity finishes.
			if (getView() == null || getView().getParent() == null) {
				return false;
			}

			if(webView == null || !webView.canGoBack()) {

				return false;
			}

			webView.goBack();
			return true;

		} catch (Exception e) {
			Log.d("devuser01", Log.getStackTraceString(e));
		}


		return false;
	}

	@Override
	protected void onVisible() {
		// The load happens only here, so pages that are never shown never fetch their URL.
		webView.loadUrl(getString("url"));
		loadingView.start();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_web;
	}
}
