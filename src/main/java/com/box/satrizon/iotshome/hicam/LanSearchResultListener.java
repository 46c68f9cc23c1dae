package com.box.satrizon.iotshome.hicam;

import com.velrevia.tools.HiSearchSDK;

import java.util.List;

class LanSearchResultListener implements HiSearchSDK.OnSearchResult
{
	final ActivityUserHicameraAddLanSearch activity;
	
	LanSearchResultListener(ActivityUserHicameraAddLanSearch a)
	{
		this.activity = a;
	}
		
	@Override
	public void searchResult(List results)
	{
		// The list is replaced by the whole batch, and a null batch leaves it empty. The redraw
		// happens on the UI thread.
		activity.uidList.clear();
		
		if (results != null)
        {
        	for (Object ss : results)
        	{
        		activity.uidList.add(((HiSearchSDK.HiSearchResult)ss).uid);
        	}
        }
		activity.runOnUiThread(new SearchResultUiRunnable(this));
	}

}
