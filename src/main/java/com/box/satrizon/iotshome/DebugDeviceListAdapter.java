package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

/**
 * Adapter for the debug device list. Each row shows the box and kit serials, the kind label and
 * the name of one DeviceRecord.
 */
public class DebugDeviceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This field is public so the owner can swap in a new list before calling
	 * notifyDataSetChanged.
	 */
	public ArrayList items;
	final ActivityUserDebugDeviceList activity;
	
	public DebugDeviceListAdapter(ActivityUserDebugDeviceList invokeActivity, Context ctx, ArrayList _items){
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
		
		// A new row is inflated on every call and convertView is ignored, so the ViewHolder lint
		// check is suppressed.
		View cloneView = inflater.inflate(R.layout.item_debugdevice, null);
		TextView txtBoxMac = (TextView)cloneView.findViewById(R.id.txtBoxMac_item_debugdevice);
		TextView txtKitMac = (TextView)cloneView.findViewById(R.id.txtKitMac_item_debugdevice);
		TextView txtKind = (TextView)cloneView.findViewById(R.id.txtKind_item_debugdevice);
		TextView txtName = (TextView)cloneView.findViewById(R.id.txtName_item_debugdevice);
		// Every element must be a DeviceRecord, or this cast throws ClassCastException.
		DeviceRecord device = (DeviceRecord)items.get(position);
		
		// serialHigh is shown as the box id and serialLow as the kit id, both in decimal.
		txtBoxMac.setText("(box)" + Long.toString(device.serialHigh));
		txtKitMac.setText("(kit)" + Long.toString(device.serialLow));
		txtName.setText("(名稱)" + device.name);
		
		// Codes 0 to 22 map to labels. Any other code leaves the kind text at the layout's
		// default.
		switch(device.serialCode) {
		case 0:
			txtKind.setText("(類型)未知");
			break;
		case 1: // automatic switch
			txtKind.setText("(類型)自動開關");
			break;
		case 2: // rain sensor
			txtKind.setText("(類型)雨水感應器");
			break;
		case 3: // temperature and humidity sensor
			txtKind.setText("(類型)溫溼度感應器");
			break;
		case 4: // Christmas lights
			txtKind.setText("(類型)聖誕燈");
			break;
		case 5: // SmartPlug
			txtKind.setText("(類型)SmartPlug");
			break;
		case 6: // WifiAudio
			txtKind.setText("(類型)WifiAudio");
			break;
		case 7: // Doorbell
			txtKind.setText("(類型)Doorbell");
			break;
		case 8: // SmartPlugLite
			txtKind.setText("(類型)SmartPlugLite");
			break;
		case 9: // SmartPlugII
			txtKind.setText("(類型)SmartPlugII");
			break;
		case 10: // DoorbellII
			txtKind.setText("(類型)DoorbellII");
			break;
		case 11: // WifiCamera
			txtKind.setText("(類型)WifiCamera");
			break;
		case 12: // 鐵捲門
			txtKind.setText("(類型)鐵捲門");
			break;
		case 13: // LC
			txtKind.setText("(類型)LC");
			break;
		case 14: // 紅外線
			txtKind.setText("(類型)紅外線");
			break;
		case 15: // IOT 控制器
			txtKind.setText("(類型)IOT控制器");
			break;
		case 16: // LC Locker
			txtKind.setText("(類型)LCLocker");
			break;
		case 17: // 門神
			txtKind.setText("(類型)門神");
			break;
		case 18: // LC II
			txtKind.setText("(類型)LCII");
			break;
		case 19: // ONVIF camera
			txtKind.setText("(類型)OnvifCamera");
			break;
		case 20: // 門口機
			txtKind.setText("(類型)門口機");
			break;
		case 21: // 家用平板
			txtKind.setText("(類型)家用平板");
			break;
		case 22: // 家用平板基座
			txtKind.setText("(類型)家用平板基座");
			break;
		}
		
		return cloneView;
	}

}
