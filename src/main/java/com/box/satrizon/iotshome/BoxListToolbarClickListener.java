/*
 * Handles the box list toolbar. Back goes back, refresh resets the network client and clears the
 * list, and add opens the node screen with no node and kind 0.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.TimeoutListener;

class BoxListToolbarClickListener implements android.view.View.OnClickListener {
	final ActivityUserBoxList activity ;
	
	BoxListToolbarClickListener( ActivityUserBoxList a ) { activity = a ; }
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			case R.id.imgBack_user_common_list  :
				activity.onBackPressed();
				break;
			case R.id.imgTool2_user_common_list :
				NetServiceClient client = NetServiceClient.getInstance() ;
				// Refresh sends kind message 2, clears the list, binds and resyncs the client,
				// then stops its network, in that order. Nothing here refills the list; the
				// connect listener and poll task replace it when their filtered result differs.
				client.sendKindMessage( 2 ) ;
				activity.nodeList.clear() ;
				activity.listAdapter.notifyDataSetChanged() ;
				client.bindForQuery( activity.getApplicationContext() ) ;
				client.requestSync() ;
				client.stopNet();
		        // No timeout listener is set, so the 1200 ms loading dialog simply ends when its
		        // time runs out.
		        activity.netHelper.setTimeoutListener( ( TimeoutListener) null ) ;
		        activity.netHelper.showForDuration( 1200 ) ;
				break ;
			case R.id.imgTool3_user_common_list :
				activity.openNodeActivity( null, 0 ) ;
				break ;
		}
	}
}
