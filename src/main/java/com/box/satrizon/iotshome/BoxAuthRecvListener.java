/*
 * Acts on the login reply for the box list screen. The frame is parsed, and on success the
 * password may be saved and the chosen node opened. On failure the saved password is cleared and
 * an error alert is shown. It reads the activity's waiting flag and node, which
 * BoxItemClickListener sets before it sends a login, so the code here only does work while such a
 * login is still pending.
 */
package com.box.satrizon.iotshome;

import android.widget.CheckBox;
import android.widget.EditText;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.auth.BoxInfo;

class BoxAuthRecvListener implements DataListener {
	final ActivityUserBoxList activity ;
	
	BoxAuthRecvListener( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void onRecv(byte[] key, ChannelSettings channel, int spindex ) {
		// key[1] picks the reply group and key[2] the message within it. Only group 0, message 79
		// is handled, and every other reply is ignored.
		switch( key[1] ) {
			case 0 : 
				if( key[2] == 79 ) {
					// A reply that arrives after the wait has ended is dropped, and so is one with
					// no dialog view or node to act on. This makes a late or repeated reply do
					// nothing.
					if( !activity.waiting ) return ;
					if( activity.view == null ) return ;
					if( activity.node == null ) return ;
					if( ( activity.dialog != null ) && activity.dialog.isShowing() ) {
						activity.dialog.dismiss() ;
						activity.dialog = null ;
					}
					// The whole key array is the frame. Its payload is parsed into a block packet,
					// and a positive kindB means the login succeeded.
					FrameBlock frame = new FrameBlock( key ) ;
					BlockPacket bp = new BlockPacket() ;
		        	bp.parse( frame.payload ) ;	        	
		        	activity.netHelper.dismissLoading();
		        	final EditText editPassword = ( EditText ) activity.view.findViewById( R.id.editPassword_dialog_box_auth ) ;
		        	final CheckBox chkSavePass = ( CheckBox ) activity.view.findViewById( R.id.chkSavePass_dialog_box_auth ) ; // SavePass
		        	// Clearing waiting before the branch turns any further reply of this kind into
		        	// a no-op.
		        	activity.waiting = false ;
		        	if( bp.kindB > 0 ) { //登入成功
		            	if( chkSavePass.isChecked() ) {
		            		final String pass = editPassword.getText().toString() ;
		            		BoxInfo box = activity.boxStore.getDeviceById( activity.node.boxId ) ;
		            		// The updated record is handed back to the store through
		            		// containsDevice, the same call every edit in these listeners uses.
		            		box.password = pass ;
		            		activity.boxStore.containsDevice( box ) ;
		            	}
		            	// Kind 1 opens an enabled node and kind 3 a logging one. A node that is
		            	// neither opens nothing.
		            	if( activity.node.enabled ) {
		            		activity.openNodeActivity( activity.node, 1 ) ;
		            	}
		            	else if( activity.node.logging ) {
		            		activity.openNodeActivity( activity.node, 3 ) ;
		            	}
		        	}
		        	else { // 登入失敗 清空暫存密碼
		        		BoxInfo box = activity.boxStore.getDeviceById( activity.node.boxId ) ;
		        		// A record is rewritten only when it has a non-zero uid and a stored
		        		// password. Once it is cleared, the next tap on the row goes to the
		        		// password screen instead of reusing the wrong password.
		        		if( ( box.uid != 0 ) && ( !box.password.equals( "" ) ) ) {
		        			box.password = "" ;
		        			activity.boxStore.containsDevice( box ) ;
		        		}
		        		// The positive button uses the activity's shared dialog listener. The
		        		// negative and neutral buttons are cleared so that none from an earlier
		        		// alert stay.
		        		activity.netHelper.setPositiveListener( activity.dialogClickListener ) ;
				     	activity.netHelper.setNegativeListener( null ) ;
				     	activity.netHelper.setNeutralListener( null ) ;
				    	activity.netHelper.showAlert( true, activity.getString( R.string.dialog_title_message ), activity.getString( R.string.dialog_content_errorPassword ) ) ;
		        	}
				}
				break ;
		}
	}
	
	@Override public void onLargeDataRecv(String key, int spindex, byte[] data) { }
}
