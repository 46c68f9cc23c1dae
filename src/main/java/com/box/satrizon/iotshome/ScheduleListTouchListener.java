/*
 * Gives press feedback for the five preset check images on the schedule-list screen. On a
 * touch-down it swaps the pressed row's check image to the hooked circle, and
 * ScheduleListClickListener puts back the plain circle when the click completes. The touch is
 * never consumed, so the view still delivers its click to that listener.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ScheduleListTouchListener implements View.OnTouchListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Construct the listener for its parent activity.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListTouchListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(final View v, final MotionEvent event) {

		final int viewId = v.getId();

		// Masking removes the pointer-index bits, so only the first finger's ACTION_DOWN matches.
		// Other pointers report a separate pointer-down action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Show the hooked check image while pressed.
			switch (viewId) {
			case R.id.imgS01chk_user_smartplug_schedulelist:
				activity.s01Check.setImageResource(R.drawable.img_circlehook);
				break;

			case R.id.imgS02chk_user_smartplug_schedulelist:
				activity.s02Check.setImageResource(R.drawable.img_circlehook);
				break;

			case R.id.imgS03chk_user_smartplug_schedulelist:
				activity.s03Check.setImageResource(R.drawable.img_circlehook);
				break;

			case R.id.imgS04chk_user_smartplug_schedulelist:
				activity.s04Check.setImageResource(R.drawable.img_circlehook);
				break;

			case R.id.imgS05chk_user_smartplug_schedulelist:
				activity.s05Check.setImageResource(R.drawable.img_circlehook);
				break;
			}
			break;
		}

		// Returning false leaves the event unconsumed, so the click that restores the plain circle
		// still fires.
		return false;
	}
}
