/*
 * Page-selection listener for the grid pager that ignores every page change.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.OnPageSelectedListener;

class IndexChangeListener implements OnPageSelectedListener {
	final ActivityUserNoBoxMain activity;
	IndexChangeListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onPageChanged(int index) {
	}
}
