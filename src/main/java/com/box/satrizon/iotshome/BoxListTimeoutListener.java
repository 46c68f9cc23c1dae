/*
 * Handles a login wait that ran out. It sends kind message 2, empties the shown list, asks the
 * client to resync, closes the loading dialog and shows a timeout alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.TimeoutListener;

class BoxListTimeoutListener implements TimeoutListener {
	final ActivityUserBoxList activity ;
	
	BoxListTimeoutListener( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void onTimeout() {
		NetServiceClient client = NetServiceClient.getInstance() ;
		client.sendKindMessage( 2 ) ;
		// The list is cleared before the resync, so no old row stays on screen or tappable until a
		// later refresh fills the list again.
		activity.nodeList.clear() ;
        activity.listAdapter.items = activity.nodeList ; 
        activity.listAdapter.notifyDataSetChanged() ;
		client.requestSync() ;
		activity.netHelper.dismissLoading();
		activity.netHelper.setPositiveListener( activity.dialogClickListener ) ;
     	// The negative and neutral buttons are cleared so that only the positive button, using the
     	// shared dialog listener, remains.
     	activity.netHelper.setNegativeListener( null ) ;
     	activity.netHelper.setNeutralListener( null ) ;
    	activity.netHelper.showAlert( true, activity.getString( R.string.dialog_title_message), activity.getString( R.string.dialog_content_timeout ) ) ;
	}
}
