/*
 * A swap listener for DragGridView with an empty body, so reported position swaps are ignored.
 */
package com.box.satrizon.iotshome.widget;

class SwapListenerAdapter implements OnSwapListener
{

	final DragGridView grid;

	SwapListenerAdapter(DragGridView dragGridView)
	{
		this.grid = dragGridView;
	}

	@Override
	public void onSwap(int firstPosition, int secondPosition)
	{
	}
}
