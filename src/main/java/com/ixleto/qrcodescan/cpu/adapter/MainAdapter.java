/*
 * Defines the fixed list of feed channels for the main pager, each a title paired with a page URL.
 * It turns that list into pages and tab labels for the FragmentAdapter base class. The list is
 * filled once in the constructor, so its order fixes both page order and tab order.
 */
package com.ixleto.qrcodescan.cpu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixleto.qrcodescan.cpu.fragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides one WebFragment per entry in items. Pager position i and its tab title both come from
 * items.get(i).
 */
public class MainAdapter extends FragmentAdapter {

	/**
	 * getPageTitle throws IndexOutOfBoundsException for any position at or beyond this list's
	 * size.
	 */
	private List<Item> items = new ArrayList<Item>();


	public MainAdapter(FragmentManager fm) {
		super(fm);

		// The first argument is the tab label and the second is the URL that this page's
		// WebFragment receives as its "url" argument.
		items.add(new Item("\u63a8\u8350", "https://cpu.baidu.com/1022/YOUR_APP_ID?scid=79839"));
		items.add(new Item("\u730e\u5947", "https://cpu.baidu.com/1089/YOUR_APP_ID?scid=79850"));
		items.add(new Item("\u89c6\u9891", "https://cpu.baidu.com/1085/YOUR_APP_ID?scid=79840"));
		items.add(new Item("\u5a31\u4e50", "https://cpu.baidu.com/1001/YOUR_APP_ID?scid=79841"));
		items.add(new Item("\u70ed\u70b9", "https://cpu.baidu.com/1021/YOUR_APP_ID?scid=79842"));
		items.add(new Item("\u672c\u5730", "https://cpu.baidu.com/1080/YOUR_APP_ID?scid=79843"));
		items.add(new Item("\u65f6\u5c1a", "https://cpu.baidu.com/1009/YOUR_APP_ID?scid=79849"));
		items.add(new Item("\u751f\u6d3b", "https://cpu.baidu.com/1035/YOUR_APP_ID?scid=79845"));
		items.add(new Item("\u4f53\u80b2", "https://cpu.baidu.com/1002/YOUR_APP_ID?scid=79846"));
		items.add(new Item("\u641e\u7b11", "https://cpu.baidu.com/1025/YOUR_APP_ID?scid=79844"));
		items.add(new Item("\u7f8e\u5973", "https://cpu.baidu.com/1024/YOUR_APP_ID?scid=79848"));
		items.add(new Item("\u79d1\u6280", "https://cpu.baidu.com/1013/YOUR_APP_ID?scid=79847"));
	}

	
	@Override
	protected Fragment[] getFragments() {
		
		// Array length equals items.size(), which is 12 with the constructor's entries.
		Fragment[] fragments = new Fragment[items.size()];

		for (int i = 0; i < fragments.length; i++) {

			// Each call builds new WebFragment instances; the URL is only stored in arguments and
			// is loaded when the page first becomes visible.
			fragments[i] = WebFragment.newInstance(items.get(i).getLinkUrl());
		}
		
		return fragments;
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) {

		return items.get(position).getTitle();
	}

	/**
	 * A non-static inner class, so creating an Item needs an enclosing MainAdapter instance.
	 */
	public class Item{
		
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
		
		public Item(String title, String linkUrl){
			this.title = title;
			this.linkUrl = linkUrl;
		}
		public Item(){}
	}
}
