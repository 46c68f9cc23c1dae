/*
 * Background loop that drives the login exchange one step at a time. Every 65 ms it reads
 * parent.resumeState to pick a step and uses parent.state as a tick counter. At state 0 a step
 * builds a FrameBlock, sends it through the NetServiceClient singleton and logs it. Later ticks
 * only count, and once the counter passes 15 or 20 it wraps to 0 and the same frame is sent again.
 * The task never changes resumeState; listeners on the activity set it and zero state to start a
 * step at once.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CertificateBlock;
import com.box.satrizon.netservice.ControlPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlockA;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class MidwayServerLoginTask implements Runnable {
	final ActivityUserMidwayServerLogin parent;
	
	MidwayServerLoginTask(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Tick length. A step that wraps after 15 resends every 16 ticks, about 1040 ms; one that
		// wraps after 20 resends every 21 ticks, about 1365 ms, plus send time.
		final long slideInterval = 65;
		
		while (!Thread.interrupted() && !parent.paused) {
			// An interrupt during the sleep is caught and its flag is cleared, so the loop test
			// does not see it. Stopping then depends on paused, which the listeners set before
			// interrupting.
			try {
				Thread.sleep(slideInterval);
			} catch (InterruptedException e) { }
			
			// Rechecked after the sleep, so a pause set during the 65 ms wait sends nothing more.
			if (parent.paused) {
				break;
			}
			else {
				switch (parent.resumeState) {
					// Idle step: holds the counter at 0, so a later switch to another step sends
					// on its first tick.
					case 0: {
						parent.state = 0;
						break;
					}
					case 1: {
						// Box-status query, resent every 16 ticks until resumeState changes.
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x74;
							
							frame.subtype = (byte)0x04;					
							frame.payload[0] = (byte)0x01;	
							frame.payload[1] = (byte)0x00;
							frame.payload[2] = (byte)0x00;
							frame.payload[3] = (byte)0x00;
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Box status");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 15) {
								parent.state = 0;
							}
						}
						break;
					}
					case 2: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x80;
							
							final CertificateBlock block = new CertificateBlock();			
							// The name is padded or truncated to 48 bytes, as in the click
							// listener.
							block.leadingBlock = Arrays.copyOf(parent.userName.getBytes(), 48);
							// The password is added only in mode 0 after finish set connectCount
							// to 2; otherwise trailingBlock stays as CertificateBlock builds it.
							if (parent.mode == 0 && parent.connectCount > 1) {
								block.trailingBlock = Arrays.copyOf(parent.password.getBytes(), 128);
							}
										
							frame.subtype = (byte)0xb0;
							frame.payload = block.toBytes();
							
							// Unlike the other steps, this send is addressed with parent.node,
							// which the connect listener stores on a completed connection.
							NetServiceClient.getInstance().sendData(frame.toBytes(), parent.node, 2);
							Logger.log("ActivityUserMidwayServerLogin", "Check Account by Server");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 20) {
								parent.state = 0;
							}
						}
						break;
					}
					case 3: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x15;
							
							final ControlPacket packet = new ControlPacket();
							packet.typeCode = 32;
							packet.subCode = 0;
							// Writes parent.server into packet.body from offset 0; step 7 writes
							// parent.serverDetail into the same layout instead.
							parent.server.serializeInto(packet.body, 0);			
														
							frame.subtype = (byte)0xfc;
							frame.payload = packet.toBytes();
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Setting Box(Server) - 1");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 20) {
								parent.state = 0;
							}
						}
						break;
					}
					case 4: {
						// Same request as step 8; the two differ only in their log text.
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x13;
							
							frame.payload[0] = (byte)0x20;
										
							frame.subtype = (byte)0x01;
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Getting Box(Server) - 1");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 15) {
								parent.state = 0;
							}
						}
						break;
					}
					case 5: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x70;
							
							final KeyBlockA block = new KeyBlockA();
							block.sessionId = 0L;
							// keyA and keyB refer to the server's own arrays, so they carry
							// whatever blocks parent.server holds at send time.
							block.keyA = parent.server.leadingBlock;
							block.keyB = parent.server.trailingBlock;
														
							frame.subtype = (byte)0xb8;
							frame.payload = block.toBytes();
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "New Account");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 20) {
								parent.state = 0;
							}
						}
						break;
					}
					case 6: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x6c;
							
							frame.subtype = (byte)0x08;	
							// 8-byte zero value, little-endian
							frame.payload[0] = (byte)(0L & 0xffL);
							frame.payload[1] = (byte)(0L >> 8 & 0xffL);
							frame.payload[2] = (byte)(0L >> 16 & 0xffL);
							frame.payload[3] = (byte)(0L >> 24 & 0xffL);
							frame.payload[4] = (byte)(0L >> 32 & 0xffL);
							frame.payload[5] = (byte)(0L >> 40 & 0xffL);
							frame.payload[6] = (byte)(0L >> 48 & 0xffL);
							frame.payload[7] = (byte)(0L >> 56 & 0xffL);
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Confirm Account");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 20) {
								parent.state = 0;
							}
						}
						break;
					}
					case 7: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x15;
							
							final ControlPacket packet = new ControlPacket();
							packet.typeCode = 32;
							packet.subCode = 0;
							// Same settings frame as step 3, filled from parent.serverDetail.
							parent.serverDetail.serializeInto(packet.body, 0);
														
							frame.subtype = (byte)0xfc;
							frame.payload = packet.toBytes();
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Setting Box(Server) - 2");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 20) {
								parent.state = 0;
							}
						}
						break;
					}
					case 8: {
						if (parent.state == 0) {
							final FrameBlock frame = new FrameBlock();
							frame.sequence = (byte)0x13;
							
							frame.payload[0] = (byte)0x20;
										
							frame.subtype = (byte)0x01;
							
							NetServiceClient.getInstance().sendData(frame.toBytes());
							Logger.log("ActivityUserMidwayServerLogin", "Getting Box(Server) - 2");						
							parent.state++;
						}
						else {
							parent.state++;
							if (parent.state > 15) {
								parent.state = 0;
							}
						}
						break;
					}
				}
			}
		}
	}
}
