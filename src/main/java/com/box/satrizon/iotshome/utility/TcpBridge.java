/*
 * Loopback-only TCP endpoint on a fixed port that relays byte arrays between the app and one local
 * client. Callers enqueue outgoing arrays and set a DataListener for incoming data. start binds
 * the server socket and launches TcpBridgeTask, which does the socket work on its own thread using
 * the fields shared here. markNewConnection makes that worker drop its client and accept the next
 * one, and stop ends the worker and releases the port.
 */
package com.box.satrizon.iotshome.utility;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.utility.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TcpBridge
{
    int port;

    /**
     * Filled by enqueue on any thread and drained by the worker thread, hence the concurrent
     * queue.
     */
    volatile ConcurrentLinkedQueue pending;
    ServerSocket serverSocket;
    volatile boolean needAccept;
    boolean stopped;
    Thread worker;
    Runnable acceptTask = new TcpBridgeTask(this);
    DataListener listener;

    public TcpBridge(int port)
    {
        this.port = port;
        this.pending = new ConcurrentLinkedQueue<byte[]>();
        // Starts true so the worker's first pass goes straight to accept.
        this.needAccept = true;
    }

    public void setListener(DataListener listener)
    {
        this.listener = listener;
    }

    public void enqueue(byte[] data)
    {
        if(this.pending == null) return;
        if(data == null) return;
        // Null, empty or post-stop data is dropped silently rather than queued.
        if(data.length <= 0) return;
        if(this.stopped) return;

        this.pending.offer(data);
    }

    public boolean start()
    {
        // A bind failure is logged and start returns false without starting the worker.
        if(this.serverSocket == null || this.serverSocket.isClosed())
        {
            try
            {
                this.serverSocket = new ServerSocket(this.port, 50, InetAddress.getLoopbackAddress());
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }

        this.stopped = false;
        
        if(this.worker == null || !this.worker.isAlive() || this.worker.isInterrupted())
        {
            // Leftover arrays are discarded only when a new worker is started.
            this.pending.clear();
            this.worker = new Thread(this.acceptTask);
            this.worker.start();
        }

        Logger.info("TCPBridge", "Bridge Start");

        return true;
    }

    public void stop()
    {
        this.stopped = true;
        if(this.worker != null) this.worker.interrupt();
        this.worker = null;
        // An interrupt does not end a worker waiting in accept; closing the socket does, and frees the port.
        try
        {
            if(this.serverSocket != null) this.serverSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        Logger.info("TCPBridge", "Bridge Stop");
    }

    public void markNewConnection()
    {
        this.needAccept = true;
    }
 }
