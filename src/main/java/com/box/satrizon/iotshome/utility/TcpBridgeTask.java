/*
 * Worker loop behind TcpBridge. Every 5 ms it checks the bridge's stopped flag, accepts a client
 * whenever needAccept is set, writes at most one queued array to that client, and reads any bytes
 * already waiting for the listener. When the loop ends it closes the client and the server socket
 * and sets the bridge's serverSocket to null, so the next start binds a fresh one.
 */
package com.box.satrizon.iotshome.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

class TcpBridgeTask implements Runnable
{
    final TcpBridge bridge;

    TcpBridgeTask(TcpBridge bridge)
    {
        this.bridge = bridge;
    }

    /**
     * Reads only when available() reports waiting bytes, so the loop doesn't wait for data. It
     * reads at most 100 KiB per call, trimmed to the bytes actually read before reaching
     * onLargeDataRecv, and returns true whenever an input stream was obtained, even if nothing was
     * read.
     */
    private boolean readFromSocket(Socket socket)
    {
        boolean done = false;

        if(socket != null)
        {
            InputStream instr = null;
            try
            {
                instr = socket.getInputStream();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if(instr != null)
            {
                byte[] rcbuf = new byte[100*1024];
                int rcsize;
                byte[] output;

                try
                {
                    if(instr.available() > 0)
                    {
                        rcsize = instr.read(rcbuf);
                        output = Arrays.copyOf(rcbuf, rcsize);

                        if(this.bridge.listener != null)
                            this.bridge.listener.onLargeDataRecv("127.0.0.1", this.bridge.port, output);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                done = true;
            }
        }

        return done;
    }

    /**
     * Returns true once an output stream was obtained for non-empty data, whether or not the write
     * itself threw, because sent is set in finally.
     */
    private boolean writeToSocket(Socket socket, byte[] data)
    {
        boolean sent = false;

        OutputStream outstr;
        if(socket != null)
        {
            if (data != null)
            {
                if (data.length > 0)
                {
                    outstr = null;
                    try
                    {
                        outstr = socket.getOutputStream();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if (outstr != null)
                    {
                        try
                        {
                            outstr.write(data);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            sent = true;
                        }
                    }
                }
            }
        }

        return sent;
    }

    public void run()
    {
        if(this.bridge.serverSocket == null) return;

        Socket localSocket = null;
        byte[] outputBuf;

        while(true)
        {
            if(Thread.interrupted()) break;
            if(this.bridge.stopped) break;

            try
            {
                // An interrupt here is only logged and clears the flag, so after TcpBridge.stop it
                // is the stopped check below that ends the loop.
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if(this.bridge.stopped) break;

            // drop the current client and wait for a new one
            if(this.bridge.needAccept)
            {
                if(localSocket != null)
                {
                    try
                    {
                        localSocket.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    localSocket = null;
                }

                try
                {
                    // accept blocks this thread until a client connects or the server socket is
                    // closed. On failure localSocket stays null but needAccept is still cleared,
                    // so the loop idles until markNewConnection is called again or the bridge
                    // stops.
                    localSocket = this.bridge.serverSocket.accept();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                this.bridge.needAccept = false;
            }

            if(this.bridge.stopped) break;
            if(localSocket == null) continue;

            // Taking one array per pass, with the 5 ms sleep, limits sends to about 200 arrays a
            // second.
            if(!this.bridge.pending.isEmpty())
            {
                outputBuf = (byte[])this.bridge.pending.poll();
                writeToSocket(localSocket, outputBuf);
            }

            if(this.bridge.listener != null)
            {
                readFromSocket(localSocket);
            }
        }

        try
        {
            if(localSocket != null) localSocket.close();

            if(this.bridge.serverSocket != null)
            {
                this.bridge.serverSocket.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.bridge.serverSocket = null;
    }
}
