/*
 * Routes a dot tap to the indicator's listener, using the dot's view id as the page index; taps on
 * the already selected dot are ignored.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;

class DotClickListener implements View.OnClickListener {

	final DotIndicator owner;

	DotClickListener(DotIndicator owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(owner.listener != null && owner.selectedIndex != id)
			owner.listener.onPageItemClick(id);
	}
}
