/*
 * Tells the host's history adapter its items changed; HistoryPacketListener posts it to the UI
 * thread after each accepted frame.
 */
package com.box.satrizon.iotshome;

class NotifyDataChangedRunnable implements Runnable
{
    private final HistoryPacketListener listener;

    NotifyDataChangedRunnable(HistoryPacketListener host)
    {
        listener = host;
    }

    @Override
    public void run()
    {
        listener.history.adapter.notifyDataSetChanged();
    }
}
