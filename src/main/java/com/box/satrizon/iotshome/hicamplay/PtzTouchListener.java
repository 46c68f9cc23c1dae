/*
 * Handles presses and releases on the mic and PTZ controls of the live screen while connected. On
 * press, it starts talk or sends a PTZ command whose second argument differs per control. On
 * release, it stops talk only if this press started it. Direction and lens releases are left to
 * the click path in LiveScreenClickListener.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.box.satrizon.iotshome.R;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_PTZ_CTRL;

class PtzTouchListener implements View.OnTouchListener{

	final ActivityUserHicameraUseLiveScreen activity;
	
	PtzTouchListener(ActivityUserHicameraUseLiveScreen activity)
	{
		this.activity = activity;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the mic press returns true. Other events return false, so the view's own touch
		// handling still runs and can deliver the click that LiveScreenClickListener handles on
		// release.
		boolean handled = false;
		// When not connected, nothing is sent, stopRequested stays as it was, and false is
		// returned.
		if (activity.connected) {
			int id = v.getId();
			// Masking drops the pointer index bits, so multi-touch action codes compare against
			// plain ACTION_DOWN and ACTION_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN: {
					switch (id){
						case R.id.imgMic_view_livescreen_page_mic: {
							// Marks talk as started by this press. A page scroll, a mic click or
							// this view's ACTION_UP clears the flag and stops the mic.
							activity.stopRequested = true;
							activity.mic.setImageResource(R.drawable.img_hicam_mic2_buttom_1);
							if (activity.mCamera != null){
								// Listening is stopped before talk starts, but the listening flag
								// and sound icon are left on.
								if (activity.listening)
									activity.mCamera.stopListening();
								activity.mCamera.startTalk();
							}
							handled = true;
							break;
						}
						// Direction presses also show a highlighted background. The click on
						// release puts back the neutral one.
						case R.id.llayoutDirCU_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 3, 0, (short)25, (short)10));
							activity.directionLayout.setBackgroundResource(R.drawable.img_hicam_direction_up);
							break;
						}
						case R.id.llayoutDirLC_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 1, 0, (short)25, (short)10));
							activity.directionLayout.setBackgroundResource(R.drawable.img_hicam_direction_left);
							break;
						}
						case R.id.llayoutDirRC_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 2, 0, (short)25, (short)10));
							activity.directionLayout.setBackgroundResource(R.drawable.img_hicam_direction_right);
							break;
						}
						case R.id.llayoutDirCD_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 4, 0, (short)25, (short)10));
							activity.directionLayout.setBackgroundResource(R.drawable.img_hicam_direction_down);
							break;
						}
						// The lens presses only send their command. There is no visual change.
						case R.id.imgZoomAdd_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 9, 0, (short)25, (short)10));
							break;
						}
						case R.id.imgZoomSub_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 10, 0, (short)25, (short)10));
							break;
						}
						case R.id.imgFocusAdd_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 11, 0, (short)25, (short)10));
							break;
						}
						case R.id.imgFocusSub_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 12, 0, (short)25, (short)10));
							break;
						}
						case R.id.imgIrisAdd_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 13, 0, (short)25, (short)10));
							break;
						}
						case R.id.imgIrisSub_view_livescreen_page_ptz: {
							activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 14, 0, (short)25, (short)10));
							break;
						}
					}
					break;
				}
				// Stops talk only if this press started it. An earlier reset by a page scroll or a
				// click leaves stopRequested false.
				case MotionEvent.ACTION_UP: {
					switch(id){
						case R.id.rlayoyutRoot_view_livescreen_page_mic:
						case R.id.imgMic_view_livescreen_page_mic: {
							if (activity.stopRequested == true){
								activity.stopRequested = false;
								activity.mic.setImageResource(R.drawable.img_hicam_mic2_buttom_0);
								activity.stopHicamMic();
							}
							break;
						}
					}
					break;
				}
			}	
		}
		return handled;
	}
}
