package com.box.satrizon.iotshome.hicam;

import android.text.TextUtils;

import com.velrevia.tools.HiSearchSDK;

class LanSearchDeviceListener implements HiSearchSDK.ISearchResult
{
	final ActivityUserHicameraAddLanSearch activity;
	
	LanSearchDeviceListener(ActivityUserHicameraAddLanSearch a)
	{
		this.activity = a;
	}
		
	@Override
	public void onReceiveSearchResult(HiSearchSDK.HiSearchResult result)
	{		
        String uid = null;
        if (!TextUtils.isEmpty(result.uid.substring(0, 4)))
        {
        	uid = result.uid;
        }
        
        // The UID is added on the UI thread, and the UI is refreshed even when nothing new was
        // added.
        activity.runOnUiThread(new DeviceFoundUiRunnable(this, uid));
		
	}

}
