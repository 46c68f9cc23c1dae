/*
 * Binds DeviceRecord items to item_433device rows for the registered device list. Each row shows
 * the record's name, a type label from serialCode and a mode-and-number line. Rows are reused
 * through RegDeviceViewHolder tags. RegDeviceListDeleteListener removes entries from the public
 * items list directly and then calls notifyDataSetChanged.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

public class RegDeviceListAdapter extends BaseAdapter {
	
	final ActivityUserJuPad433RegDeviceList activity;
	private LayoutInflater inflater;
	public ArrayList<DeviceRecord> items;
	
	public RegDeviceListAdapter(ActivityUserJuPad433RegDeviceList activity, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so getCount returns 0.
		if (items == null) {
			this.items = new ArrayList();
		}
		else {
			this.items = items;
		}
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
		// Ids equal positions, so they change when a row before them is deleted.
		return position;
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegDeviceViewHolder tag;
		// The three text views are looked up only for a new row. A recycled row brings back its
		// holder through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_433device, null);
			
			tag = new RegDeviceViewHolder(this);
			tag.nameView = (TextView) convertView.findViewById(R.id.txtDeviceName_item_433device);
			tag.typeView = (TextView) convertView.findViewById(R.id.txtDeviceType_item_433device);
			tag.idView = (TextView) convertView.findViewById(R.id.txtDeviceID_item_433device);
			convertView.setTag(tag);
		}
		else {
			tag = (RegDeviceViewHolder) convertView.getTag();
		}
		
		DeviceRecord devx = (DeviceRecord) items.get(position);
		tag.position = position;
		tag.nameView.setText(devx.name);
		// Codes 101 to 103 get fixed labels. Any other code shows the unknown label.
		switch (devx.serialCode) {
		case 101:
			tag.typeView.setText("門磁感應器");
			break;
		case 102:
			tag.typeView.setText("紅外線動態偵測器");
			break;
		case 103:
			tag.typeView.setText("煙霧偵測器");
			break;
		default:
			tag.typeView.setText("未知");
			break;
		}
		String sbffx = "";
		// A wireless433 above zero marks the number as a 433 ID. Zero or below treats it as a
		// wired port. For example, sensorNumber 3 is appended as "3".
		if (devx.wireless433 > 0) {
			sbffx = "433無線模式/ID:";
		}
		else {
			sbffx = "有線模式/埠號:";
		}
		sbffx += Integer.toString(devx.sensorNumber);
		tag.idView.setText(sbffx);
		
		return convertView;
	}
}
