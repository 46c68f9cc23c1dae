/*
 * Handles taps on a row's enable toggle: the slot at the position captured when the row was built
 * gets indexByte 1 or 0 from the toggle state, the list is redrawn and the activity's dataChanged
 * flag is set.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.ToggleButton;

import com.box.satrizon.netservice.ItemSlot;

// Schedule data checkbox listener
public class ScheduleEnableClickListener implements View.OnClickListener
{
	final ScheduleListAdapter adapter;
	private int position;

	public ScheduleEnableClickListener(ScheduleListAdapter parent, int dataPosition) { adapter = parent; position = dataPosition; }
	
	@Override
	public void onClick(View view)
	{
	    ItemSlot slot = (ItemSlot)adapter.items.get(position);
	    
	    switch (view.getId())
		{
		case R.id.togglebtnEnable_item_lcbox_schedule2:
		    // The clicked view is the toggle itself, and findViewById on a view returns that view
		    // when its own id matches.
		    ToggleButton tglEnable = (ToggleButton)view.findViewById(R.id.togglebtnEnable_item_lcbox_schedule2);
		    if (tglEnable.isChecked()) slot.indexByte = (byte)1;
		    else slot.indexByte = (byte)0;
		    adapter.notifyDataSetChanged();
		    adapter.activity.dataChanged = true;
			break;
		}
	}
}
