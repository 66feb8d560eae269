package com.branoro.air.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.branoro.air.ui.version4.fragment.JBaseFragment;

import java.util.List;

/**
 * The tabs of HomeActivity's pager, one fragment a page in the order of the list.
 */
public class FragmentPagerAdapterOfMideaActivity extends FragmentPagerAdapter {

    private List<JBaseFragment> mFragments;

    public FragmentPagerAdapterOfMideaActivity(FragmentManager fm, List<JBaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
