/*
 * Holds one list row's icon, name and badge views so the adapter can refill a recycled row without
 * searching for them again.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 裝置列表顯示輔助介面
 */
class WifiCamListViewHolder {
	final WifiCamListAdapter adapter;
	
	ImageView icon;	//顯示圖示
    TextView name;	//顯示名字
    ImageView onvifBadge;
    
    WifiCamListViewHolder(WifiCamListAdapter adapter){
    	this.adapter = adapter;
    }
}
