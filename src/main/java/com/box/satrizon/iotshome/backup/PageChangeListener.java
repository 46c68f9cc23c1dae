/*
 * Page-selection callback with an empty body; page changes cause no action here.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.widget.OnPageSelectedListener;

class PageChangeListener implements OnPageSelectedListener
{
	final ActivityUserNoBoxMain_org activity;

	PageChangeListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onPageChanged(int page)
	{
	}
}
