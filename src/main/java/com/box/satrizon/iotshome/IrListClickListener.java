/*
 * Routes toolbar clicks on the IR list screen: go back, close with result -77, or open the midway
 * setup screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class IrListClickListener implements View.OnClickListener {
	final ActivityUserIRList activity;
	
	IrListClickListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_user_common_list: //返回
			activity.onBackPressed();
			break;
		case R.id.imgTool2_user_common_list:
			activity.setResult( -77 );
			activity.finish();
			break;
		case R.id.imgTool3_user_common_list: //設定
		{
			// Kind 2 may not open setup, so a toast is shown and nothing else happens.
			if(activity.kind == 2){
				Toast.makeText(activity.getApplicationContext(), 
						activity.getString(R.string.dialog_content_localLimit), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent( activity, ActivityUserMidwaySetup.class );
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			// Request code 0 is the same one the row click uses, so both screens return with the
			// same code.
			activity.startActivityForResult( intent, 0);
			break;
		}
		}
	}
}
