/*
 * Polls the owning service's nodes every 20 ms, one node per pass in round-robin order. For a node
 * that is logging, FrameIo moves bytes from its exRecvBuffer into a local ring buffer. Once 262
 * bytes are present, they are copied out as one frame and given to handlePacket and
 * saveDeviceStatus, and the frame may then be sent to replyMessenger. The loop ends on interrupt,
 * when stopping is set, or when offlineMode becomes 0 or 1.
 */
package com.box.satrizon.netservice;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.box.satrizon.connection.DeviceRecord;

class PollWorker implements Runnable {

	final CSTBNetService owner;

	PollWorker(CSTBNetService owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Capacity 263, one more than the 262-byte frame taken out.
		RingBuffer buffer = new RingBuffer(263);
		while (Thread.interrupted() == false && !owner.stopping) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			if (owner.stopping || Thread.interrupted()) {
				break;
			}
			// Offline modes 0 and 1 end the polling
			if (owner.offlineMode != 0
					&& owner.offlineMode != 1) {
				int count = owner.getNodeCount();
				if (count > 0) {
					// pollWorkerRetryCount lives on the owner and is advanced then wrapped; with 3
					// nodes it goes 0, 1, 2, 0.
					owner.pollWorkerRetryCount++;
					if (owner.pollWorkerRetryCount >= count) {
						owner.pollWorkerRetryCount = 0;
					}
					ConnectionSlot tempNode = owner.getNode(owner.pollWorkerRetryCount);
					if ((tempNode != null) && tempNode.isLogging()) {
						// Leftover bytes from the previous pass are cleared before this node's
						// data is taken.
						if (!buffer.isEmpty()) {
							FrameIo.clear(buffer);
						}
						// Status 0 copies the node's pending bytes in, status 2 discards them, and
						// other values leave both buffers untouched.
						switch (FrameIo.status(tempNode.exRecvBuffer)) {
						case 0:
							FrameIo.store(tempNode.exRecvBuffer, buffer);
							break;
						case 2:
							FrameIo.discard(tempNode.exRecvBuffer);
							break;
						default:
							break;
						}
						if (buffer.size() >= 262) {
							byte[] frame = new byte[262];
							FrameIo.copyOut(buffer, frame);
							DeviceRecord temp = new DeviceRecord();
							// Serial fields start at zero before handlePacket fills the record.
							temp.serialHigh = 0;
							temp.serialLow = 0;
							boolean b = owner.handlePacket(frame,
									3, 0, tempNode, temp);
							owner.saveDeviceStatus(3, temp);
							// Forwards only when handlePacket returned true, a duty node exists
							// whose boxId is 0 or matches this node, and a reply messenger is set.
							if (b
									&& ((owner.dutyNode == null) ? false : (owner.dutyNode.boxId == 0)
											|| (owner.dutyNode.boxId == tempNode
													.getBoxId()))
									&& (owner.replyMessenger != null)) {
								Bundle rvBun = new Bundle();
								rvBun.putInt("KIND", 3);
								rvBun.putSerializable("NODE",
										tempNode.copySettings());
								rvBun.putByteArray("DATA", frame);
								Message rvMsg = new Message();
								rvMsg.what = 8;
								rvMsg.setData(rvBun);
								try {
									owner.replyMessenger.send(rvMsg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {
				break;
			}
		}
	}
}
