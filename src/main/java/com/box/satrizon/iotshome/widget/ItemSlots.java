/*
 * Binds the nine item slot layouts of one pager page to DragItem data and renders each slot as an
 * image above a two-line white label. The constructor looks up the nine layouts and gives them ids
 * numbered across pages. setItem stores the item and rebuilds that slot's children, and
 * refreshItem replays the stored item. The listener setters attach one shared handler to all nine
 * slots, and the handler can tell the slots apart by those ids.
 */
package com.box.satrizon.iotshome.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;

public class ItemSlots {
	
	final DragViewPager pager;
	
	LinearLayout[] itemLayouts;
	DragItem items[];
	
	public ItemSlots(DragViewPager parent, View group, int page){
		this.pager = parent;
		
		this.itemLayouts = new LinearLayout[9];
		this.items = new DragItem[9];
		
		this.itemLayouts[0] = (LinearLayout)group.findViewById(R.id.llayoutItem1);
		this.itemLayouts[1] = (LinearLayout)group.findViewById(R.id.llayoutItem2);
		this.itemLayouts[2] = (LinearLayout)group.findViewById(R.id.llayoutItem3);
		this.itemLayouts[3] = (LinearLayout)group.findViewById(R.id.llayoutItem4);
		this.itemLayouts[4] = (LinearLayout)group.findViewById(R.id.llayoutItem5);
		this.itemLayouts[5] = (LinearLayout)group.findViewById(R.id.llayoutItem6);
		this.itemLayouts[6] = (LinearLayout)group.findViewById(R.id.llayoutItem7);
		this.itemLayouts[7] = (LinearLayout)group.findViewById(R.id.llayoutItem8);
		this.itemLayouts[8] = (LinearLayout)group.findViewById(R.id.llayoutItem9);
		
		// Ids carry on from earlier pages: page 1 gets 0–8 and page 2 gets 9–17, so a page number
		// starting at 1 gives ids starting at 0.
		for(int c=0;c<itemLayouts.length; c++)
			itemLayouts[c].setId(((page - 1) * 9 ) + c);
	}
	
	public void refreshItem(int index){
		setItem(index, this.items[index]);
	}
	
	public void setItem(int index, DragItem item){
		items[index] = item;
		
		LinearLayout slot = this.itemLayouts[index];
		
		//remove whole views
		if (slot.getChildCount() > 0){
			// The old children are removed first, so a null or empty item leaves the slot blank.
			slot.removeAllViews();
		}
		
		//add new view
		if (item != null && !item.empty){			
			ImageView imgView = new ImageView(pager.context);
			
  			// A resource id takes priority over an icon; with neither, a blank image view is still
  			// added above the label.
  			if (item.resId != -1)
	  			imgView.setImageResource(item.resId);
  			else 
  				if (item.icon != null)
  					imgView = item.icon;
  			
  			// A height of zero with weight 1 lets the image take whatever height the label leaves.
  			imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));		
  			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
  			imgView.setAdjustViewBounds(true);
  			
			slot.addView(imgView);
			
			TextView texView = new TextView(pager.context);
			texView.setText(item.label);
			texView.setGravity(Gravity.CENTER);
			texView.setLines(2);
			texView.setTextColor(Color.WHITE);
			texView.setEllipsize(TextUtils.TruncateAt.END);
			slot.addView(texView);
		}
	}
 
 
	public void setOnItemClickListener(View.OnClickListener listener) {
		for(LinearLayout ll : this.itemLayouts)
			ll.setOnClickListener(listener);
		
	}
	
	public void setOnItemLongClickListener(View.OnLongClickListener listener) {
		for(LinearLayout ll : this.itemLayouts)
			ll.setOnLongClickListener(listener);
		
	}
	
	public void setOnItemTouchListener(View.OnTouchListener listener) {
		for(LinearLayout ll : this.itemLayouts)
			ll.setOnTouchListener(listener);
		
	}

}
