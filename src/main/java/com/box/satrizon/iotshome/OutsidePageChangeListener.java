package com.box.satrizon.iotshome;

import android.support.v4.view.ViewPager;

class OutsidePageChangeListener implements ViewPager.OnPageChangeListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsidePageChangeListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void onPageScrollStateChanged(int i) {

    }

    @Override public void onPageScrolled(int i, float v, int i2) {

    }

    @Override public void onPageSelected(int i) {

        // In single-screen mode, the state of the page being left is saved before pageIndex moves
        // on.
        if (activity.pagerAdapter.getChannelType() == 1) {

            activity.pagerAdapter.refreshChannel(activity.pageIndex);

        }

        activity.pageIndex = i;

        activity.pager.setCurrentItem(i);

        // Only a change of selected channel restarts the poll worker. The old worker is stopped
        // through stopRequested and waited for first.
        if (activity.currentPage != i) {

            activity.currentPage = i;

            activity.stopRequested = true;

            if (activity.workerThread != null) {

                if (activity.workerThread.isAlive()) {

                    while (activity.workerThread.isAlive()) {

                        // wait for the thread to exit

                    }
                }
            }

            activity.workerThread = null;

            activity.stopRequested = false;

            activity.waitCount = 0;

            activity.waitState = 1;

            activity.workerThread = new Thread(activity.pollRunnable);

            activity.workerThread.start();
        }
    }
}
