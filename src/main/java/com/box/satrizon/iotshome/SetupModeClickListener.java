package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the mode page. Both choices store a mode in the pack, then open the AP page.
 */
class SetupModeClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupModeClickListener(ActivitySetupSetMode activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.llayoutArea2_setup_set_mode:
			// SELECT MODE FIRST
			if (activity.settingPack.lastTarget.kind==0) {
				activity.settingPack.lastTarget.subKind=1;
			} else {
				activity.settingPack.lastTarget.subKind=3;
			}
			// END SELECT MODE FIRST
			// CONSTRUCT INTENT
			Intent controlIntent=new Intent(activity, ActivitySetupSetAP.class);
			// The mode must be set before putExtra, or the AP page would receive the old mode.
			controlIntent.putExtra("NODE", activity.node);
			controlIntent.putExtra("KIND", activity.kind);
			controlIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(controlIntent, 0);
			// END CONSTRUCT INTENT
			break;
		// KIT MODE
		case R.id.llayoutArea3_setup_set_mode:
			// SELECT MODE FIRST
			activity.settingPack.lastTarget.subKind=2; // KIT
			// END SELECT MODE FIRST
			// CONSTRUCT INTENT
			Intent kitIntent=new Intent(activity, ActivitySetupSetAP.class);
			// Kit mode opens the same AP page, with mode 2 already in the pack.
			kitIntent.putExtra("NODE", activity.node);
			kitIntent.putExtra("KIND", activity.kind);
			kitIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(kitIntent, 0);
			// END CONSTRUCT INTENT
			break;
		// END KIT MODE
		}
	}
	// END METHOD OF View.OnClickListener
}
