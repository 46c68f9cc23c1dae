/*
 * Holds what one grid slot shows: either a drawable resource id or a ready image view, plus a
 * label. The no-argument form marks the slot empty.
 */
package com.box.satrizon.iotshome.widget;

import android.widget.ImageView;

public class DragItem {
	int resId;
	String label;
	ImageView icon;
	boolean empty;
	
	public DragItem(){
		this.empty = true;
		this.resId = -1;
		this.icon = null;
		this.label = "";
	}
	
	public DragItem(ImageView icon, String label){
		this.empty = false;
		this.resId = -1;
		this.icon = icon;
		this.label = label;
	}
	
	public DragItem(int resId, String label) {
		this.empty = false;
		this.resId = resId;
		this.icon = null;
		this.label = label;
	}
}
