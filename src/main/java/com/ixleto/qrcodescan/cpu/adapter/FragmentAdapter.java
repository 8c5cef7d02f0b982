/*
 * Gives a ViewPager its pages from one array that a subclass supplies through getFragments.
 * getItem and getCount both read that same cached array, so the page count and the pages always
 * agree.
 */
package com.ixleto.qrcodescan.cpu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over a fixed array of fragments. The array is built on first use, not in the
 * constructor, so subclasses can fill their data after super() returns.
 */
abstract public class FragmentAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * getFragments runs once, on the first call to getItem or getCount; after that the same
     * fragment instances are returned.
     */
    private Fragment[] fragments() {
        if (fragments == null) {
            fragments = getFragments();
        }
        return fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments()[i];
    }

    @Override
    public int getCount() {
        return fragments().length;
    }

    abstract protected Fragment[] getFragments();
}
