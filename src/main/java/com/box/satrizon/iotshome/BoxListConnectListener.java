/*
 * Refreshes the box list when the network client finishes connecting. Status code 1 shows a
 * setup-mode toast and closes the screen. Any other code filters the client's nodes by the
 * screen's device kind and swaps them into the adapter only when the result differs from what is
 * shown. The activity's tempNodeList is shared scratch space here, and nodeList receives a copy of
 * it. BoxListPollTask repeats the same filter and comparison on its own list.
 */
package com.box.satrizon.iotshome;

import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class BoxListConnectListener implements ConnectListener {
	final ActivityUserBoxList activity ;
	
	BoxListConnectListener( ActivityUserBoxList activity ) { this.activity = activity ; }

	@Override
	public void onConnectComplete(ChannelSettings channel, int flag) {
		NetServiceClient client = NetServiceClient.getInstance() ;
		int code = client.getStatusCode() ;
		if( code == 1 ) {
			Toast.makeText( activity.getApplicationContext(), "設定模式中 請設定後再使用", Toast.LENGTH_SHORT ).show() ;
			// Finishing the screen means no list refresh happens for this connect.
			activity.finish() ;
		}
		else {
	        final ArrayList<ChannelSettings> list = client.getNodes() ;
	        activity.tempNodeList.clear() ;
	        for( ChannelSettings temp : list ) {
	        	// The slot array comes from the first true flag in the order enabled, logging,
	        	// flagJ. A node with none of these flags gets null and never qualifies.
	        	final boolean[] slots = ( temp.enabled )? temp.enabledSlots : ( ( temp.logging )? temp.externalEnabledSlots : ( ( temp.flagJ )? temp.serverEnabledSlots : null ) ) ;
	        	boolean qualified = false ;
	        	if( slots != null ) {
	    			// Device kinds 3, 5, 6, 8 and -1 accept any node that has slots. Kinds 0, 1,
	    			// 2, 4 and 7 need at least one of their listed slots to be true, and any other
	    			// kind accepts nothing. For example, kind 0 qualifies with slots[10] true even
	    			// when slots[7] is false. Each slot array must hold at least as many entries
	    			// as the highest index its kind reads, which is up to 19.
	    			switch( activity.deviceKind ) {
	    				case 0 :
	    					qualified = ( slots[7] || slots[10] ) ;
	    					break ;
	    				case 1 :
	    					qualified = ( slots[13] || slots[18] || slots[16] ) ;
	    					break ;
	    				case 2 :
	    					qualified = ( slots[5] || slots[9] || slots[8] ) ;
	    					break ;
	    				case 3 :
	    					qualified = true ;
	    					break ;
	    				case 4 :
	    					qualified = ( slots[12] || slots[17] ) ;
	    					break ;
	    				case 5 :
	    					qualified = true ;
	    					break ;
	    				case 6 :
	    					qualified = true ;
	    					break ;
	    				case 7 :
	    					qualified = ( slots[11] || slots[19] ) ;
	    					break ;
	    				case 8 :
	    					qualified = true ;
	    					break ;
	    				case -1: 
	    					qualified = true ;
	    					break ;
	    			}	        		
	        	}
	        	if( qualified ) activity.tempNodeList.add( temp ) ;
	        }
	        // The shown list is replaced only when the count differs or some position changes
	        // boxId, enabled, logging or reachable, which avoids needless redraws.
	        boolean replace = ( activity.tempNodeList.size() != activity.nodeList.size() ) ;
	        if( !replace ) {
		        // The lists are compared position by position, so the same nodes in a different
		        // order count as a change.
		        for( int c = 0; c < activity.tempNodeList.size(); ++c ) {
		        	ChannelSettings newChannel = ( ChannelSettings ) activity.tempNodeList.get( c ) ;
		        	ChannelSettings oldChannel = ( ChannelSettings ) activity.nodeList.get( c ) ;
		        	if( ( newChannel.boxId != oldChannel.boxId ) || ( newChannel.enabled != oldChannel.enabled ) || ( newChannel.logging != oldChannel.logging )
		        			|| ( newChannel.flagJ != oldChannel.flagJ ) ) {
		        		replace = true ;
		        		break ;
		        	}
		        }	        	
	        }
	        if( replace ) {
		        // This is a shallow clone, so tempNodeList can be cleared on the next connect
		        // without emptying the shown list. The node objects themselves stay shared.
		        activity.nodeList = ( ( ArrayList<ChannelSettings> ) activity.tempNodeList.clone() ) ;
		        activity.listAdapter.items = activity.nodeList ; 
		        activity.listAdapter.notifyDataSetChanged() ;	        	
	        }
		}		
	}

	/**
	 * A failed connect leaves the shown list as it was.
	 */
	@Override
	public void onConnectFail(int reason, ChannelSettings channel, int flag) { }

	@Override
	public void onLargeDataFail(String key, int flag) { }
}
