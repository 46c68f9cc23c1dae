/*
 * Callbacks that TimedWorker calls on its own thread when run begins and when it ends.
 */
package com.box.satrizon.iotshome.widget;

public interface WorkerListener {
    public void onWorkerStop(TimedWorker worker);

    public void onWorkerStart(TimedWorker worker);
}
