/*
 * Serves a fixed list of fragments as pager pages: position i shows the i-th fragment, and the
 * page count is the list's size.
 */
package com.calnotra.bnewmusicplayer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of MainActivity's ViewPager: one per fragment of the list it is given.
 */
public class E_BottomViewFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * The list is kept by reference, so every position the pager asks for must already hold a
     * fragment.
     */
    public E_BottomViewFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
