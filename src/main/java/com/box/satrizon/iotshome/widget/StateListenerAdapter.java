/*
 * A drag-state listener for DragGridView with an empty body, so state changes passed to it are
 * dropped.
 */
package com.box.satrizon.iotshome.widget;

class StateListenerAdapter implements OnStateListener
{

	final DragGridView grid;

	StateListenerAdapter(DragGridView dragGridView)
	{
		this.grid = dragGridView;
	}

	@Override
	public void onStateChanged(int position, boolean isDragging)
	{

	}
}
