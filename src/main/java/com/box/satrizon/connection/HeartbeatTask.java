/*
 * Sends message code 4 to the service messenger about every 600 ms as a keep-alive, stopping once
 * the thread is interrupted or the client's stopped flag is set.
 */
package com.box.satrizon.connection;

import android.os.Message;
import android.os.RemoteException;

class HeartbeatTask implements Runnable // keep-alive
{
    final NetServiceClient manager;

    HeartbeatTask(NetServiceClient inst)
    {
        manager = inst;
    }

    @Override
    public void run()
    {
        // ********** core msg for heart beating **********
        while ((!Thread.interrupted()) && (!manager.stopped))
        {
            Message msg = new Message();
            msg.what = 4;
            try
            {
                manager.serviceMessenger.send(msg);
            }
            catch (RemoteException e)
            {
                // A failed send is only logged; the loop keeps going and tries again on the next
                // round.
                e.printStackTrace();
            }

            try
            {
                // Sets the keep-alive interval; the flags are checked once per round, so stopping
                // can take up to one interval.
                Thread.sleep(600);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt(); // the loop ends on interrupt or once stopped is set
            }
        }
    }
}
