package com.box.satrizon.iotshome.widget;

/**
 * 拖動狀態改變
 */
public interface OnStateListener {

	/**
	 * @param position
	 *            當前位置
	 * @param isMoving
	 *            true為可拖動
	 */
	public void onStateChanged(int position, boolean isMoving);
}
