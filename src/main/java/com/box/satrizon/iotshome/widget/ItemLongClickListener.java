/*
 * On a long press, notifies the item listener, flags the press, stores context-menu info built
 * from the view id, and starts a pager drag.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;
import android.widget.AdapterView;

// == OnLongClickListener ==//

class ItemLongClickListener implements View.OnLongClickListener
{

	final DragViewPager pager;

	ItemLongClickListener(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public boolean onLongClick(View v)
	{
		if (v != null) {
			pager.onItemClickListener.onItemLongClick(v, v.getId());
		}
		// ItemClickListener checks this flag to ignore the click that follows the long press.
		pager.longPressed = true;
		if (v != null) {
			pager.contextMenuInfo = new AdapterView.AdapterContextMenuInfo(v, v.getId(), v
					.getId());
		} else {
			// A null view still gets menu info, with -1 as both position and id.
			pager.contextMenuInfo = new AdapterView.AdapterContextMenuInfo(null, -1, -1);
		}
		pager.startDrag(v);
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
