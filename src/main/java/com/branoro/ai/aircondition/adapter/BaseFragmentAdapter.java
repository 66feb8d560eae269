/*
 * Hands a fixed array of fragments to a FragmentPagerAdapter, which calls getItem for a position
 * only when that page's fragment is not already held by its FragmentManager.
 */
package com.branoro.ai.aircondition.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages that are the given fragments, in array order.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;

    public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException; the pager asks only
        // for 0 to getCount() - 1.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
