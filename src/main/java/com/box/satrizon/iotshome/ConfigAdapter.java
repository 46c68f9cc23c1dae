/*
 * Binds DeviceRecord items to rows of item_dev_433sensor for the config activity, and reuses
 * inflated rows through ConfigViewHolder tags. Each row shows the record's name, a type label
 * chosen from serialCode, a mode-and-number line, an icon and a status light. The public items
 * field is reassigned by the connect and receive listeners before they call notifyDataSetChanged.
 * Those calls are what make the list redraw.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.IconImageCache;

import java.util.ArrayList;

public class ConfigAdapter extends BaseAdapter {
	
	final ActivityUserJuPadConfig activity;
	
	private LayoutInflater inflater;
	/**
	 * This list has no type parameter. getView casts each element to DeviceRecord, so an element
	 * of any other type throws ClassCastException when its row is drawn.
	 */
	public ArrayList items;
	
	public ConfigAdapter(ActivityUserJuPadConfig activity, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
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
		// The id is just the position, so an id shifts whenever items before it are inserted or
		// removed.
		return position;
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigViewHolder tag;
		// The five child views are looked up only when a row is new. A recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dev_433sensor, null);
			
			tag = new ConfigViewHolder(this);
			tag.iconView = (ImageView) convertView.findViewById(R.id.imgIcon_item_dev_433sensor);
			tag.nameView = (TextView) convertView.findViewById(R.id.txtDeviceName_item_dev_433sensor);
			tag.typeView = (TextView) convertView.findViewById(R.id.txtDeviceType_item_dev_433sensor);
			tag.idView = (TextView) convertView.findViewById(R.id.txtDeviceID_item_dev_433sensor);
			tag.statusView = (ImageView) convertView.findViewById(R.id.imgStatus_item_dev_433sensor);
			convertView.setTag(tag);
		}
		else {
			tag = (ConfigViewHolder) convertView.getTag();
		}
		
		DeviceRecord devx = (DeviceRecord) items.get(position);
		tag.position = position;
		tag.nameView.setText(devx.name);
		String svvx = "";
		// Only serialCodes 101 to 103 have their own label. Any other code, such as 0, falls
		// through to the unknown label.
		switch (devx.serialCode) {
		case 101:
			svvx = "門磁感應器";
			break;
		case 102:
			svvx = "紅外線動態偵測器";
			break;
		case 103:
			svvx = "煙霧偵測器";
			break;
		default:
			svvx = "未知";
			break;
		}
		String sbffx = "";
		// A wireless433 above zero marks a 433 ID. Zero or below marks a wired port number.
		if (devx.wireless433 > 0) {
			sbffx = "433無線模式/ID:";
		}
		else {
			sbffx = "有線模式/埠號:";
		}
		// sensorNumber is appended in both modes. For example, a wired record with sensorNumber 4
		// gets the port prefix followed by "4".
		sbffx += Integer.toString(devx.sensorNumber);
		tag.typeView.setText(svvx);
		tag.idView.setText(sbffx);
		// A iconIndex inside the table picks a built-in icon. Otherwise applyIcon is asked, and icon
		// 0 is used if it returns false. For example, iconIndex -1 goes to applyIcon.
		if (devx.iconIndex >= 0 && devx.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
			tag.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[devx.iconIndex]);
		} else {
			if (!activity.refreshTimer.loadIcon(activity, tag.iconView, devx)) {
				tag.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
        }
		// alarmState (the alarm) 0 shows the green light. Any other value shows red.
		if (devx.alarmState == 0) {
			tag.statusView.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
		}
		else {
			tag.statusView.setImageResource(R.drawable.img_item_overheaddoor_redlight);
		}
		return convertView;
	}
}
