package com.box.satrizon.iotshome.widget;

/**
 * WorkerListener with empty callbacks, which TimedWorker installs as its listener when it is
 * created.
 */
class WorkerListenerAdapter
        implements WorkerListener {
    final TimedWorker worker;

    WorkerListenerAdapter(TimedWorker worker2) {
        this.worker = worker2;
    }

    @Override
    public void onWorkerStop(TimedWorker worker) {
    }

    @Override
    public void onWorkerStart(TimedWorker worker) {
    }

}
