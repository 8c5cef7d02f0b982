/*
 * Main page with a ViewPager of feed channels from MainAdapter and a tab bar bound to it. It
 * exposes the page currently shown so the activity can send the back key to it.
 */
package com.ixleto.qrcodescan.cpu.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixleto.qrcodescan.R;
import com.ixleto.qrcodescan.cpu.adapter.MainAdapter;
import com.ixleto.qrcodescan.cpu.view.TabBarLayout;

public class MainFragment extends BaseFragment {
	
	
	ViewPager viewPager;

	TabBarLayout tab;

	MainAdapter adapter;
	


	public MainFragment() {

	}


	public static MainFragment newInstance(){
		return new MainFragment();
	}
	
	
	@Override
	protected void afterInject(View view) {
		
		viewPager = view.findViewById(R.id.viewPager);
		
		tab = view.findViewById(R.id.tab);

		adapter = new MainAdapter(getActivity().getSupportFragmentManager());
		
		viewPager.setAdapter(adapter);
		
		// Keeping every page alive means each WebFragment loads only once and keeps its history
		// when the user swipes away and comes back.
		viewPager.setOffscreenPageLimit(adapter.getCount());
		
		tab.setViewPager(viewPager);
		
	}

	public WebFragment getCurrentFragment(){
		int pos = viewPager.getCurrentItem();
		return (WebFragment)adapter.getItem(pos);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}
	
	
}
