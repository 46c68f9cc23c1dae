/*
 * Forwards item clicks to pager.onItemClickListener, using the view id as the position. The first
 * click after a long press is swallowed and clears longPressed.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{

	final DragViewPager pager;

	ItemClickListener(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onClick(View v)
	{
		if (pager.longPressed) {
			pager.longPressed = false;
		} else {
			if (v != null) {
				pager.onItemClickListener.onItemClick(v, v.getId());
			}
		}
	}
}
