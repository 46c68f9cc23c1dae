package com.box.satrizon.iotshome.widget;

/**
 * Per-tick callback. TimedWorker passes itself and its arg field.
 */
public interface WorkerTask {
    public void onTick(TimedWorker timedWorker, Object obj);
}
