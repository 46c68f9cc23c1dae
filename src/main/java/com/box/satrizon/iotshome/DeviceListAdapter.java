/*
 * Builds list rows for device records held by ActivityUserOverheaddoorList and picks one of two
 * row layouts by the record's serialCode: 12 uses item_overheaddoor, while 17 and 29 use
 * item_overheaddoor2, whose holder also keeps a close button. Each row shows the record's name and
 * an icon taken from the built-in table, from the activity's iconManager, or icon 0. Its up, pause
 * and down buttons get new DeviceButtonClickListener instances bound to this adapter and the row
 * position. The activity may replace the public items list and then call notifyDataSetChanged to
 * redraw.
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

public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list of DeviceRecord objects. getView casts each element, so any other type stored here
	 * throws ClassCastException. It is public so the activity can swap in a new list.
	 */
	public ArrayList items;
	/**
	 * Owning activity, used for its iconManager when a record has no built-in icon index.
	 */
	final ActivityUserOverheaddoorList activity;

	public DeviceListAdapter(final ActivityUserOverheaddoorList activity
			, Context context, ArrayList items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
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
		// The row id is the position, so ids change when the list is reordered.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only one of these holders is filled, the one that matches the layout branch the record's
		// serialCode selects.
		DeviceViewHolder holder = null;
		Device2ViewHolder holder2 = null;
		DeviceRecord item = (DeviceRecord) items.get(position);
		// A recycled view may come from either layout, so each branch checks the tag's type before
		// reusing the view.
		if (item.serialCode == 12) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_overheaddoor, parent, false);
				holder = new DeviceViewHolder(this);
				holder.nameView = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor);
				holder.upButton = (ImageView) convertView.findViewById(R.id.imgUp_item_overheaddoor);
				holder.pauseButton = (ImageView) convertView.findViewById(R.id.imgPause_item_overheaddoor);
				holder.downButton = (ImageView) convertView.findViewById(R.id.imgDown_item_overheaddoor);
				
				convertView.setTag(holder);
			} else {
				try {
					// A view recycled from the other layout carries a Device2ViewHolder tag. The
					// failed cast is the signal to inflate a new view of this layout.
					holder = (DeviceViewHolder) convertView.getTag();
				} catch (ClassCastException ex) {
					// create new view as we reuse other layout
					convertView = inflater.inflate(R.layout.item_overheaddoor, parent, false);
					holder = new DeviceViewHolder(this);
					holder.nameView = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor);
					holder.iconView = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor);
					holder.upButton = (ImageView) convertView.findViewById(R.id.imgUp_item_overheaddoor);
					holder.pauseButton = (ImageView) convertView.findViewById(R.id.imgPause_item_overheaddoor);
					holder.downButton = (ImageView) convertView.findViewById(R.id.imgDown_item_overheaddoor);
					
					convertView.setTag(holder);
				}
			}	
		} else if (item.serialCode == 17 
				|| item.serialCode == 29) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_overheaddoor2, parent, false);
				holder2 = new Device2ViewHolder(this);
				// Both layouts use the same view ids for the name, the icon and the three buttons.
				holder2.nameView = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor);
				holder2.iconView = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor);
				holder2.closeButton = (ImageView) convertView.findViewById(R.id.imgClose_item_overheaddoor);
				holder2.upButton = (ImageView) convertView.findViewById(R.id.imgUp_item_overheaddoor);
				holder2.pauseButton = (ImageView) convertView.findViewById(R.id.imgPause_item_overheaddoor);
				holder2.downButton = (ImageView) convertView.findViewById(R.id.imgDown_item_overheaddoor);
				
				convertView.setTag(holder2);
			} else {
				try {
					// Mirrors the first branch: a DeviceViewHolder tag means the view came from
					// the single-holder layout, so a new view replaces it.
					holder2 = (Device2ViewHolder) convertView.getTag();
				} catch (ClassCastException ex) {
					// create new view as we reuse other layout
					convertView = inflater.inflate(R.layout.item_overheaddoor2, parent, false);
					holder2 = new Device2ViewHolder(this);
					holder2.nameView = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor);
					holder2.iconView = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor);
					holder2.closeButton = (ImageView) convertView.findViewById(R.id.imgClose_item_overheaddoor);
					holder2.upButton = (ImageView) convertView.findViewById(R.id.imgUp_item_overheaddoor);
					holder2.pauseButton = (ImageView) convertView.findViewById(R.id.imgPause_item_overheaddoor);
					holder2.downButton = (ImageView) convertView.findViewById(R.id.imgDown_item_overheaddoor);
					
					convertView.setTag(holder2);
				}
			}	
		}
		
		// Binding repeats the serialCode test so that it uses the holder prepared above.
		if (item.serialCode == 12) {
			holder.nameView.setText(item.name);
			holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY); 
			// A iconIndex inside ICON_RESOURCE_IDS picks a built-in icon. Otherwise iconManager
			// tries its own image and falls back to icon 0. E.g. iconIndex -1 goes to loadIcon.
			if (item.iconIndex >= 0 && item.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
				holder.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[item.iconIndex]);
			} else if (activity.iconManager.loadIcon(activity, holder.iconView, item)) {
				// successful for image retrieval
			} else {
				// set default image
				holder.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
			// Each bind creates new listeners for the current position, so a recycled row never
			// keeps the position of the row it showed before.
			holder.upButton.setClickable(true);
			holder.upButton.setOnClickListener(new DeviceButtonClickListener(this, position));
			holder.pauseButton.setClickable(true);
			holder.pauseButton.setOnClickListener(new DeviceButtonClickListener(this, position));
			holder.downButton.setClickable(true);
			holder.downButton.setOnClickListener(new DeviceButtonClickListener(this, position));
		} else if (item.serialCode == 17 
				|| item.serialCode == 29) {
			holder2.nameView.setText(item.name);
			// The close button exists in this layout but is hidden on every bind.
			holder2.closeButton.setVisibility(View.INVISIBLE);
			holder2.iconView.setScaleType(ImageView.ScaleType.FIT_XY); 
			// Same icon choice as in the serialCode 12 branch.
			if (item.iconIndex >= 0 && item.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
				holder2.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[item.iconIndex]);
			} else if (activity.iconManager.loadIcon(activity, holder2.iconView, item)) {
				// successful for image retrieval
			} else {
				// set default image
				holder2.iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
			holder2.upButton.setClickable(true);
			holder2.upButton.setOnClickListener(new DeviceButtonClickListener(this, position));
			holder2.pauseButton.setClickable(true);
			holder2.pauseButton.setOnClickListener(new DeviceButtonClickListener(this, position));
			holder2.downButton.setClickable(true);
			holder2.downButton.setOnClickListener(new DeviceButtonClickListener(this, position));
		}
		return convertView;
	}
}
