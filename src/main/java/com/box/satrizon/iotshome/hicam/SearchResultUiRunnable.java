package com.box.satrizon.iotshome.hicam;

class SearchResultUiRunnable implements Runnable
{
	final LanSearchResultListener listener;
	
	SearchResultUiRunnable(LanSearchResultListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		// Runs on the UI thread. It closes the loading dialog before its timeout and redraws the
		// list.
		listener.activity.progressDialog.dismissLoading();
		listener.activity.adapter.notifyDataSetChanged();
	}
}
