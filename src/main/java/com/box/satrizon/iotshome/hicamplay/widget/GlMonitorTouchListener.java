/*
 * Routes every touch on the monitor view. Each event first goes to the user's listener. With one
 * finger, it either feeds the gesture detector (when not zoomed) or pans the zoomed image. With
 * two fingers, it compares the pinch span against the previous one and calls reSizeMonitor to grow
 * or shrink the image. All pan and pinch state lives in fields of the monitor, which this listener
 * reads and writes directly before calling setMatrix or reSizeMonitor.
 */
package com.box.satrizon.iotshome.hicamplay.widget;

import android.view.MotionEvent;
import android.view.View;

class GlMonitorTouchListener implements View.OnTouchListener {

	final ViewGLMonitorExt monitor;

	GlMonitorTouchListener(ViewGLMonitorExt monitor) {
		this.monitor = monitor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only a consumed gesture-detector event or an applied pinch step returns true. Returning
		// false lets the view's own onTouchEvent run as well.
		boolean handled = false;

		// Event sync
		if (monitor.userTouchListener != null)
			monitor.userTouchListener.onTouch(v, event);

		// Pointers touching screen
		final int pointerCount = event.getPointerCount();

		// Touch action
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// Three or more pointers fall to default and change nothing.
		switch (pointerCount)
		{
			case 1:
				// While not zoomed the pan code is skipped entirely, and with touch PTZ disabled
				// the event is left unhandled.
				if (!monitor.zoomed) {
					// (Camera PTZ, Trigger user onFling(), onScroll())
					if (monitor.touchPtzEnabled)
						handled = monitor.gestureDetector.onTouchEvent(event);
					
					return handled;
				}

				// Zoomed: drag pans the image
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						// DOWN sets both the current and previous point to the press, so the first
						// MOVE delta is measured from it.
						monitor.touchRawX = event.getRawX();
						monitor.touchRawY = event.getRawY();

						monitor.prevTouchX = monitor.touchRawX;
						monitor.prevTouchY = monitor.touchRawY;

						break;

					case MotionEvent.ACTION_MOVE:
						monitor.touchRawX = event.getRawX();
						monitor.touchRawY = event.getRawY();

						float xMove = monitor.touchRawX - monitor.prevTouchX;
						float yMove = monitor.touchRawY - monitor.prevTouchY;

						// Moves under moveThreshold on both axes are ignored without updating the
						// previous point, so small moves add up. For example, three 8 px moves
						// trigger on the third, at 24 px.
						if (Math.abs(xMove) < monitor.moveThreshold && Math.abs(yMove) < monitor.moveThreshold)
							break;

						// A downward drag (positive yMove) lowers offsetY, so the y offset runs
						// opposite to screen y.
						monitor.offsetX += xMove;
						monitor.offsetY -= yMove;

						// Offsets stay at or below zero, and offset plus image size stays at or
						// above the view size. With screenWidth 1080 and matrixWidth 1620, offsetX
						// is kept within -540 to 0.
						if (monitor.offsetX > 0)
							monitor.offsetX = 0;

						if (monitor.offsetY > 0)
							monitor.offsetY = 0;

						if (monitor.offsetX + monitor.matrixWidth < monitor.screenWidth)
							monitor.offsetX = (int) (monitor.screenWidth - monitor.matrixWidth);

						if (monitor.offsetY + monitor.matrixHeight < monitor.screenHeight)
							monitor.offsetY = (int) (monitor.screenHeight - monitor.matrixHeight);

						if (monitor.offsetX <= -monitor.matrixWidth)
							monitor.offsetX = -monitor.matrixWidth;

						if (monitor.offsetY <= -monitor.matrixHeight)
							monitor.offsetY = -monitor.matrixHeight;

						monitor.setMatrix(monitor.offsetX, monitor.offsetY, monitor.matrixWidth, monitor.matrixHeight);

						// The previous point advances only after a move has been applied.
						monitor.prevTouchX = monitor.touchRawX;
						monitor.prevTouchY = monitor.touchRawY;
						break;
				}
				break;

			case 2:
				switch (action)
				{
					case MotionEvent.ACTION_POINTER_DOWN:
						// The view size is re-read at each pinch start so that reSizeMonitor
						// scales against the current size.
						monitor.reScanScreenSize();

						final int pinch0_x = Math.abs((int) event.getX(0) - (int) event.getX(1));
						final int pinch0_y = Math.abs((int) event.getY(0) - (int) event.getY(1));
						monitor.lastPinchDx = pinch0_x;
						monitor.lastPinchDy = pinch0_y;
						// This is the straight-line span between the fingers. For example, dx 300
						// and dy 400 give 500.
						monitor.lastPinchDistance = Math.sqrt((double)pinch0_x*(double)pinch0_x + (double)pinch0_y*(double)pinch0_y);
						break;

					case MotionEvent.ACTION_MOVE:
						final int pinch1_x = Math.abs((int) event.getX(0) - (int) event.getX(1));
						final int pinch1_y = Math.abs((int) event.getY(0) - (int) event.getY(1));
						final int pinch1_dx = Math.abs(pinch1_x - monitor.lastPinchDx);
						final int pinch1_dy = Math.abs(pinch1_y - monitor.lastPinchDy);
						final double pinch1_distance = Math.sqrt((double)pinch1_x*(double)pinch1_x + (double)pinch1_y*(double)pinch1_y);
						final int dxScale = 20, dyScale = 20;

						// Changes under 20 px on both axes are skipped without storing, so they
						// accumulate across moves.
						if (pinch1_dx < dxScale && pinch1_dy < dyScale)
							break;

						// The full current span, not its change, is passed as the growth size.
						if (pinch1_distance > monitor.lastPinchDistance) {
							// Zoom in
							monitor.reSizeMonitor(true, pinch1_distance);
						}
						else {
							// Zoom out
							monitor.reSizeMonitor(false, pinch1_distance);
						}

						monitor.lastPinchDx = pinch1_x;
						monitor.lastPinchDy = pinch1_y;
						monitor.lastPinchDistance = pinch1_distance;
						handled = true;
						break;

					case MotionEvent.ACTION_POINTER_UP:
						// The finger that stays down becomes the pan start point.
						final int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
						// Adding (raw minus local) of pointer 0 converts the remaining finger's
						// view-local coordinate into the raw screen coordinate that panning uses.
						monitor.prevTouchX = event.getX(keepIndex) + event.getRawX() - event.getX();
						monitor.prevTouchY = event.getY(keepIndex) + event.getRawY() - event.getY();
						break;
				}
				break;

			default:
				break;
		}

		return handled;
	}

}
