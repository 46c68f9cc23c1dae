package com.box.satrizon.iotshome.hicam;

import com.velrevia.tools.HiSearchSDK;

import java.util.ArrayList;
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
		// The list is replaced by the whole batch, and a null batch leaves it empty. Both the
		// replacement and the redraw happen on the UI thread.
		final ArrayList uids = new ArrayList();
		
		if (results != null)
        {
        	for (Object ss : results)
        	{
        		uids.add(((HiSearchSDK.HiSearchResult)ss).uid);
        	}
        }
		activity.runOnUiThread(new SearchResultUiRunnable(this, uids));
	}

}
