/*
 * Callbacks for a drag-enabled view: an item drop with its old index, new index and dropped item;
 * a click or long click by position; and raw touch down, move and up coordinates.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;

public interface DragCallback {
	/**
	 * 放下項目時觸發
	 */
	void onItemDrop(View v, int oldIndex, int newIndex, int dropItem);
	
	/**
	 * 項目被點擊
	 */
	void onItemClick(View v, int position);
	
	/**
	 * Item被長按
	 */
	void onItemLongClick(View v, int position);

	/**
	 * 觸碰事件，按下
	 */
	void onTouchDown(View v, int x, int y);

	/**
	 * 觸碰事件，離開
	 */
	void onTouchUp(View v, int x, int y);

	/**
	 * 觸碰事件，移動
	 */
	void onTouchMove(View v, int x, int y);
}
