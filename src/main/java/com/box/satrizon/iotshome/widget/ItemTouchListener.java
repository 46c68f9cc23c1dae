/*
 * Relays each item touch to pager.onItemClickListener as down, move or up, with coordinates cast
 * to int. In free drag mode, a press starts the drag at once.
 */
package com.box.satrizon.iotshome.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

// == OnTouchListener ==//

class ItemTouchListener implements View.OnTouchListener {

	final DragViewPager pager;

	ItemTouchListener(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (pager.freeDragMode) {
				pager.startDrag(v);
			}
			pager.onItemClickListener.onTouchDown(v, (int) event.getX(), (int) event.getY());
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			pager.onItemClickListener.onTouchMove(v, (int) event.getX(), (int) event.getY());
			break;
		}
		case MotionEvent.ACTION_UP: {
			pager.onItemClickListener.onTouchUp(v, (int) event.getX(), (int) event.getY());
			break;
		}
		// A cancelled gesture is reported as a touch up, so listeners still see the touch end.
		case MotionEvent.ACTION_CANCEL: {
			pager.onItemClickListener.onTouchUp(v, (int) event.getX(), (int) event.getY());
			break;
		}
		}
		// Returning false lets the view run its own click and long-click handling after this
		// listener.
		return false;
	}
}
