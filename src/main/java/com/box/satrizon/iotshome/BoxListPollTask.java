/*
 * Polls the network client every 1.5 seconds for its nodes, filters them by the screen's device
 * kind, and posts a changed list to the UI handler. It stops when the thread is interrupted at the
 * loop check or when the activity is paused. The filter and change check match
 * BoxListConnectListener, except that null entries are skipped. Only message 1 on uiHandler
 * touches the adapter.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class BoxListPollTask implements Runnable {
	final ActivityUserBoxList activity ;
	
	BoxListPollTask( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void run() {
		// paused is checked both here and again after the sleep. A pause during the 1500 ms wait
		// therefore ends the loop before another fetch.
		while (!Thread.interrupted() && !activity.paused ) {
	   		try {
				Thread.sleep( 1500 ) ;
			} catch (InterruptedException e) {}
	   		if( activity.paused ) break ;
	   		final ArrayList<ChannelSettings> list = NetServiceClient.getInstance().getNodes() ;
	        // A list of its own, so the UI thread's connect listener never shares one with this loop.
	        final ArrayList<ChannelSettings> tempNodeList = new ArrayList<ChannelSettings>() ;
	        for( ChannelSettings temp : list ) {
	        	// A null entry in the client's list is skipped rather than filtered.
	        	if( temp != null ) {
	        	  	// The slot array comes from the first true flag in the order enabled, logging,
	        	  	// flagJ. A node with none of these flags gets null and never qualifies.
	        	  	final boolean[] slots = ( temp.enabled )? temp.enabledSlots : ( ( temp.logging )? temp.externalEnabledSlots : ( ( temp.flagJ )? temp.serverEnabledSlots : null ) ) ;
		        	boolean qualified = false ;
		        	if( slots != null ) {
			    		// Kinds 3, 5, 6, 8 and -1 accept any node that has slots. The others need
			    		// one listed slot to be true, and an unknown kind accepts nothing. For
			    		// example, kind 4 needs slots[12] or slots[17].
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
		        	if( qualified ) tempNodeList.add( temp ) ;
	        	}
	        }
	        // Replace only when the count differs or some position changes boxId, enabled,
	        // logging or reachable.
	        boolean replace = ( tempNodeList.size() != activity.nodeList.size() ) ;
	        if( !replace ) {
		        // The comparison is by index, so a reordered list also triggers a replace.
		        for( int c = 0; c < tempNodeList.size(); ++c ) {
		        	ChannelSettings newChannel = tempNodeList.get( c ) ;
		        	ChannelSettings oldChannel = ( ChannelSettings ) activity.nodeList.get( c ) ;
		        	if( ( newChannel.boxId != oldChannel.boxId ) || ( newChannel.enabled != oldChannel.enabled ) || ( newChannel.logging != oldChannel.logging )
		        			|| ( newChannel.flagJ != oldChannel.flagJ ) ) {
		        		replace = true ;
		        		break ;
		        	}
		        }	        	
	        }
	        if( replace ) {
		        // The list is handed to uiHandler, which sets it and notifies the adapter on the UI
		        // thread, because this loop runs off it.
		        activity.uiHandler.obtainMessage( 1, tempNodeList ).sendToTarget() ;
	        }
		}
	}
}
