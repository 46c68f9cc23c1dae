/*
 * Background loop that sends node-info requests for the selected node while the activity is not
 * paused and lastUpdateTime is non-zero. It exits as soon as either condition fails or the thread
 * is interrupted.
 */
package com.box.satrizon.iotshome;

class StatusPollTask implements Runnable {
	final ActivityUserNoBoxMain activity;
	StatusPollTask(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void run() {
		int cycle = 0;
        while (!Thread.interrupted()) {
            if (!activity.isPaused && activity.lastUpdateTime!=0) {
            	try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    // Restoring the interrupt flag lets the while condition end the loop on its
                    // next check.
                    Thread.currentThread().interrupt();
                }
                // The state is checked again after the sleep, so a pause or a timeout reset during
                // the 50 ms stops the loop without sending.
                if (!activity.isPaused && activity.lastUpdateTime!=0) {
                	// cycle runs from 0 to 9 at 50 ms per pass, so a request is sent on every
                	// tenth pass, roughly every 500 ms.
                	if(cycle==0) {
                		cycle++;
                		if(activity.selectedNode!=null) {
                			activity.sendNodeInfoRequest(activity.selectedNode, activity.selectedKind);
                		}
                	}
                	else {
                		cycle++;
                		if(cycle>=10) {
                			cycle = 0;
                		}
                	}
                }
                else {
                	break;
                }
            }
            else {
            	break;
            }
        }
	}
}
