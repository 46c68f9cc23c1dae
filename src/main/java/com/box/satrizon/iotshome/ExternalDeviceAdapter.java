/*
 * Supplies the external-device list with one row per ConnectionConfig, showing the entry's user
 * field as the name beside an icon. Rows are recycled: a new row is inflated once, its views are
 * cached in an ExternalDeviceViewHolder stored as the view's tag, and later binds reuse that
 * holder. The icon comes from the built-in table when iconNo indexes it, and otherwise from the
 * activity's iconHelper. The first built-in icon is the last fallback.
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
import com.box.satrizon.netservice.auth.ConnectionConfig;
import com.box.satrizon.iotshome.widget.IconImageCache;

import java.util.ArrayList;

public class ExternalDeviceAdapter extends BaseAdapter {
    final ActivityUserExternalList activity;
    private LayoutInflater inflater;
    public ArrayList<ConnectionConfig> items;

    /**
     * The list is held by reference, so callers such as the delete listener change the rows by
     * editing items and calling notifyDataSetChanged.
     */
    public ExternalDeviceAdapter(ActivityUserExternalList activity, Context context, ArrayList items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the row position, so ids shift down when an earlier item is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    public View getView(int position, View convertView, ViewGroup parent) {
        ExternalDeviceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_externaldevice, null);

            holder = new ExternalDeviceViewHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.txtName_item_externaldevice);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon_item_externaldevice);
            convertView.setTag(holder);
        } else {
            holder = (ExternalDeviceViewHolder) convertView.getTag();
        }

        ConnectionConfig record = ( ConnectionConfig ) items.get(position);
        holder.position = position;
        holder.name.setText( record.user );
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // iconNo is an index into the built-in icons. For example, an iconNo of
        // 0 shows the first built-in icon. Out-of-range values, including negatives, fall through
        // to the custom icon.
        if ( record.iconNo >= 0 && record.iconNo < IconImageCache.ICON_RESOURCE_IDS.length) {
            holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[record.iconNo]);
        }
        else {
            // 無內建圖示時載入自訂圖示
            DeviceRecord record2 = new DeviceRecord();
            // The custom icon is keyed by uuid plus the "_external" suffix, the same key the
            // icon picker receives.
            record2.serialLow = record.uuid;
            record2.serialCode = 0;

            // When loadIcon returns false, the row falls back to the first built-in icon.
            if (!activity.iconHelper.loadIcon(activity, holder.icon, record2, "_external")) {
                holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
            }
        }

        return convertView;
    }
}
