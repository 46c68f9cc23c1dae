/*
 * Auto-scrolls the grid during a drag. Each run compares grid.moveY with edgeTop and edgeBottom,
 * picks a step of +20, -20 or 0, and then reposts or cancels grid.dragRunnable.
 */
package com.box.satrizon.iotshome.widget;

class AutoScrollRunnable implements Runnable
{

	final DragGridView grid;

	AutoScrollRunnable(DragGridView dragGridView)
	{
		this.grid = dragGridView;
	}

	@Override
	public void run()
	{
		int speed;
		// below bottom edge
		if (grid.moveY > grid.edgeBottom) {
			speed = 20;
			grid.handler.postDelayed(grid.dragRunnable, 25);
		}
		// above top edge
		else if (grid.moveY < grid.edgeTop) {
			speed = -20;
			grid.handler.postDelayed(grid.dragRunnable, 25);
		} else {
			speed = 0;
			grid.handler.removeCallbacks(grid.dragRunnable);
		}

		// This runs on every pass, including the pass that stops scrolling, so the target follows
		// the last touch point.
		grid.updateTargetPosition(grid.moveX, grid.moveY);
		grid.smoothScrollBy(speed, 10);
	}
}
