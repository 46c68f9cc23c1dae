/*
 * Starts a pump task for each logging connection slot, polling the service's slots every 50 ms
 * until the thread is interrupted or service.stopping is set. For each non-null slot that is
 * logging but not yet initialized, an ExSocketPumpTask for the slot's serial is handed to
 * service.serverCheckPool, and the slot is marked initialized. When more than five submissions in
 * a row are rejected, the pool is shut down, its queued pump tasks are flagged to stop, every
 * logging slot is marked closedEx and a new cached pool takes over.
 */
package com.box.satrizon.netservice;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

//region ServerCheckTask
class ServerCheckTask implements Runnable
{
    final CSTBNetService service;

    ServerCheckTask(final CSTBNetService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        int
                failCount = 0,
                size, i;

        ConnectionSlot slot;
        ExSocketPumpTask pumpTask;
        List<Runnable> deadTaskList;

        while (true)
        {
            if (Thread.interrupted()) return;

            if (service.stopping) return;

            // The catch restores the interrupt flag, so the check right after the sleep returns
            // instead of running one more pass.
            try { Thread.sleep(50); }
            catch (InterruptedException ie) { Thread.currentThread().interrupt(); }

            if (service.stopping) return;
            if (Thread.interrupted()) return;

            size = service.getNodeCount();
            if (size <= 0) continue;

            // A terminated pool rejects every execute, so it is replaced before this pass submits
            // anything.
            if (service.serverCheckPool.isTerminated())
            {
                service.serverCheckPool = Executors.newCachedThreadPool();
            }

            for (i = 0; i < size; i++)
            {
                slot = service.getNode(i);
                if ((slot == null) || !slot.isLogging() || slot.initialized) continue;

                pumpTask = new ExSocketPumpTask(service, slot.serial);

                try
                {
                    service.serverCheckPool.execute(pumpTask);

                    // The slot is marked only after execute accepts the task, so a rejected slot
                    // keeps initialized false and is tried again on the next pass.
                    slot.initialized = true;

                    failCount = 0;
                }
                catch (RejectedExecutionException e)
                {
                    e.printStackTrace();

                    slot.closedEx = true;

                    // failCount resets on every accepted task, so serverCheckPool is rebuilt only
                    // after six rejections in a row, which may be spread over several passes.
                    failCount++;
                }
            }

            // Too many rejected tasks: restart the pool and mark all logging slots closed.
            if (failCount > 5)
            {
                // shutdownNow returns the tasks that were queued but never started; they are
                // flagged so they stop if they are ever run.
                deadTaskList = service.serverCheckPool.shutdownNow();
                if (deadTaskList != null)
                {
                    for (Runnable task : deadTaskList) ((ExSocketPumpTask) task).stopRequested = true;
                }

                for (i = 0; i < size; i++)
                {
                    slot = service.getNode(i);
                    if ((slot != null) && slot.isLogging()) slot.closedEx = true;
                }

                service.serverCheckPool = Executors.newCachedThreadPool();

                failCount = 0;
            }
        }
    }
}
//endregion
