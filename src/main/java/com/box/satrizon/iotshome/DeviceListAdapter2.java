/*
 * Supplies one row per record in items to the smart plug list, showing the name, a switch toggle
 * and an icon. Each row gets a DeviceToggleListener bound to its position, and that listener reads
 * items and the owning activity's state when clicked. Other listeners swap items for a new
 * selection and call notifyDataSetChanged when the device store changes.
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

/**
 * Adapter for the smart plug list.
 */
public class DeviceListAdapter2 extends BaseAdapter {

    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * The items.
     */
    public ArrayList items;

    /**
     * Owning activity. Its iconManager loads custom icons here, and DeviceToggleListener reads its
     * kind and pendingUpdates through this field.
     */
    final ActivityUserSmartplugList list;

    public DeviceListAdapter2(ActivityUserSmartplugList lst, Context ctx, ArrayList arrlst) {
        this.list = lst;
        inflater = LayoutInflater.from(ctx);
        items = arrlst;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids follow index and change when items is replaced or
        // reordered.
        return arg0;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row without using convertView, so the views and listener set
        // below always match this position.
        View v2 = inflater.inflate(R.layout.item_smartplug, null);

        TextView nameTxt = (TextView) v2
                .findViewById(R.id.txtName_item_smartplug);
        ToggleButton swTog = (ToggleButton) v2
                .findViewById(R.id.togglebtnSwitch_item_smartplug);
        ImageView icon = (ImageView) v2
                .findViewById(R.id.imgIcon_item_smartplug);

        // items must hold DeviceRecord objects; any other type throws ClassCastException here.
        DeviceRecord dr = (DeviceRecord) items.get(position);

        nameTxt.setText(dr.name);
        swTog.setChecked(dr.switchOn);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // A iconIndex inside ICON_RESOURCE_IDS uses a built-in icon. A negative or too-large value
        // tries a custom icon, and falls back to index 0 if that fails.
        if ((dr.iconIndex >= 0)
                && (dr.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length)) {
            icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[dr.iconIndex]);
        } else {
            boolean success = list.iconManager.loadIcon(list, icon, dr);

            if (!success) {
                icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
            }
        }

        // setChecked above does not fire a click listener, so filling the row never sends a
        // packet; only a user tap does.
        swTog.setOnClickListener(new DeviceToggleListener(this, position));

        return v2;
    }

}
