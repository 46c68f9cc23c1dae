/*
 * Feeds DeviceRecord entries from a list into a ListView and shows each record's name and an icon.
 * The activity replaces items and calls notifyDataSetChanged when its device store changes, so
 * getCount and getItem read whatever list was last assigned. getView builds each row and takes the
 * icon from the bundled resource table or from the activity's icon helper.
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

import java.util.ArrayList;

public class IrListAdapter extends BaseAdapter {
	final ActivityUserIRList activity;
	private LayoutInflater inflater;
	public ArrayList items;
	
	public IrListAdapter(ActivityUserIRList activity, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from( context );
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get( position );
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies a row while the list stays
		// unchanged.
		return position;
	}
	@SuppressLint({ "InflateParams", "ViewHolder" }) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the passed-in convertView is replaced rather
		// than reused.
		convertView = inflater.inflate(R.layout.item_ir, null);
		TextView deviceName = (TextView) convertView.findViewById(R.id.txtName_item_ir);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_ir);

		DeviceRecord info = (DeviceRecord)items.get( position );
		deviceName.setText( info.name );
        
        // FIT_XY stretches the icon to fill the view whatever its aspect ratio.
        imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// A iconIndex inside the bundled table picks that icon. Any other value, such as -1, goes to
		// the helper, and entry 0 is used if it loads nothing.
		if(info.iconIndex >= 0 && info.iconIndex < com.box.satrizon.iotshome.widget.IconImageCache.ICON_RESOURCE_IDS.length){
			imgIcon.setImageResource( com.box.satrizon.iotshome.widget.IconImageCache.ICON_RESOURCE_IDS[ info.iconIndex ] );
		}
		else{
			if(activity.iconHelper.loadIcon( activity, imgIcon, info ) == false){
				imgIcon.setImageResource( com.box.satrizon.iotshome.widget.IconImageCache.ICON_RESOURCE_IDS[0] );
			}
		}
		return convertView;
	}
}
