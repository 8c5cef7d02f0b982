/*
 * Base screen that hides the title bar, inflates the subclass's layout from getLayoutId and then
 * calls afterInject, so subclasses can look up views there.
 */
package com.ixleto.qrcodescan.cpu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity {
	
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(getLayoutId());
		
		afterInject();

	}
	

	public void back(View v) {
		finish();
	}
	
	protected abstract void afterInject();
	
	
	protected abstract int getLayoutId();
	
	
}
