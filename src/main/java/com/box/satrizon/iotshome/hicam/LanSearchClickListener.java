package com.box.satrizon.iotshome.hicam;

import android.view.View;

import com.box.satrizon.iotshome.R;

/**
 * The back image calls onBackPressed. The refresh image shows the loading dialog for 3000 and runs
 * search again. Any other view id is ignored.
 */
class LanSearchClickListener implements View.OnClickListener
{
	final ActivityUserHicameraAddLanSearch activity;
	
	LanSearchClickListener(ActivityUserHicameraAddLanSearch a)
	{
		this.activity = a;
	}
	
	@Override
	public void onClick(View v)
	{		
		switch(v.getId())
		{
		case R.id.imgBack_user_common_list:
	    	activity.onBackPressed();
	    break;
	    
		case R.id.imgTool2_user_common_list:
	    	activity.progressDialog.showForDuration(3000);
			activity.searchSdk.search();
		break;	    
		
		default:
		break;
		}

	}

}
