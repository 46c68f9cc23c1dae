/*
 * Supplies doorbell list rows from a raw list of DeviceRecord objects, showing each record's name,
 * an icon and a next arrow. The arrow gets a MediaClickListener bound to this adapter and the row
 * position, and that listener opens the media screen for the record.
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

public class DoorbellListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public so the activity can swap in a new selection before calling notifyDataSetChanged.
	 * MediaClickListener also reads it by position.
	 */
	public ArrayList items;
	/**
	 * Owning activity. It supplies iconPicker here, and kind, node and startActivityForResult to
	 * MediaClickListener.
	 */
	final ActivityUserDoorbellList activity;
	
	public DoorbellListAdapter(ActivityUserDoorbellList invokeActivity, Context ctx, ArrayList _items){
		activity = invokeActivity;
		inflater = LayoutInflater.from(ctx);
		items = _items;
	}
	
	@Override
	public int getCount() { return items.size(); }

	@Override
	public Object getItem(int position) { return items.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A new row is inflated on every call and convertView is not reused, so no holder or
		// layout-type checks are needed.
		View cloneView = inflater.inflate(R.layout.item_doorbell, null);
		TextView txtName = (TextView)cloneView.findViewById(R.id.txtName_item_doorbell);
		ImageView imgIcon = (ImageView)cloneView.findViewById(R.id.imgIcon_item_doorbell);
		ImageView imgNext = (ImageView)cloneView.findViewById(R.id.imgNext_item_doorbell);
		
		DeviceRecord roomRec = (DeviceRecord)items.get(position);
		String textName = roomRec.name;
		txtName.setText(textName);
		
		imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// A iconIndex inside ICON_RESOURCE_IDS uses that built-in icon. Otherwise the icon picker
		// tries to load one, and icon 0 is used when it returns false.
		if(roomRec.iconIndex >= 0 && roomRec.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
			imgIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[roomRec.iconIndex]);
		} else {
			boolean network = activity.iconPicker.loadIcon(activity, imgIcon, roomRec);
			if(!network) {
				imgIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}
		imgNext.setClickable(true);
		imgNext.setOnClickListener(new MediaClickListener(this, position));
		
		return cloneView;
	}

}
