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
        if (!TextUtils.isEmpty(result.uid.substring(0, 4)))
        {
        	// Each UID is added once, in arrival order. Repeated replies from the same camera are
        	// ignored.
        	if (!activity.uidList.contains(result.uid))
        		activity.uidList.add(result.uid);
        }
        
        // The UI is refreshed even when nothing new was added.
        activity.runOnUiThread(new DeviceFoundUiRunnable(this));
		
	}

}
