/*
 * Feeds the schedule list view from a list of ItemSlot objects held by reference, so listeners
 * that edit adapter.items and call notifyDataSetChanged change what is shown. Each row shows start
 * and end times, a name, seven weekday labels coloured from a bit mask and an enable toggle, and
 * each toggle gets its own listener bound to that row's position.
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

// Scheduler list adapter
public class ScheduleListAdapter extends BaseAdapter
{
    final ActivityUserLCBoxSchedule2List activity;
    private LayoutInflater inflater;
    public ArrayList<ItemSlot> items;
    
    // Constructor
    public ScheduleListAdapter(ActivityUserLCBoxSchedule2List parent, Context context, ArrayList mainList)
    {
        activity = parent;
        inflater = LayoutInflater.from(context);
        // The passed list is stored as the same reference, so the activity and this adapter share
        // one list.
        items = mainList;
    }

    @Override
    public int getCount() { return items.size(); }
    @Override
    public Object getItem(int position) { return items.get(position); }
    @Override
    public long getItemId(int position) { return (long)position; }
    
    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused; the suppressed lint
        // warnings cover this and the null parent.
        convertView = inflater.inflate(R.layout.item_lcbox_schedule2, null);
        TextView txtStartTime = (TextView)convertView.findViewById(R.id.txtStartTime_item_lcbox_schedule2);
        TextView txtEndTime = (TextView)convertView.findViewById(R.id.txtEndTime_item_lcbox_schedule2);
        TextView txtName = (TextView)convertView.findViewById(R.id.txtName_item_lcbox_schedule2);
        TextView txtMon = (TextView)convertView.findViewById(R.id.txtWeekMon_item_lcbox_schedule2);
        TextView txtTus = (TextView)convertView.findViewById(R.id.txtWeekTus_item_lcbox_schedule2);
        TextView txtWed = (TextView)convertView.findViewById(R.id.txtWeekWed_item_lcbox_schedule2);
        TextView txtThu = (TextView)convertView.findViewById(R.id.txtWeekThu_item_lcbox_schedule2);
        TextView txtFri = (TextView)convertView.findViewById(R.id.txtWeekFri_item_lcbox_schedule2);
        TextView txtSat = (TextView)convertView.findViewById(R.id.txtWeekSat_item_lcbox_schedule2);
        TextView txtSun = (TextView)convertView.findViewById(R.id.txtWeekSun_item_lcbox_schedule2);
        ToggleButton tglEnable = (ToggleButton)convertView.findViewById(R.id.togglebtnEnable_item_lcbox_schedule2);
        
        ItemSlot slot = (ItemSlot)items.get(position);
        
        // Two-digit zero-padded fields joined by a colon, e.g. enchantByte 7 and durabilityByte 5
        // give 07:05; Locale.US keeps the digits ASCII, and the end time is built the same way
        // from socketByte and flagsByte.
        String timeStart = String.format(Locale.US, "%02d", slot.enchantByte) + ":" +
                String.format(Locale.US, "%02d", slot.durabilityByte);
        String timeStop = String.format(Locale.US, "%02d", slot.socketByte) + ":" +
                String.format(Locale.US, "%02d", slot.flagsByte);
        txtStartTime.setText(timeStart);
        txtEndTime.setText(timeStop);
        txtName.setText(NetworkUtils.bytesToStringTrimmed(slot.optionBytes));
        
        // Bits 0x01 to 0x40 of gradeByte map to Sunday through Saturday; a set bit paints the
        // label opaque black, a clear one light grey, e.g. 0x3E lights Monday to Friday only.
        if ((slot.gradeByte & 0x01) > 0) txtSun.setTextColor(0xFF000000);
        else txtSun.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x02) > 0) txtMon.setTextColor(0xFF000000);
        else txtMon.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x04) > 0) txtTus.setTextColor(0xFF000000);
        else txtTus.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x08) > 0) txtWed.setTextColor(0xFF000000);
        else txtWed.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x10) > 0) txtThu.setTextColor(0xFF000000);
        else txtThu.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x20) > 0) txtFri.setTextColor(0xFF000000);
        else txtFri.setTextColor(0xFFD0D0D0);
        if ((slot.gradeByte & 0x40) > 0) txtSat.setTextColor(0xFF000000);
        else txtSat.setTextColor(0xFFD0D0D0);
        
        // indexByte is a signed byte, so both 0 and -1, the value ScheduleSender gives blank
        // slots, show as off with a grey name.
        tglEnable.setChecked(slot.indexByte > 0);
        if (slot.indexByte > 0) txtName.setTextColor(0xFF000000);
        else txtName.setTextColor(0xFFD0D0D0);
        
        // A fresh listener per row carries that row's position into the toggle's click.
        tglEnable.setOnClickListener(new ScheduleEnableClickListener(this, position));
        return convertView;
    }
}
