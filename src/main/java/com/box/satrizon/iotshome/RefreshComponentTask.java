/*
 * Calls the activity's updateComponent through the receive listener; that listener posts it with
 * runOnUiThread.
 */
package com.box.satrizon.iotshome;

class RefreshComponentTask implements Runnable {
    final OverheaddoorConfigRecvListener outer;

    RefreshComponentTask(OverheaddoorConfigRecvListener outer) { this.outer = outer; }
    
    @Override
    public void run() {
    	outer.activity.updateComponent();
    }
}
