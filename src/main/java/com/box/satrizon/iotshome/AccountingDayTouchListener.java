/*
 * Turns a vertical drag on a view into a step of the activity's selected day: the press position
 * is stored on ACTION_DOWN and compared with the release position on ACTION_UP.
 */
package com.box.satrizon.iotshome;

import android.view.MotionEvent;
import android.view.View;

class AccountingDayTouchListener implements View.OnTouchListener {
	
	final ActivityUserSmartplugPowerusedAccountingDay activity;
	
	AccountingDayTouchListener(ActivityUserSmartplugPowerusedAccountingDay mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x, y;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchStartX = event.getX();
			activity.touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			x = event.getX();
			y = event.getY();
			
			// Only vertical movement counts, with a 10-pixel dead zone: a drag from y 100 to 130
			// (+30) selects the previous index, and one to 80 (-20) selects the next.
			if((y - activity.touchStartY) > 10)
				activity.selectDay(activity.selectedIndex - 1);
			else if((y - activity.touchStartY) < -10)
				activity.selectDay(activity.selectedIndex + 1);
			
			break;
		default: break;
		}
		
		// Returning true consumes every event, which keeps this listener receiving the ACTION_UP
		// that follows an ACTION_DOWN.
		return true;
	}
	
}
