/*
 * Handles connection results for the light control configuration screen. On success it stores the
 * new node and kind and reloads the device from the node's matching device list. If the client's
 * status code is 2 or 3, it then restarts the polling worker for serial codes 18 and 303; any
 * other status stops the worker and shows an error-mode alert. On a failure for the same box and
 * kind, it stops the worker and then either shows a final disconnect message or starts a
 * ConnectRetryController. That controller is kept in config.timer, and its state decides whether a
 * later failure counts as final.
 */
package com.box.satrizon.iotshome;

import java.util.ArrayList;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class LightCtrlConfigConnectListener implements ConnectListener {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigConnectListener(ActivityUserLightCtrlConfig config) {
		
		this.config = config;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings nodeC, int kindC) {
		
		// A success without a node is ignored and changes no state.
		if (nodeC == null) { return; }
		
		//停止计时器
		config.timer = null;
		
		//停止上一动作的确认框
		config.confirmDialog.dismissLoading();
		
		// The node and kind are stored before the list lookup below, which reads them.
		config.node = nodeC;
		config.kind = kindC;
		
		//依据节点分类更新当前灯光控制信息
		ArrayList<DeviceRecord> lights = null;
		
		// kind picks the light list: 1 uses entries, 3 uses externalEntries and 2 uses serverEntries. Any
		// other kind leaves the device unchanged.
		if (config.kind == 1) {
			
			lights = config.node.entries;
		} else
		if (config.kind == 3) {
			
			lights = config.node.externalEntries;
		} else
		if (config.kind == 2) {
			
			lights = config.node.serverEntries;
		}
		
		// lights stays null for a kind other than 1, 2 or 3, and the device is then left
		// unchanged.
		if (lights != null) {
			
			for (DeviceRecord light : lights) {
				
				// Matches on serialHigh and serialLow only. The first match is used and the loop
				// stops.
				if ( (light.serialHigh == config.device.serialHigh) && (light.serialLow == config.device.serialLow) ) {
					
					config.device.copyFrom(light);
					
					// Query data cached from an earlier 0x57 frame is applied again after
					// copyFrom, so the device carries it once more. Nothing is applied if no such
					// frame has arrived.
					if (config.deviceMode == 2) {
						
						if (config.deviceQueryV2 != null) {
							config.device.loadFromPosition(config.deviceQueryV2);
						}
						
					} else if (config.deviceMode == 1) {
						
						if (config.deviceQuery != null) {
							config.device.loadFromSkillInfo(config.deviceQuery);
						}
					}
					
					// This snapshot is the baseline that the data listener matches and compares
					// incoming records against.
					config.originalDevice = config.device.copy();
					
					config.refreshView();
					break;
				}
			}
		}
		
		//依据网络专用状态运作不同模式
		int StatusCode = NetServiceClient.getInstance().getStatusCode();
		
		// Only status codes 2 and 3 run the worker. Every other code takes the error-mode path
		// below.
		if ( (StatusCode == 2) || (StatusCode == 3) ) {
			
			if ( (config.kind == 2) && (config.node.compressed == false) ) {
				// On kind 2 with an uncompressed node, the box id is sent before polling starts.
				config.sendDeviceId(config.node.boxId);
			}
			
			// stop a still running worker and wait for it to end
			if (config.worker != null) {
				
				if (config.worker.isAlive()) {
					
					config.worker.interrupt();
					config.paused = true;
					// Busy-waits until the old worker has exited, so two workers never run
					// together. The calling thread is blocked for that time.
					while (config.worker.isAlive()) { ; }
				}
			}
			
			// Only serial codes 18 and 303 start a worker. Any other device gets no polling.
			if ( (config.device.serialCode == 18) || (config.device.serialCode == 303) ) {
				
				//创建线程
				config.paused = false;
				config.worker = null;
				config.worker = new Thread(config.updateTask);
				config.worker.start();
				
				// pending becomes true once any 0x57 frame arrives. Until then a 15000 ms (15 s)
				// wait is shown, with config.dataListener as its timeout listener.
				if (config.pending == false) {
					
					config.confirmDialog.setTimeoutListener(config.dataListener);
					config.confirmDialog.showForDuration(15000L);
				}
			}
			
		} else {
			
			// paused is set along with the interrupt, so a worker loop that checks the flag exits
			// even if it misses the interrupt.
			config.paused = true;
			
			if (config.worker != null) {
				if (config.worker.isAlive()) { config.worker.interrupt(); }
			}
			
			//提示错误
			config.confirmDialog.setPositiveListener(config.saveClick);
			config.confirmDialog.setNegativeListener(null);
			// The alert's OK button runs config.saveClick.
			config.confirmDialog.showAlert(true, 
					config.getString(R.string.dialog_title_message), config.getString(R.string.dialog_content_errormode));
		}
		
		return;
	}

	@Override
	public void onConnectFail(int statusCodeC, ChannelSettings nodeC, int kindC) {
		
		if (nodeC == null) { return; }
		// A failure for another box or another kind is ignored. config.node must already be set
		// for this check.
		if (nodeC.boxId != config.node.boxId) { return; }
		if (config.kind != kindC) { return; }
		
		config.paused = true;
		if (config.worker != null) {
			if (config.worker.isAlive()) { config.worker.interrupt(); }
		}
		
		//不可用时需提示错误
		if ((config.timer != null) && (config.timer.isRunning() == false)) { statusCodeC += 10000; }
		// Adding 10000 marks a failure as final when a timer exists but has stopped. For example,
		// status 4 becomes 10004, and the message lookup receives 4 again.
		if (statusCodeC >= 10000) {
			
			//提示错误
			config.confirmDialog.dismissLoading();
			
			config.confirmDialog.setPositiveListener(config.saveClick);
			config.confirmDialog.setNegativeListener(null);
			config.confirmDialog.showAlert(true, 
					config.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(config.getApplicationContext(), statusCodeC - 10000));
		} else {
			
			// A new retry controller starts only when none is running, so repeated failures during
			// a retry don't start a second one.
			if ((config.timer == null) || (config.timer.isRunning() == false)) {
				
				if (config.confirmDialog.isLoading() == false) { config.confirmDialog.show(); }
				
				// The controller is given just this device's serialLow as its list of ids.
				long[] sids = {config.device.serialLow};
				config.timer = new ConnectRetryController(config, statusCodeC, config.node, config.kind, sids, config.deviceListener, config.deviceCallback);
				config.timer.start();
			}
		}
		
		return;
	}

	@Override
	public void onLargeDataFail(String nameB, int kindB) {
		
		return;
	}
}
