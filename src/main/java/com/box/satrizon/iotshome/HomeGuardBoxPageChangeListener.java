/*
 * Keeps the activity's record of the home guard box pager's current page.
 */
package com.box.satrizon.iotshome;

import android.support.v4.view.ViewPager;

class HomeGuardBoxPageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivityUserHomeGuardBoxConfig activity;

    HomeGuardBoxPageChangeListener(ActivityUserHomeGuardBoxConfig activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int position) {
    }

    public void onPageScrolled(int multiple, float offset1, int offset2) {
    }

    public void onPageSelected(int position) {
        // With channel type 1, the page being left is refreshed. This works only because pageIndex
        // still holds the old page at this point; it is updated just below.
        if (activity.pagerAdapter.getChannelType() == 1) {
            activity.pagerAdapter.refreshChannel( activity.pageIndex );
        }

        activity.pageIndex = position;
        activity.pager.setCurrentItem(position);
    }
}
