package com.box.satrizon.iotshome.hicamplay;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves the fixed list of page views built in onCreate; the same views are added and removed,
 * never recreated.
 */
public class ActivityUserHicameraUseLiveScreen$MyPagerAdapter extends PagerAdapter {
    final ActivityUserHicameraUseLiveScreen activity;
    private List pages;

    ActivityUserHicameraUseLiveScreen$MyPagerAdapter(ActivityUserHicameraUseLiveScreen activity, List list) {
        this.activity = activity;
        pages = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object.
        return view == o;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Mapleton";
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object o) {
        ((ViewPager) view).removeView((View) pages.get(position));
    }
}
