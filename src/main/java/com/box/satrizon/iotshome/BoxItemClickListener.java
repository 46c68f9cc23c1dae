/*
 * Decides what a tap on a box row does, based on the node's flags. A node with no usable flag is
 * removed and a disconnect alert is shown. Any other node is opened either directly or after a
 * login. The login sends the stored password when one exists and starts a 5-second wait, or it
 * opens a password screen with request code 44. BoxAuthRecvListener handles the login reply using
 * the node and waiting flag set here.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.BoxInfo;

class BoxItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final ActivityUserBoxList activity ;
	
	BoxItemClickListener( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelSettings node = ( ChannelSettings ) activity.nodeList.get( position ) ;
		// The kind comes from the first true flag in the order enabled, logging, flagJ. For
		// example, logging and flagJ both true give 3, and no true flag gives -1.
		int kind = ( node.enabled )? 1 : (( node.logging )? 3 : ( node.flagJ )? 2 : -1 ) ;
		if( kind == -1 ) {
			activity.nodeList.remove( position ) ;
			activity.listAdapter.items = activity.nodeList ; 
	        activity.listAdapter.notifyDataSetChanged() ;
			activity.netHelper.setPositiveListener( activity.dialogClickListener ) ;
	     	activity.netHelper.setNeutralListener( null ) ;
	     	activity.netHelper.showAlert( true, activity.getString( R.string.dialog_title_message), activity.getString( R.string.dialog_content_disconnect) + "(0)" ) ;
			return ;
		}
		if( kind == 2 ) {
			// A kind 2 node opens at once. A MAC request is sent first only when the node is not
			// compressed.
			if( !node.compressed ) activity.sendMacRequest( node.boxId ) ;
			activity.openNodeActivity( node, kind ) ;
		}
		else if( ( ( kind == 1 ) && ( !node.retryEnabled ) ) || ( ( kind == 3 ) && ( !node.verbose ) ) ) {
			// node and waiting must be set before the send, because the reply handler drops the
			// reply unless both are set.
			activity.node = node ;
			activity.waiting = true ;
			BoxInfo box = activity.boxStore.getDeviceById( activity.node.boxId ) ;
    		if( ( box.uid != 0 ) && ( !box.password.equals( "" ) ) ) { // 免密碼輸入
    			activity.sendNameUpdate( box.password, kind ) ;
    			activity.netHelper.setTimeoutListener( activity.serviceListener ) ; 
    			// The loading dialog shows for 5000 ms. If nothing dismisses it first,
    			// serviceListener handles the timeout.
    			activity.netHelper.showForDuration( 5000 ) ;
    		}
    		else {
		   		Intent intent = new Intent( activity, ActivityUserConnectBox.class ) ;
		   		intent.putExtra( "NODE", node ) ;
		   		intent.putExtra( "KIND", kind ) ;
		        activity.startActivityForResult( intent, 44 ) ;
    		}
		}
		else activity.openNodeActivity( node, kind ) ;
	}

}
