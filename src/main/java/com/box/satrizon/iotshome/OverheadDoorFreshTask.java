/*
 * Runs on a worker thread and counts statusCode up in 65 ms steps, with handler message 0 sent at
 * the start and message 1 at the end. The loop ends on an interrupt, when stopping is set, or once
 * statusCode exceeds 45, which resets it to 0. Message 1 is sent in every one of these cases.
 */
package com.box.satrizon.iotshome;

class OverheadDoorFreshTask implements Runnable
{
    private final ActivityUserOverheaddoor2Config activity;

    OverheadDoorFreshTask (ActivityUserOverheaddoor2Config activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.mHandler.sendEmptyMessage(0);
        while (Thread.interrupted() == false)
        {
            if (activity.stopping)
                break;
            try
            {
                // An interrupt during the sleep is caught and ends the loop.
                Thread.sleep(65);
            }
            catch (InterruptedException x)
            {
                break;
            }
            if (activity.stopping)
                break;
            // Starting from statusCode 0, the counter reaches 46 after 46 sleeps. The 47th check
            // resets it and exits, roughly 3 seconds in all.
            if (activity.statusCode > 45)
            {
                activity.statusCode = 0;
                break;
            }
            activity.statusCode++;
        }
        activity.mHandler.sendEmptyMessage(1);
    }
}
