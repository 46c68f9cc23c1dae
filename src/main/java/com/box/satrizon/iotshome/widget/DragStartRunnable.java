/*
 * Starts a drag when run. It always reports pressedPosition and enableDrag to onLongPressListener.
 * Only when drag is enabled does it mark dragging, hide the pressed item and build the drag view
 * at the down point.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;

class DragStartRunnable implements Runnable
{

	final DragGridView grid;

	DragStartRunnable(DragGridView dragGrid)
	{
		this.grid = dragGrid;
	}

	@Override
	public void run()
	{
		grid.onLongPressListener.onStateChanged(grid.pressedPosition, grid.enableDrag);

		if (grid.enableDrag) {
			grid.dragging = true;
			// press item invisible
			grid.dragItemView.setVisibility(View.INVISIBLE);
			// create the drag view
			grid.createDragView(grid.dragBitmap, grid.downX, grid.downY);
		}
	}
}
