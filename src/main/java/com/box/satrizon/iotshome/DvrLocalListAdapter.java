/*
 * Adapts a raw list of DeviceRecord objects to rows of the item_overheaddoor2_vsrc_local layout,
 * showing each record's name. The DVR screen's listeners replace items directly and then call
 * notifyDataSetChanged. Each row keeps its view holder in the view's tag so that recycled rows
 * skip the lookups.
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

public class DvrLocalListAdapter extends BaseAdapter {
	/**
	 * Every element must be a DeviceRecord, since getView casts each one. A null list makes
	 * getCount throw.
	 */
	public ArrayList items;
	private LayoutInflater inflater;

	DvrLocalListAdapter(Context context, ArrayList items) {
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
		// Ids are just positions, so a row's id shifts whenever an earlier record is removed.
		return position;
	}

	@Override
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		DvrLocalViewHolder holder;
		
		// Only a fresh view is inflated and looked up. A recycled view brings back its holder from
		// the tag, which requires every convertView to have come from this method.
		if(convertView == null) {
			view = inflater.inflate(R.layout.item_overheaddoor2_vsrc_local, null);
			holder = new DvrLocalViewHolder(this);
			
			holder.nameText = (TextView) view.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
			holder.checkIcon = (ImageView) view.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DvrLocalViewHolder) view.getTag();
		}
		
		DeviceRecord dev = (DeviceRecord)items.get(position);
		
		holder.nameText.setText(dev.name);
		
		return view;
	}
}
