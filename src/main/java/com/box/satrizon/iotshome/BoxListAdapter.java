/*
 * Feeds a list view with one row per ChannelSettings entry in items, inflating a fresh item_box
 * view on every getView call instead of reusing convertView. Each row's name and icon come from
 * the BoxInfo that the activity's boxStore holds for the entry's box id, with a generated name and
 * a built-in or loaded icon as fallbacks. The kind line is built from three flags on the entry,
 * and the activity's deviceKind picks the joined-label form or the arrow form.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.BoxInfo;

import java.util.ArrayList;
import java.util.Locale;

public class BoxListAdapter extends BaseAdapter {
	
	final ActivityUserBoxList boxList;
	
	private LayoutInflater inflater;
	
	/**
	 * Expected to hold ChannelSettings; getView casts each element, so an element of any other
	 * type fails there.
	 */
	public ArrayList items;
	
	public BoxListAdapter(ActivityUserBoxList boxList, Context context, ArrayList items) {
		this.boxList = boxList;
		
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
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = inflater.inflate(R.layout.item_box, null);
		TextView txtName = (TextView)newView.findViewById(R.id.txtName_item_box);
		TextView txtKind = (TextView)newView.findViewById(R.id.txtKind_item_box);
		ImageView imgIcon = (ImageView)newView.findViewById(R.id.imgIcon_item_box);
		
		ChannelSettings box = (ChannelSettings)items.get(position);

		// info stays null when the activity has no boxStore or the store has no record for this
		// id, which sends both name and icon to their fallbacks.
		BoxInfo info = null;
		if (boxList.boxStore != null) {
			info = boxList.boxStore.getDeviceById(box.boxId);
		}
		
		// An empty ssidName counts as missing, so the generated name is shown instead.
		if (info != null && !info.ssidName.equals("")) {
			txtName.setText(info.ssidName);
		} else {
			// The generated name uses bytes 3 to 5 of boxId. Example: 0x0807060504030201
			// reverses to 0x0102030405060708, shifts to 0x010203040506, and masks to 0x040506,
			// giving "SKHomeKit_40506". The hex has no zero padding.
			long boxSerial = Long.reverseBytes(box.boxId) >> 16;
			String nameAnchor = Long.toHexString(boxSerial & 0x00FFFFFF).toUpperCase(Locale.US);
			txtName.setText("SKHomeKit_" + nameAnchor);
		}
		
		// With no BoxInfo, index 0 picks the first built-in icon; an index outside the table asks
		// the reporter to load a custom icon keyed by box id with suffix "_box", and uses icon 0
		// if that load returns false.
		int iconIndex = (info == null) ? 0 : info.iconNo;
		if (iconIndex >= 0 && iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
			imgIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[iconIndex]);
		} else {
			DeviceRecord record = new DeviceRecord();
			record.serialLow = box.boxId;
			if (!boxList.reporter.loadIcon(boxList, imgIcon, record, "_box")) {
				imgIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}
		
		// Kind -1 joins the label for each set flag with "/" in white, e.g. only logging and flagJ
		// set gives "P2P/伺服端"; any other kind appends one, two or three '>' markers per set flag
		// in black.
		if (boxList.deviceKind == -1) {
			String s = "";
			if (box.enabled) s = "本地端";
			if (box.logging) {
				s = s.equals("") ? "P2P" : s + "/P2P";
			}
			if (box.flagJ) {
				s = s.equals("") ? "伺服端" : s + "/伺服端";
			}
			
			txtKind.setTextColor(Color.WHITE);
			txtKind.setText(s);
		} else {
			String s = "";
			if (box.enabled) s += "> ";
			if (box.logging) s += ">> ";
			if (box.flagJ) s += ">>> ";
			txtKind.setTextColor(Color.BLACK);
			txtKind.setText(s);
		}
		return newView;
	}
}
