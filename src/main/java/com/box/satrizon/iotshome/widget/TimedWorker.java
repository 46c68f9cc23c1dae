/*
 * Runs tick handlers on a background thread until it is stopped, a run limit is reached, or no
 * handlers remain. Handlers sit in a map keyed by a state object, and each pass looks up the
 * handler for the current state; setHandler and clearHandlers reset that state to 0. A handler
 * fires once at least intervalMillis has passed since the last fire, and the loop sleeps
 * sleepMillis between checks. start resets the counters and launches the thread. run clears thread
 * and sets stopped in its finally block, which is what start(true) waits for.
 */
package com.box.satrizon.iotshome.widget;

import java.util.HashMap;

public class TimedWorker implements Runnable{
    private int counter = 0;
    private String threadName = "";
    private Object threadTag = "";
    private int threadPriority = 5;
    /**
     * Volatile because stop and start write it from other threads while run reads it.
     */
    private volatile boolean stopped = true;
    private int executedCount = 0;
    /**
     * Sleep mode 1 to 6, default 4, which means 65 ms before the clamp.
     */
    private int intervalMode = 4;
    /**
     * A negative value means no limit.
     */
    private int maxExecutions = -1;
    private long intervalMillis = 0;
    private long sleepMillis = 0;
    private long lastRunTime = 0;
    /**
     * Key of the handler run on each pass. 0 matches the key used by setHandler.
     */
    private Object state = 0;
    HashMap handlers = new HashMap();
    private Object arg;
    private WorkerListener listener = new WorkerListenerAdapter(this);
    private Thread thread;

    public TimedWorker() {
        this.stopped = true;
    }

    // Loop sleep time depends on intervalMode and never exceeds intervalMillis.
    private void updateSleepMillis() {
        // Modes outside 1 to 6 keep the previous sleepMillis before the clamp.
        switch (this.intervalMode) {
            case 1:
                this.sleepMillis = 0;
                break;
            case 2:
                this.sleepMillis = 12;
                break;
            case 3:
                this.sleepMillis = 33;
                break;
            case 4:
                this.sleepMillis = 65;
                break;
            case 5:
                this.sleepMillis = 100;
                break;
            case 6:
                this.sleepMillis = this.intervalMillis;
                break;
        }
        // For example, mode 4 with intervalMillis 20 sleeps 20, not 65. With intervalMillis 0
        // every mode sleeps 0, so the loop checks without pausing.
        if (this.sleepMillis > this.intervalMillis)
            this.sleepMillis = this.intervalMillis;
    }

    private boolean shouldContinue() {
        // With maxExecutions 1, the loop ends once executedCount reaches 1, which is how runOnce
        // stops after a single tick.
        return (this.maxExecutions < 0 || this.executedCount < this.maxExecutions) && this.handlers != null && this.handlers.size() != 0 && !this.stopped;
    }

    public void clearHandlers() {
        this.handlers.clear();
        this.state = 0;
    }

    public void setMaxExecutions(final int val) {
        this.maxExecutions = val;
    }

    public void setIntervalMillis(final long val) {
        this.intervalMillis = val;
        updateSleepMillis();
    }

    /**
     * Replaces every handler with a single one under key 0 and resets state so the loop finds it.
     */
    public void setHandler(WorkerTask handler) {
        clearHandlers();
        putHandler(0, handler);
        this.state = 0;
    }

    public void putHandler(Object state, WorkerTask handler) {
        this.handlers.put(state, handler);
    }

    public boolean runWithInterval(WorkerTask handler, long intervalMillis) {
        setHandler(handler);
        // maxExecutions keeps whatever was set before, so after runOnce this still stops after one
        // tick unless the limit is reset.
        setIntervalMillis(intervalMillis);
        return start(false);
    }

    public boolean start(boolean waitIfAlive) {
        // With waitIfAlive true, stops any running loop and polls every 1 ms until run's finally
        // has cleared thread and set stopped. With false, returns false while a loop is still
        // live.
        if (waitIfAlive) {
            stop();
            while (!this.stopped || this.thread != null) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } else if (!this.stopped || this.thread != null) {
            return false;
        }
        updateSleepMillis();
        this.executedCount = 0;
        this.lastRunTime = 0;
        this.stopped = false;
        // A new Thread is made only when none is held. run nulls the field on exit, so each normal
        // start gets a fresh thread.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.setPriority(this.threadPriority);
            if (threadName.length() > 0) {
                this.thread.setName(threadName);
            }
        }
        this.thread.start();
        return true;
    }

    public Thread getThread() {
        return this.thread;
    }

    public boolean runOnce(WorkerTask handler) {
        setHandler(handler);
        // The interval is left unchanged, and because start resets lastRunTime to 0, the single
        // tick fires on the first pass.
        setMaxExecutions(1);
        return startAsync();
    }

    public boolean startAsync() {
        return start(false);
    }

    public void stop() {
        // The flag is set first, then the thread is interrupted, so a sleeping loop wakes and sees
        // the flag.
        this.stopped = true;
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
        }
    }

    @Override
    public void run() {
        this.listener.onWorkerStart(this);
        try {
        while (!stopped && shouldContinue()) {
            if (this.state == null) {
                // Throwing here still runs the cleanup in the finally block at the end of run.
                throw new WorkerStateException(this, "state cannot be null");
            }
            final WorkerTask handler = (WorkerTask) this.handlers.get(this.state);
            if (handler == null) {
                throw new WorkerStateException(this, "illeagal state :" + this.state);
            }

            // lastRunTime starts at 0, so the first pass always fires. For example, with interval
            // 1000 and sleep 65, checks land every 65 ms, so ticks come about every 1040 ms.
            if ((System.currentTimeMillis() - this.lastRunTime) >= this.intervalMillis) {
                this.lastRunTime = System.currentTimeMillis();
                // The count rises before the handler runs, so a handler that throws still counts.
                this.executedCount++;
                handler.onTick(this, this.arg);
            }

            try {
                if (this.sleepMillis > 0) {
                    Thread.sleep(this.sleepMillis);
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag does not end the loop; only the checks in
                // shouldContinue do.
                Thread.currentThread().interrupt();
            }
        }

        } finally {
        // Cleared in finally so start(true) sees the worker as idle even after a
        // WorkerStateException or a handler exception.
        this.thread = null;
        this.stopped = true;
        this.listener.onWorkerStop(this);
        }
    }
}
