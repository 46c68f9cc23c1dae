/*
 * Returns the tapped access point row to the caller with RESULT_OK, then closes the list.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class SetupAPItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActivitySetupAPList activity;
	
	SetupAPItemClickListener(ActivitySetupAPList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
        Bundle bdl = new Bundle();
        bdl.putInt("POS", position);
        // POS is always sent. When workMode is not 0, the whole apList is also sent back as APNUM
        // plus entries AP-0, AP-1 and so on. Each entry is cast to Serializable, so every element
        // must implement it.
        if (activity.workMode != 0) {
        	bdl.putInt("APNUM", activity.apList.size());
        	for (int i = 0; i < activity.apList.size(); i++) {
        		bdl.putSerializable("AP-" + i, (Serializable)activity.apList.get(i));
        	}
        }
        intent.putExtras(bdl);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
	}
}
