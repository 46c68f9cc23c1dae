/*
 * Parses frames from the network service during a midway server login and drives the login
 * activity's resumeState sequence. The second byte must be 0 and the third selects the reply type;
 * the frame is unpacked into a FrameBlock and then a BlockPacket or ControlPacket. Each reply
 * either advances resumeState, resetting login.state to 0, or dismisses the loading view and shows
 * an alert wired to the activity's own listeners. Alerts set resumeState back to 0. A matching
 * certificate in stage 8 returns the server and mode to the caller with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CertificateBlock;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ControlPacket;
import com.box.satrizon.netservice.FrameBlock;

//---------------------------------------------------------------------------------------------
class MidwayLoginReceiver implements DataListener
{   final ActivityUserMidwayServerLogin login;

    MidwayLoginReceiver( ActivityUserMidwayServerLogin login)
    {   this.login = login;
    }

    @Override
    public void onLargeDataRecv( String resultText, int kind, byte[] content)
    {
    }

    @Override
    public void onRecv( byte[] data, ChannelSettings node, int kind)
    {   if( kind == 1 && node == null) return;
        if( kind == 3 && node == null) return;

        FrameBlock block = null;
        BlockPacket blockPacket = null;

        // The array is indexed directly, so each frame must hold at least three bytes. Only a
        // second byte of 0 is handled.
        switch( data[1])
        {   case 0x00:
                if( data[2] == 0x75)
                {   block = new FrameBlock( data);

                    blockPacket = new BlockPacket();
                    blockPacket.parse( block.payload);

                    // The mask compares the first body byte as unsigned. A reply not for the
                    // current node's boxId is dropped.
                    if( ((int) blockPacket.body[0] & 0xff) != 0x01) break;
                    if( blockPacket.timestamp != login.node.boxId) break;

                    login.loginLayoutHelper.dismissLoading();
                    if( blockPacket.kindB > 0)
                    {   if( login.connectCount == 0)
                            login.connectCount = 1;

                        if( login.resumeState == 1)
                            login.resumeState = 0;
                    }
                    else
                    {   login.resumeState = 0;
                        login.loginLayoutHelper.setPositiveListener( login.deleteListener);
                        login.loginLayoutHelper.setNeutralListener( null);
                        login.loginLayoutHelper.setNegativeListener( null);
                        login.loginLayoutHelper.showAlert(
                                true, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_noServer));
                    }
                }
                else if( data[2] == (byte) 0x81)
                {   if( kind == 2)
                    {   block = new FrameBlock( data);

                        blockPacket = new BlockPacket();
                        blockPacket.parse( block.payload);

                        // With mode 0, success moves on to stage 3; with any other mode, success
                        // shows the accountUsed alert. A failure on the first connect
                        // (connectCount 0 or 1) shows accountNotUsed. On later connects, a failure
                        // shows accountFail under mode 0 and moves on to stage 3 otherwise. Moving
                        // on never lowers a resumeState already above 3.
                        if( blockPacket.kindB > 0) // 成功
                        {   if( login.mode == 0x00)
                            {   if( login.resumeState < 3)
    	                            login.resumeState = 3;
                                login.state = 0;
                            }
                            else
                            {   login.loginLayoutHelper.dismissLoading();
                                login.loginLayoutHelper.setPositiveListener( login.confirmListener);
                                login.loginLayoutHelper.setNeutralListener( null);
                                login.loginLayoutHelper.setNegativeListener( null);
                                login.loginLayoutHelper.showAlert(
                                        false, login.getString( R.string.dialog_title_message),
                                        login.getString( R.string.dialog_content_accountUsed));
                                if( login.connectCount > 1)
                                    login.connectCount = 1;

                                login.resumeState = 0;
                            }
                        }
                        else // 失敗
                        {   if( login.connectCount <= 1)
                            {   login.loginLayoutHelper.dismissLoading();
                                login.loginLayoutHelper.setPositiveListener( login.confirmListener);
                                login.loginLayoutHelper.setNeutralListener( null);
                                login.loginLayoutHelper.setNegativeListener( null);
                                login.loginLayoutHelper.showAlert(
                                        false, login.getString( R.string.dialog_title_message),
                                        login.getString( R.string.dialog_content_accountNotUsed));

                                login.resumeState = 0;
                            }
                            else if( login.mode == 0x00)
                            {   login.loginLayoutHelper.dismissLoading();
                                login.loginLayoutHelper.setPositiveListener( login.confirmListener);
                                login.loginLayoutHelper.setNeutralListener( null);
                                login.loginLayoutHelper.setNegativeListener( null);
                                login.loginLayoutHelper.showAlert(
                                        true, login.getString( R.string.dialog_title_message),
                                        login.getString( R.string.dialog_content_accountFail));

                                if( login.connectCount > 1)
                                    login.connectCount = 1;

                                login.resumeState = 0;
                            }
                            else
                            {   if( login.resumeState < 3)
    		                        login.resumeState = 3;
                                login.state = 0;
                            }
                        }
                    }
                }
                else if( data[2] == 0x16)
				{   block = new FrameBlock( data);

                    blockPacket = new BlockPacket();
                    blockPacket.parse( block.payload);

					if( login.resumeState == 3)
					{   login.resumeState = 4;
                        login.state = 0;
					}
                    else if( login.resumeState == 7)
                    {   login.resumeState = 8;
                        login.state = 0;
                    }
				}
                else if( data[2] == 0x14)
                {   block = new FrameBlock( data);

                    ControlPacket controlPacket = new ControlPacket();
                    controlPacket.parse( block.payload);

                    boolean continued = false;

                    if( controlPacket.typeCode == 0x20)
                    {   CertificateBlock server = new CertificateBlock();
                        server.deserializeFrom( controlPacket.body, 0);

                        if( login.resumeState == 4)
                        {   if( login.server.sameContentAs( server))
							    continued = true;
                        }
                        else if( login.resumeState == 8)
                        {   if( login.serverDetail.sameContentAs( server))
                                continued = true;
                        }

                        // A match in stage 4 moves to 5. A match in stage 8 copies serverDetail
                        // into server and returns it with the mode under RESULT_OK. A mismatch
                        // steps back one stage, 4 to 3 or 8 to 7, with state reset to 0.
                        if( continued)
                        {   if( login.resumeState == 4)
                            {   login.resumeState = 5;
                                login.state = 0;
                            }
                            else if( login.resumeState == 8)
                            {   login.loginLayoutHelper.dismissLoading();
                                login.resumeState = 0;
                                login.server = login.serverDetail.copy();

                                Intent it = new Intent();
                                it.putExtra( "SERVER", login.server);
                                it.putExtra( "MODE", login.mode);
                                login.setResult( Activity.RESULT_OK, it);
                                login.finish();
                            }
                        }
                        else
                        {   if( login.resumeState == 4)
                            {   login.resumeState = 3;
                                login.state = 0;
                            }
						    else if( login.resumeState == 8)
                            {   login.resumeState = 7;
                                login.state = 0;
                            }
                        }
                    }
                }
                else if( data[2] == 0x71)
                {   block = new FrameBlock( data);

                    blockPacket = new BlockPacket();
                    blockPacket.parse( block.payload);

                    if( blockPacket.kindB > 0)// success
                    {   login.loginLayoutHelper.dismissLoading();
                        login.loginLayoutHelper.setPositiveListener( login.cancelListener);
                        login.loginLayoutHelper.setNeutralListener( null);
                        login.loginLayoutHelper.setNegativeListener( login.retryListener);
                        login.loginLayoutHelper.showAlert(
                                false, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_serverAccountReConfirm));
                        login.resumeState = 0;
                    }
                    else
                    {   login.loginLayoutHelper.dismissLoading();
                        login.loginLayoutHelper.setPositiveListener( login.deleteListener);
                        login.loginLayoutHelper.setNeutralListener( null);
                        login.loginLayoutHelper.setNegativeListener( null);
                        login.loginLayoutHelper.showAlert(
                                true, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_serverNewAccountFail));
                        login.resumeState = 0;
                    }
                }
                else if( data[2] == 0x6D)
                {   block = new FrameBlock( data);

                    blockPacket = new BlockPacket();
                    blockPacket.parse( block.payload);

                    if( blockPacket.kindB > 0)// success
                    {   login.loginLayoutHelper.dismissLoading();
                        login.resumeState = 0;

                        login.loginLayoutHelper.setPositiveListener( login.skipListener);
                        login.loginLayoutHelper.setNeutralListener( null);
                        login.loginLayoutHelper.setNegativeListener( null);
                        login.loginLayoutHelper.showAlert(
                                false, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_serverNewAccountOK));
                    }
                    else
                    {   login.loginLayoutHelper.dismissLoading();
                        login.loginLayoutHelper.setPositiveListener( login.deleteListener);
                        login.loginLayoutHelper.setNeutralListener( null);
                        login.loginLayoutHelper.setNegativeListener( null);
                        login.loginLayoutHelper.showAlert(
                                true, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_serverNewAccountFail));
                        login.resumeState = 0;
                    }
                }
                else if( data[2] == 0x7e) // CONNECT END QUERY
                {   if( login.kind == 2)
                    {   block = new FrameBlock( data);

                        blockPacket = new BlockPacket();
                        blockPacket.parse( block.payload);

                        // Ignored unless kindB is exactly 1 and the timestamp matches the node's
                        // boxId.
                        if( blockPacket.kindB != 0x01) return;
                        if( blockPacket.timestamp != login.node.boxId) return;

                        login.loginLayoutHelper.dismissLoading();
                        // Marks the activity paused and interrupts a live poll thread before the
                        // disconnect alert appears, with the fixed suffix (4) added to its text.
                        // The neutral listener is not reset here.
                        login.paused = true;

                        if( login.pollThread != null && login.pollThread.isAlive())
                            login.pollThread.interrupt();

                        login.loginLayoutHelper.setPositiveListener( login.deleteListener);
                        login.loginLayoutHelper.setNegativeListener( null);
                        login.loginLayoutHelper.showAlert(
                                true, login.getString( R.string.dialog_title_message),
                                login.getString( R.string.dialog_content_disconnect)+
                                "("+ 4+ ")");
                    }
                }
                break;
        }
    }
}
//---------------------------------------------------------------------------------------------
