/*
 * Keeps the three page-indicator dots matched to the pager's selected page, and ends a held mic
 * talk when the pager scrolls.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.box.satrizon.iotshome.R;

class DotPageChangeListener implements OnPageChangeListener
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	DotPageChangeListener(ActivityUserHicameraUseLiveScreen activity)
	{
		this.activity = activity;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		// stopRequested is only true while the mic is held down. A scroll ends the talk here.
		// Clearing the flag first makes the mic's later ACTION_UP skip its own stop, so the talk
		// is stopped only once. The icon is reset even when not connected.
		if (activity.stopRequested){
			activity.stopRequested = false;
			activity.mic.setImageResource(R.drawable.img_hicam_mic2_buttom_0);
			if (activity.connected)
				activity.stopHicamMic();
		}
	}

	
	@Override
	public void onPageSelected(int position)
	{
		// The selected page's dot is white and the other two are dark. A position outside 0 to 2
		// leaves the dots as they were.
		switch (position) {
		    case 0: {
		    	activity.dot1.setImageResource(R.drawable.img_hicam_img_dot_w);
				activity.dot2.setImageResource(R.drawable.img_hicam_img_dot_b);
				activity.dot3.setImageResource(R.drawable.img_hicam_img_dot_b);
				break;
		    }
		    case 1: {
		    	activity.dot1.setImageResource(R.drawable.img_hicam_img_dot_b);
				activity.dot2.setImageResource(R.drawable.img_hicam_img_dot_w);
				activity.dot3.setImageResource(R.drawable.img_hicam_img_dot_b);
				break;
			}
		    case 2: {
		    	activity.dot1.setImageResource(R.drawable.img_hicam_img_dot_b);
				activity.dot2.setImageResource(R.drawable.img_hicam_img_dot_b);
				activity.dot3.setImageResource(R.drawable.img_hicam_img_dot_w);
				break;
			}
		}
	}

}
