package com.box.satrizon.iotshome.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are the stored views themselves, so instantiateItem adds the view and isViewFromObject
 * compares identity. destroyItem only detaches, leaving the view in the list for reuse.
 */
public class DragViewPager$MyPagerAdapter extends PagerAdapter
{
    final DragViewPager pager;
    private List pages;

    DragViewPager$MyPagerAdapter(DragViewPager pager, List pages)
    {
        this.pager = pager;
        this.pages = pages;
    }

    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }

    public int getCount()
    {
        return pages.size();
    }

    public CharSequence getPageTitle(int position)
    {
        // Every page gets the same title.
        return "bbb";
    }

    public Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView((View)pages.get(position), 0);
        return pages.get(position);
    }

    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
