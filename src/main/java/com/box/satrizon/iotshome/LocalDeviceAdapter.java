/*
 * Backs the list of local camera devices that the user picks a video source from. Each row shows
 * the record's name, a checkbox image that reflects selectedIndex, and the latest frame of the
 * CameraSlot whose deviceId equals the record's serialLow. Drawing a row with no slot creates one,
 * appends it to activity.slots and starts its preview, so previews begin as rows are first drawn.
 * The listeners replace items, and the confirm button reads it. While the activity is
 * disconnected, rows are not filled.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

public class LocalDeviceAdapter extends BaseAdapter {
    final ActivityUserOverheaddoor2VSrcLocal activity;
    private LayoutInflater inflater;
    public ArrayList items;
    public int selectedIndex;

    public LocalDeviceAdapter(ActivityUserOverheaddoor2VSrcLocal activity, Context context, ArrayList DevList) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        items = DevList;
        // -1 means no selection. ItemClickListener and the listeners' reselection code write this
        // field.
        selectedIndex = -1;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    public View getView(int position, View view, ViewGroup parent) {
        int i;
        ViewHolder viewHolder;
        DeviceRecord item = (DeviceRecord) items.get(position);
        // A recycled row view carries its ViewHolder in its tag, so the child views are looked up
        // only when a row is first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_overheaddoor2_vsrc_local, parent, false);
            viewHolder = new ViewHolder(this);
            viewHolder.iconLayout = (LinearLayout) view.findViewById(R.id.llayoutIcon_item_overheaddoor2_vsrc_local);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon_item_overheaddoor2_vsrc_local);
            viewHolder.nameText = (TextView) view.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
            viewHolder.checkIcon = (ImageView) view.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
            viewHolder.checked = false;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // While disconnected, nothing is filled and no slot is created, so a failed channel starts
        // no new previews.
        if (!activity.disconnected) {
            viewHolder.nameText.setText(item.name);
            if (selectedIndex == position) viewHolder.checkIcon.setImageResource(R.drawable.img_checkbox2_c);
            else viewHolder.checkIcon.setImageResource(R.drawable.img_checkbox1_u);

            i = 0;
            CameraSlot found = null;
            for (CameraSlot slot : (ArrayList<CameraSlot>) activity.slots) {
                if (slot.deviceId == item.serialLow) {
                    found = slot;
                    break;
                }
                i+=1;
            }
            // i is set to the position the new slot will take in activity.slots, and that position
            // is passed to startPreview.
            if(found == null) {
                found = new CameraSlot(activity);
                found.deviceId = item.serialLow;
                found.stopped = false;
                found.idleTicks = 0;
                found.manualStream = null;
                found.frame = null;
                found.started = false;

                i = activity.slots.size();
                activity.slots.add(found);

                activity.startPreview(item, found, i);
            }
            // Until a frame is grabbed, or if it has been recycled, the icon keeps whatever image
            // the view already had.
            if ((found.frame!=null) && !found.frame.isRecycled()) {
                viewHolder.icon.setImageBitmap(found.frame);
            }
        }
        return view;
    }
}
