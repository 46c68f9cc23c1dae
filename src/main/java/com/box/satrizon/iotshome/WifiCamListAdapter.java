/*
 * Fills the camera list rows by drawing each position's DeviceRecord into a row with an icon, a
 * name and a badge. A row is inflated only once. Its child views are kept in a
 * WifiCamListViewHolder stored as the row's tag, so recycled rows skip the lookups. The owning
 * list screen supplies the paused flag and the icon cache. Callers replace items and then call
 * notifyDataSetChanged to refresh the list.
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

/**
 * 提供給裝置列表顯示用的介面設置
 */
public class WifiCamListAdapter extends BaseAdapter {
	/**
	 * The list screen whose paused flag and iconCache decide how each row is filled.
	 */
	final ActivityUserWifiCamList list;
	
	private LayoutInflater inflater; //從 xml 轉換成 view
    /**
     * Replaced directly by other classes, so notifyDataSetChanged must follow each replacement.
     * getView casts every element to DeviceRecord.
     */
    public ArrayList items;	//裝置資料列表
    
    /**
     * 設定Adapter解譯的資訊
     * 
     * @param context	目前活動的程式
     * @param itemList	裝置資料列表
     */
    public WifiCamListAdapter(ActivityUserWifiCamList list, Context context, ArrayList itemList) {
    	this.list = list;
        inflater = LayoutInflater.from(context);  //取得 inflater
        items = itemList;
    }
    
    /**
     * 取得資料數量
     */
    public int getCount() {
        return items.size();
    }
  
    /**
     * 取得單筆資料
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 取得單筆資料的索引
     */
    public long getItemId(int pos) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return pos;
    }
    
    /**
     * 取得每一筆資料的顯示
     * 
     * @param position		項目的索引
     * @param convertView	可重用的顯示
     * @param parent		顯示的群組
     */
    @SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
         final DeviceRecord rc;
         WifiCamListViewHolder holder;
         
         // Any element that is not a DeviceRecord fails this cast.
         rc = (DeviceRecord)items.get(position);

         // Only a fresh row is inflated and searched for its child views. A recycled row already
         // carries its holder in its tag.
         if (convertView == null) {        
             convertView = inflater.inflate(R.layout.item_wificam, parent, false);
             
             holder = new WifiCamListViewHolder(this);      
             holder.icon = (ImageView)convertView.findViewById(R.id.imgIcon_item_wificam);
             holder.name = (TextView)convertView.findViewById(R.id.txtName_item_wificam);
             holder.onvifBadge = (ImageView)convertView.findViewById(R.id.imgOnvif_item_wificam);
             
             convertView.setTag(holder);
         } else {
              holder = (WifiCamListViewHolder)convertView.getTag();
         }
         
         // While the screen is paused the row is returned untouched, so a recycled row can still
         // show an earlier record's name and icon.
         if(!list.paused){
	         holder.name.setText(rc.name);
	         holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
	         // A iconIndex inside the icon table picks a built-in icon. Otherwise the loader is
	         // tried, and icon 0 is the fallback when it fails.
	         if(rc.iconIndex >= 0 && rc.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length){
	        	 holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[rc.iconIndex]);
	         }else{
	        	if(!list.iconCache.loadIcon(list, holder.icon, rc)){
	        		holder.icon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
	        	}
	         }
	         
	         // Serial code 19 shows the badge. Every other code hides it, which is needed because
	         // a recycled row may still have it visible. INVISIBLE keeps the badge's space in the
	         // layout.
	         if(rc.serialCode == 19){
	        	 holder.onvifBadge.setVisibility(View.VISIBLE);
	         }else{
	        	 holder.onvifBadge.setVisibility(View.INVISIBLE);
	         }
         }
         
         return convertView;
    }
}
