package com.box.satrizon.iotshome.widget;

/**
 * Unchecked error thrown from TimedWorker.run for a null state or a missing handler, carrying the
 * worker.
 */
public class WorkerStateException extends RuntimeException {
    final TimedWorker worker;

    public WorkerStateException(TimedWorker worker2, String message) {
        super(message);
        this.worker = worker2;
    }
}
