/*
 * Supplies the rows of the schedule list from a shared list of ItemSlot objects, which
 * ScheduleDataListener, ScheduleSenderTask and the toggle listener also read or change. Each row
 * is inflated fresh and filled from one slot: two byte pairs shown as start and end text, and a
 * trimmed name from optionBytes. Seven weekday labels are lit from the bits of gradeByte, and the
 * toggle state and name colour come from indexByte. Every row gets its own
 * ScheduleEnableToggleListener, so edits made through the toggle land in the same list this
 * adapter reads.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ScheduleListAdapter2 extends BaseAdapter{

	final ActivityUserSmartplugSchedule2List activity;

	private LayoutInflater inflater;
	/**
	 * This is a raw list of ItemSlot entries. The listeners use the public field directly and call
	 * notifyDataSetChanged after changing it, so that the list view redraws.
	 */
	public ArrayList items;
	
	public ScheduleListAdapter2(ActivityUserSmartplugSchedule2List activity, Context context, ArrayList items) { 
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@SuppressLint({"InflateParams", "ViewHolder"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so each row is built
		// from scratch.
		convertView = inflater.inflate(R.layout.item_smartplug_schedule2, null);
		TextView txtStartTime = (TextView)convertView.findViewById(R.id.txtStartTime_item_smartplug_schedule2);
		TextView txtEndTime = (TextView)convertView.findViewById(R.id.txtEndTime_item_smartplug_schedule2);
		TextView txtName = (TextView)convertView.findViewById(R.id.txtName_item_smartplug_schedule2);
		TextView txtWeekMon = (TextView)convertView.findViewById(R.id.txtWeekMon_item_smartplug_schedule2);
		TextView txtWeekTus = (TextView)convertView.findViewById(R.id.txtWeekTus_item_smartplug_schedule2);
		TextView txtWeekWeb = (TextView)convertView.findViewById(R.id.txtWeekWeb_item_smartplug_schedule2);
		TextView txtWeekThu = (TextView)convertView.findViewById(R.id.txtWeekThu_item_smartplug_schedule2);
		TextView txtWeekFri = (TextView)convertView.findViewById(R.id.txtWeekFri_item_smartplug_schedule2);
		TextView txtWeekSat = (TextView)convertView.findViewById(R.id.txtWeekSat_item_smartplug_schedule2);
		TextView txtWeekSun = (TextView)convertView.findViewById(R.id.txtWeekSun_item_smartplug_schedule2);
		ToggleButton btnEnable = (ToggleButton)convertView.findViewById(R.id.togglebtnEnable_item_smartplug_schedule2);
										
		ItemSlot schedule = (ItemSlot)items.get(position);

		// Each value is zero-padded to two digits and the pair is joined by a space; enchantByte 7
		// and durabilityByte 5 give "07 05".
		String startTime = String.format(Locale.US, "%02d", schedule.enchantByte) + " " + String.format(Locale.US, "%02d", schedule.durabilityByte);
		String endTime = String.format(Locale.US, "%02d", schedule.socketByte) + " " + String.format(Locale.US, "%02d", schedule.flagsByte);

		txtStartTime.setText(startTime);
		txtEndTime.setText(endTime);
		txtName.setText(NetworkUtils.bytesToStringTrimmed(schedule.optionBytes));

		// weekday bits: 0x01 Sunday through 0x40 Saturday
		if((schedule.gradeByte & 0x01) > 0){
			// Set days are drawn in opaque white and unset days in grey 0xff595656. For gradeByte
			// 0x41, only the Sunday and Saturday labels are white.
			txtWeekSun.setTextColor(0xffffffff);
		}
		else{
			txtWeekSun.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x02) > 0){
			txtWeekMon.setTextColor(0xffffffff);
		}
		else{
			txtWeekMon.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x04) > 0){
			txtWeekTus.setTextColor(0xffffffff);
		}
		else{
			txtWeekTus.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x08) > 0){
			txtWeekWeb.setTextColor(0xffffffff);
		}
		else{
			txtWeekWeb.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x10) > 0){
			txtWeekThu.setTextColor(0xffffffff);
		}
		else{
			txtWeekThu.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x20) > 0){
			txtWeekFri.setTextColor(0xffffffff);
		}
		else{
			txtWeekFri.setTextColor(0xff595656);
		}
		if((schedule.gradeByte & 0x40) > 0){
			txtWeekSat.setTextColor(0xffffffff);
		}
		else{
			txtWeekSat.setTextColor(0xff595656);
		}

		// Any positive indexByte counts as enabled, matching the 1 and 0 written by
		// ScheduleEnableToggleListener; a negative byte shows as disabled.
		if(schedule.indexByte > 0){
			btnEnable.setChecked(true);
		}
		else{
			btnEnable.setChecked(false);
		}

		if(schedule.indexByte > 0){
			// Enabled schedules show their name in 0xff136fb4, and disabled ones in the same grey
			// as unset days.
			txtName.setTextColor(0xff136fb4);
		}
		else{
			txtName.setTextColor(0xff595656);
		}
		
		// The listener keeps this position, so the toggle edits the slot drawn in this row.
		ScheduleEnableToggleListener enableListener = new ScheduleEnableToggleListener(this, position);
		btnEnable.setOnClickListener(enableListener);
		
		return convertView;
	}
}
