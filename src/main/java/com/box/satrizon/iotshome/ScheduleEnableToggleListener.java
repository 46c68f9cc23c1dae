/*
 * Switches one schedule row on or off. A click on the row's toggle button writes 1 or 0 into that
 * slot's indexByte, marks the activity's data as changed and redraws the list.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.ToggleButton;

import com.box.satrizon.netservice.ItemSlot;

public class ScheduleEnableToggleListener implements View.OnClickListener {

	final ScheduleListAdapter2 adapter;

	/**
	 * The row index is fixed at construction; getView creates a new listener for each row it
	 * draws.
	 */
	private int position;

	public ScheduleEnableToggleListener(ScheduleListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		ItemSlot schedule = (ItemSlot)adapter.items.get(position);

		switch(view.getId()){
			case R.id.togglebtnEnable_item_smartplug_schedule2:
				ToggleButton btn = (ToggleButton)view.findViewById(R.id.togglebtnEnable_item_smartplug_schedule2);
				if(btn.isChecked()){
					schedule.indexByte = 1;
				}
				else{
					schedule.indexByte = 0;
				}							
				adapter.activity.dataChanged = true;
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
}
