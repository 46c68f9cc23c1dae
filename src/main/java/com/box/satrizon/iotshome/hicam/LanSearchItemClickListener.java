/*
 * Opens the settings screen for the tapped UID with request code 42. When that screen returns
 * RESULT_OK with the same HICAM_UID, the search screen removes that UID from its list.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LanSearchItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivityUserHicameraAddLanSearch activity;
	
	LanSearchItemClickListener(ActivityUserHicameraAddLanSearch a)
	{
		this.activity = a;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		Intent passTo = new Intent(activity, ActivityUserHicameraAddLanSearchSetting.class); 
		passTo.putExtra("HICAM_UID", (String)activity.uidList.get(position));
        activity.startActivityForResult(passTo, 42);

    }
	
}
