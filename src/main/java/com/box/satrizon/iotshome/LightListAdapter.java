/*
 * Shows the light list of ActivityUserLightCtrlList with one row per DeviceRecord in items, each
 * holding a name, an icon and an on/off toggle. Other handlers reassign items to the activity's
 * devices list and then call notifyDataSetChanged. A toggle is disabled while the activity's
 * pending map holds a start time for its device. It is enabled again once that entry is removed
 * and the list is redrawn.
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
import android.widget.ToggleButton;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.IconImageCache;

import java.util.ArrayList;

public class LightListAdapter extends BaseAdapter 
{
	final ActivityUserLightCtrlList activity;
	private LayoutInflater inflater;
	/**
	 * Callers set this to activity.devices, so both names then refer to one list.
	 */
	public ArrayList items;
	
	public LightListAdapter(ActivityUserLightCtrlList activity, Context context, ArrayList data) 
	{
		super();
		this.activity = activity;
        inflater = LayoutInflater.from(context);
        items = data;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
        LightItemHolder holder;				
		
        DeviceRecord device = (DeviceRecord)items.get(position);
        
		// Recycled rows reuse the holder from their tag. Every holder view is rebound below, so
		// nothing from the row's previous device carries over.
		if (convertView != null)
		{
			holder = (LightItemHolder)convertView.getTag();			
		}
		else
		{
			convertView = inflater.inflate(R.layout.item_lightctrl, null);
			holder = new LightItemHolder();
			holder.title = (TextView)convertView.findViewById(R.id.txtName_item_lightctrl);
			holder.toggle = (ToggleButton)convertView.findViewById(R.id.togglebtnSwitch_item_lightctrl);
			holder.icon = (ImageView)convertView.findViewById(R.id.imgIcon_item_lightctrl);
			convertView.setTag(holder);
		}		
		
		holder.title.setText(device.name);
		
		// Codes 0x10 and 0x12 show primaryOn and the first toggle style, all other codes secondaryOn and
		// the second style, matching what the config screen writes.
		if (device.serialCode == 0x10 || device.serialCode == 0x12)
			holder.toggle.setChecked(device.primaryOn);
		else
			holder.toggle.setChecked(device.secondaryOn);
		
		// 圖示
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// A iconIndex inside the stock icon table picks that icon; otherwise a cached custom icon is
		// tried, with icon 0 as the fallback.
		if (device.iconIndex >= 0 && device.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length)
		{			
			holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);						
		}
		else
		{
			boolean av = activity.iconTable.loadIcon(activity, holder.icon, device);
			if (!av)
				holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
		}
		
		if (device.serialCode == 0x10 || device.serialCode == 0x12)
			holder.toggle.setBackgroundResource(R.drawable.selector_item_togglebutton);
		else
			holder.toggle.setBackgroundResource(R.drawable.selector_item_togglebutton2);
		
		// pending is keyed by the DeviceRecord itself. A device present in it gets a disabled
		// toggle with no listener, so it cannot be switched again until ExpiryCheckRunnable or
		// other code removes the entry.
		Long start = (Long)activity.pending.get(device);
		if (start == null)
		{
			holder.toggle.setEnabled(true);
			holder.toggle.setClickable(true);
			holder.toggle.setFocusable(false);
			
			// A new listener is attached on every bind so it carries this row's current position
			// rather than one left from a recycled view.
			holder.toggle.setOnClickListener(new LightToggleListener(this, position));
		}
		else
		{
			holder.toggle.setEnabled(false);
			holder.toggle.setClickable(false);
			holder.toggle.setFocusable(true);
			
			holder.toggle.setOnClickListener(null);
		}
		
		return convertView;
	}	
}
