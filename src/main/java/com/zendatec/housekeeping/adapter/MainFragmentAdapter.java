/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. Whichever
 * fragment the pager makes primary is recorded in currentFragment, so callers can reach the
 * visible page.
 */
package com.zendatec.housekeeping.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fgs = new ArrayList<>();//碎片数组
    public Fragment currentFragment;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fgs) {
        super(fm);
        this.fgs = fgs;
    }

    @Override
    public Fragment getItem(int position) {
        return fgs.get(position);
    }

    @Override
    public int getCount() {
        return fgs.size();
    }  //保存当前Fragment到MainFragmentAdapter

    /**
     * Called each time the pager settles on a page. currentFragment stays null until the first
     * call.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        currentFragment = (Fragment) obj;
        super.setPrimaryItem(container, position, obj);
    }
}
