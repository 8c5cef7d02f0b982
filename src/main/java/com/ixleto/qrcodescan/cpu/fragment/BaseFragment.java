/*
 * Base page that inflates the subclass layout, lets it bind views in afterInject, and calls
 * onVisible at most once per instance, the first time the page is shown to the user. When the
 * visibility hint arrives before the view exists, the call is put off until the end of
 * onCreateView.
 */
package com.ixleto.qrcodescan.cpu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	
	private boolean loaded;
	private boolean callOnVisibleAfterCreateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		
		afterInject(view);

        // This runs after afterInject, so onVisible can use the views bound there.
        doOnVisibleIfNeed();
		
		return view;
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !loaded) {
            loaded = true;

            // A ViewPager may set the hint before it creates the view; putting the call off keeps
            // onVisible from touching views that are not yet bound.
            if (getView() != null) {
                onVisible();
            } else{
                callOnVisibleAfterCreateView = true;
            }
        }
    }

    private void doOnVisibleIfNeed() {
        if (callOnVisibleAfterCreateView) {
            onVisible();
            callOnVisibleAfterCreateView = false;
        }
    }

    protected String getString(String key, String defaultValue) {
        if (getArguments() != null) {
            return getArguments().getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    protected String getString(String key) {
        return getString(key, null);
    }
    
    protected void onVisible() {
        
    }
	
	protected abstract void afterInject(View view);

	protected abstract int getLayoutId();
}
