/*
 * Backs the camera list with the public items list, which the listeners replace and filter
 * directly. Each row shows the record name, a checkbox image chosen by checkState, and the latest
 * grabbed frame. The first time a row is drawn for a serialLow that has no stream, getView creates
 * a CameraStream and appends it to the activity's streams. It then calls startFrameGrab with that
 * stream's index.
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

public class CameraListAdapter extends BaseAdapter {
    public ArrayList items;
    private LayoutInflater inflater;
    final ActivityUserHomeGuardBoxSettingCamera camera;

    public CameraListAdapter(ActivityUserHomeGuardBoxSettingCamera camera, Context context, ArrayList datastore) {
        this.camera = camera;
        inflater = LayoutInflater.from(context);
        items = datastore;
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

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceRecord record = (DeviceRecord) getItem(position);
        // Only new rows are inflated and given a holder; recycled rows reuse the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_overheaddoor2_vsrc_local, parent, false);
            CameraItemHolder holder = new CameraItemHolder(CameraListAdapter.this);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.llayoutIcon_item_overheaddoor2_vsrc_local);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon_item_overheaddoor2_vsrc_local);
            holder.name = (TextView) convertView.findViewById(R.id.txtName_item_overheaddoor2_vsrc_local);
            holder.check = (ImageView) convertView.findViewById(R.id.imgCheck_item_overheaddoor2_vsrc_local);
            holder.checked = false;
            convertView.setTag(holder);
        }
        CameraItemHolder holder = (CameraItemHolder) convertView.getTag();
        // While loading is true a row keeps whatever it showed before, and no stream is started.
        if (!camera.loading) {
            holder.name.setText(record.name);
            if (record.checkState > 0) {
                holder.check.setImageResource(R.drawable.img_checkbox2_c);
            } else {
                holder.check.setImageResource(R.drawable.img_checkbox1_u);
            }
            CameraStream stream = null;
            // Linear search by deviceId. It yields one stream per serialLow however often the row
            // is redrawn.
            for (int ii = 0; ii < camera.streams.size(); ii++) {
                if (((CameraStream) camera.streams.get(ii)).deviceId == record.serialLow) {
                    stream = (CameraStream) camera.streams.get(ii);
                    break;
                }
            }
            if (stream == null) {
                stream = new CameraStream(camera);
                stream.deviceId = record.serialLow;
                stream.done = false;
                stream.retryCount = 0;
                stream.manual = null;
                stream.frame = null;
                stream.started = false;
                //	start grab image task
                int index = camera.streams.size();
                // The index is the stream's position in streams, which FrameGrabTask uses to find
                // it. Clearing streams in onConnectFail makes these positions start again from 0.
                camera.streams.add(stream);
                camera.startFrameGrab(record, stream, index);
            }
            // The frame is written by the grab thread. A recycled bitmap is skipped, leaving the
            // previous icon in place.
            if (stream.frame != null && !stream.frame.isRecycled()) {
                holder.icon.setImageBitmap(stream.frame);
            }
        }
        return convertView;
    }
}
