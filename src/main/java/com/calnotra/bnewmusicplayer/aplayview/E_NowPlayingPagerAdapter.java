/*
 * Serves a fixed list of prebuilt views as ViewPager pages: the view for a position is added to
 * the container when the page is needed and removed when it is destroyed, and each view is its own
 * page key.
 */
package com.calnotra.bnewmusicplayer.aplayview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class E_NowPlayingPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public E_NowPlayingPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
