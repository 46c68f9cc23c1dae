package com.box.satrizon.iotshome.hicam;

import java.util.ArrayList;

class SearchResultUiRunnable implements Runnable
{
	final LanSearchResultListener listener;
	private final ArrayList uids;
	
	SearchResultUiRunnable(LanSearchResultListener listener, ArrayList uids)
	{
		this.listener = listener;
		this.uids = uids;
	}
	
	@Override
	public void run()
	{
		// Runs on the UI thread. It puts the batch in the list, closes the loading dialog before
		// its timeout and redraws the list.
		listener.activity.uidList.clear();
		listener.activity.uidList.addAll(uids);
		listener.activity.progressDialog.dismissLoading();
		listener.activity.adapter.notifyDataSetChanged();
	}
}
