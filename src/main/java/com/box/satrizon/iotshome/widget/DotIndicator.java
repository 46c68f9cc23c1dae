/*
 * Builds a row of page-indicator dots inside a supplied container, one image per page, with the
 * selected page shown in a different image. The setters only store the page count, selected index,
 * container and listener, and nothing changes on screen until refresh rebuilds every dot. Each
 * dot's view id is its page index, and the shared click listener compares that id with
 * selectedIndex.
 */
package com.box.satrizon.iotshome.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotshome.R;

public class DotIndicator {
	
	final DragViewPager pager;
	private ViewGroup container;
	private int pageCount, dotRes, selectedDotRes;
	int selectedIndex;
	private View.OnClickListener dotClickListener;
	OnPageItemClickListener listener;
	Context context;
	
	public DotIndicator(DragViewPager parent, Context context){
		this.pager = parent;
		this.pageCount = 0;
		// A value of -1 matches no dot, so refresh draws every dot unselected until an index is
		// set.
		this.selectedIndex = -1;
		this.dotRes = R.drawable.img_dot_b;
		this.selectedDotRes = R.drawable.img_dot_w;
		this.listener = null;
		this.dotClickListener = new DotClickListener(this);
		
		this.context = context;
	}
	
	private void addDot(int resource, int index){
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(resource);
		// The id doubles as the page index that the click listener reads back.
		imageView.setId(index);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(dotClickListener);
		container.addView(imageView);
	}
	
	private void clearDots(){
		container.removeAllViews();
	}
	
	public void refresh(){
		// Without a container the call does nothing, so setContainer must come before the first
		// refresh that should show anything.
		if(container != null){
			pager.logMessage("remove page item and add " + pageCount + "pages");
			clearDots();
			for(int i = 0; i < pageCount; i ++){
				if(i == selectedIndex)
					addDot(selectedDotRes, i);
				else
					addDot(dotRes, i);
			}
			pager.logMessage("item count = " + container.getChildCount());
		}
	}
	
	public void setPageCount(int count){
		this.pageCount = count;
	}
	
	public void setContainer(ViewGroup container){
		this.container = container;
	}
	
	public void setListener(OnPageItemClickListener listener){
		this.listener = listener;
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
	}
}
