/*
 * Click listener tied to the server-selection activity; its onClick takes no action for any view.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectServerClickListener implements View.OnClickListener {
	final ActivityUserSelectServer activity;

	SelectServerClickListener(final ActivityUserSelectServer activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}

}
