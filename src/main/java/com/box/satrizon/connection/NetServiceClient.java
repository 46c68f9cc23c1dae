/*
 * Process-wide singleton client for CSTBNetService. connect stores its parameters and binds. When
 * MainServiceConnection receives the binder, sendInitMessage takes the service instance and its
 * Messenger, sends the connect message (what 1) with replyMessenger attached, and starts a
 * HeartbeatTask thread. Later commands go out as Messages with Bundles, while other calls invoke
 * the service object directly and do nothing until an instance is held. A list of DataPortClient
 * handlers, unique per port, passes its data to CallbackForwarder. disconnect stops the heartbeat
 * and the handlers, and release also unbinds and clears the stored connect parameters.
 */
package com.box.satrizon.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.DataPortClient;
import com.box.satrizon.netservice.DataPortListener;
import com.box.satrizon.netservice.ServiceBinder;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;

public class NetServiceClient {
    //Connection status
    private boolean connected;

    //Singleton pattern
    private static volatile NetServiceClient instance = null;

    //Current node and kind
    ChannelSettings currentNode;
    int currentKind;

    ArrayList nodes;

    //Service connection
    private boolean bound;
    Context context;
    /**
     * bindConnection serves full connections. probeConnection only captures the service instance
     * and then unbinds.
     */
    private ServiceConnection bindConnection = new MainServiceConnection(this);
    ServiceConnection probeConnection = new ProbeServiceConnection(this);
    private Messenger replyMessenger;
    Messenger serviceMessenger;

    //Data flow listener
    DataListener statusCallback;
    ConnectListener dataCallback;

    //Equipment variables
    Runnable pollTask = new HeartbeatTask(this);
    private Thread pollThread;
    boolean stopped;
    public String[] deviceNames;
    long[] deviceIds;

    CSTBNetService netService = null;
    private ArrayList requestHandlers;
    DataPortListener netListener;
    DataListener connectCallback;
    ConnectListener failCallback;
    ChannelSettings bindNode;
    int bindKind;
    int extraMode;

    /**
     * Field initializers run before the constructor body, so replyHandler already exists when the
     * constructor wraps it in replyMessenger.
     */
    @SuppressLint("HandlerLeak")
    Handler replyHandler = new ConnectionHandler(this);
    private NetServiceClient() {
        currentNode = null;
        currentKind = 0;
        nodes = new ArrayList();
        connected = false;
        requestHandlers = new ArrayList();

        statusCallback = null;
        dataCallback = null;
        context = null;
        connectCallback = null;
        failCallback = null;
        bound = false;
        stopped = false;
        netService = null;
        bindNode = null;
        bindKind = 0;
        pollThread = null;

        replyMessenger = new Messenger(replyHandler);
        serviceMessenger = null;

        netListener = new CallbackForwarder(this);
    }

	//Get singleton instance
	public static final NetServiceClient getInstance() {
		if (instance == null) {
			synchronized (NetServiceClient.class) {
				if (instance == null) {
					instance = new NetServiceClient();
				}
			}
		}
		return instance;
	}

    /**
     * This is reached from onServiceConnected, which runs on the main thread, so the optional 500
     * ms sleep blocks that thread. The extra check reads the field extraMode, which connect set to
     * the same value as the parameter.
     */
    void sendInitMessage(IBinder service, ChannelSettings node, int kind, long[] devList, int extraMode) {
        netService = ((ServiceBinder) service).getService();
        serviceMessenger = netService.serviceMessenger;
        //In extra check mode, pause 0.5 seconds when the service reports a positive status
        if ((this.extraMode & 1) > 0) {
            int code = queryStatus(10);
            if (code > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) { ex.printStackTrace(); }
            }
        }
        //Collect initial data
        Bundle bundle = new Bundle();
        bundle.putSerializable("NODE", node);
        bundle.putInt("KIND", kind);
        bundle.putLongArray("DEVLIST", devList);
        bundle.putInt("EXTRAMODE", extraMode);
        //Connection action
        Message msg = new Message();
        msg.replyTo = replyMessenger;
        msg.what = 1;
        msg.setData(bundle);
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
                // connected becomes true only after the message is handed over. A RemoteException
                // leaves it false and starts no heartbeat thread.
                connected = true;
                //Keep-alive until disconnect
                stopped = false;
                // A heartbeat thread that is still alive is reused, so reconnecting does not start
                // a second one.
                if (pollThread == null || !pollThread.isAlive()) {
                    pollThread = new Thread(pollTask);
                    pollThread.start();
                }
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            connected = false;
        }
    }

    //Service startup
    public static boolean startService(Context context) {
        return startServiceWithTag(context, "", "");
    }

    //Start the service from the given package, logging the tag
    @SuppressLint("NewApi")
    public static boolean startServiceWithTag(Context context, String tag, String packageName) {
        boolean start = false;
        if (context == null) return start;
        if (packageName == null || packageName.equals("")) packageName = context.getPackageName();
        synchronized (context) {
            if ( !NetworkUtils.isServiceRunning(CSTBNetService.class, context) ) {
                Intent intent = new Intent("com.box.satrizon.CSTBNetService");
                intent.setPackage(packageName);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    start = true;
                    if ( tag != null && !tag.equals("") ) {
                        Logger.log("CSTBNetClientDirect", "start Service : " + tag);
                        start = true;
                    }
                } catch (IllegalStateException ex) { ex.printStackTrace(); }
            }
        }
        return start;
    } 

    //Stop service
    public static void stopService(Context context) {
        if (context != null && NetworkUtils.isServiceRunning(CSTBNetService.class, context)) {
            Intent intent = new Intent("com.box.satrizon.CSTBNetService");
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
        }
    }

    //Disconnect the current connection
    public void disconnect() {
        Message msg = new Message();
        msg.what = 2;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException ex) { ex.printStackTrace(); }
        stopped = true;

        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
        }

        statusCallback = null;
        dataCallback = null;

        //Network API
        if (requestHandlers.size() > 0) {
            for (Object o: requestHandlers) {
                DataPortClient client = (DataPortClient) o;
                client.stop();
            }
            requestHandlers.clear();
        }

        connected = false;
        currentNode = null;
        currentKind = 0;
    }

    //Find the node matching the probe
    public ChannelSettings queryNode(ChannelSettings probe) {
        if (netService == null) return null;
        return netService.findNode(probe);
    }

    //Send the device kind to the service
    public void sendKindMessage(int kind) {
        Bundle bundle = new Bundle();
        bundle.putInt("KIND", kind);
        Message msg = new Message();
        msg.what = 3;
        msg.setData(bundle);
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException ex) { ex.printStackTrace(); }
    }

    //Update device parameters
    public void sendRecord(int whichKind, DeviceRecord device) {
        if (netService != null) {
            netService.saveDeviceStatus(whichKind, device);
        }
    }

    public void connect(Context context, ChannelSettings node, int kind, DataListener statusCallback, ConnectListener dataCallback) {
        connect(context, node, kind, statusCallback, dataCallback, 0);
    }
    public void connect(Context context, ChannelSettings node, int kind, DataListener statusCallback, ConnectListener dataCallback, int extraMode) {
        connect(context, node, kind, null, statusCallback, dataCallback, extraMode);
    }
    public void connect(Context context, ChannelSettings node, int kind, long[] devList, DataListener statusCallback, ConnectListener dataCallback) {
        connect(context, node, kind, devList, statusCallback, dataCallback, 0);
    }
    /**
     * Only stores the parameters and binds; the connect message itself is sent later,
     * asynchronously, from MainServiceConnection. BIND_AUTO_CREATE creates the service if it is
     * not running, and bound is set whatever bindService returns.
     */
    public void connect(Context context, ChannelSettings node, int kind, long[] devList, DataListener statusCallback, ConnectListener dataCallback, int extraMode) {
        this.context = context;
        this.connectCallback = statusCallback;
        this.failCallback = dataCallback;
        bindNode = node;
        bindKind = kind;
        deviceIds = devList;
        this.extraMode = extraMode;
        Intent intent = new Intent("com.box.satrizon.CSTBNetService");
        intent.setPackage(this.context.getPackageName());
        this.context.bindService(intent, bindConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    //Set status callback
    public void setStatusCallback(DataListener cb) {
        statusCallback = cb;
    }

    //Set data callback
    public void setDataCallback(ConnectListener cb) {
        dataCallback = cb;
    }

    /**
     * A null argument is ignored, so the current instance is kept.
     */
    public void setNetService(CSTBNetService net) {
        if (net != null) {
            netService = net;
        }
    }

    //Send data to the current node
    public void sendData(byte[] data) {
        // Uses currentNode and currentKind, which disconnect resets, so this does nothing while
        // currentNode is null.
        sendData(data, currentNode, currentKind, false);
    }
    public void sendData(byte[] data, ChannelSettings customNode, int customKind) {
        sendData(data, customNode, customKind, false);
    }
    //pass=true: no acknowledgement required
    public void sendData(byte[] data, ChannelSettings customNode, int customKind, boolean pass) {
        if (data == null || customNode == null) return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("DATA", data);
        bundle.putSerializable("NODE", customNode);
        bundle.putInt("KIND", customKind);
        bundle.putBoolean("SKIPACK", pass);
        Message msg = new Message();
        msg.what = 7;
        msg.setData(bundle);
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            } else {
                if (netService != null && netService.serviceMessenger != null) {
                    netService.serviceMessenger.send(msg);
                }
            }
        } catch (RemoteException ex) { ex.printStackTrace(); }
    }

    //Pass data to the handler registered on the port
    public boolean sendToHandler(int port, byte[] data) {
        if (port <= 0) return false;
        if (data == null || data.length <= 0) return true;
        for (Object o: requestHandlers) {
            DataPortClient client = (DataPortClient) o;
            if (port == client.getPort()) {
                return client.enqueue(data);
            }
        }
        return false;
    }

    //Register a data port client for the address and port
    public boolean registerHandler(Byte group, String address, int port) {
        boolean registered = port > 0;
        if (address.equals("")) registered = false;

        if (registered) {
            //Find if there is one on this port
            boolean found = false;
            for (Object o: requestHandlers) {
                DataPortClient client = (DataPortClient) o;
                if ( port == client.getPort() ) {
                    found = true;
                    break;
                }
            }
            if (!found) {//Registration
                DataPortClient dcl = new DataPortClient();
                registered = dcl.start(group, address, port);
                if (registered) {
                    dcl.setListener(netListener);

                    requestHandlers.add(dcl);
                }
            }
        }

        return registered;
    }

    //Stop and remove the handler on the port
    public void unregisterHandler(int port) {
        if (requestHandlers.size() > 0) {
            for (int i=0; i<requestHandlers.size(); i++) {
                DataPortClient client = (DataPortClient) requestHandlers.get(i);
                if (client.getPort() == port) {
                    client.stop();
                    requestHandlers.remove(i);
                    break;
                }
            }
        }
    }

    //Disconnect and unbind from the service
    public void release() {
        disconnect();
        if (context != null && bound) {
            try {
                context.unbindService(bindConnection);
            } catch (RuntimeException ex) { ex.printStackTrace(); }
        }
        context = null;
        connectCallback = null;
        failCallback = null;
        bindNode = null;
        bindKind = 0;
        bound = false;
    }

    //Sent location
    public void sendServerLocation(int where) {
        //Tell the service where the server is
        Bundle bundle = new Bundle();
        bundle.putInt("WHEREISSERVER", where);
        Message msg = new Message();
        msg.what = 11;
        msg.setData(bundle);
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException ex) { ex.printStackTrace(); }
    }

    /**
     * Returns the service's resetServerSocket result, or 0 when no instance is held;
     * sendInitMessage uses type 10.
     */
    public int queryStatus(int type) {
        if (netService != null) {
            return netService.resetServerSocket(type);
        }
        return 0;
    }

    public void requestSync() {
        //Command information
        Message msg = new Message();
        msg.what = 10;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException ex) { ex.printStackTrace(); }
    }

    //Bind only to obtain the service instance
    public void bindForQuery(Context context) {
        if (netService == null) {
            this.context = context;
            Intent intent = new Intent("com.box.satrizon.CSTBNetService");
            intent.setPackage(this.context.getPackageName());
            this.context.bindService(intent, probeConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * This and the next three methods each forward to one service method when an instance is held,
     * and otherwise do nothing.
     */
    public void suspendNet() {
        if (netService != null) {//Connected
            netService.requestLocalRefresh();
        }
    }
    public void resumeNet(){
        if (netService != null) {//Connected
            netService.requestServerSearch();
        }
    }
    public void stopNet() {
        if (netService != null) {
            netService.startExternalSearch();
        }
    }
    public void restartNet() {
        if (netService != null) {
            netService.saveServerDevices();
        }
    }

    //************************* Properties ************************

    //Get connection status
    public boolean isConnected() {
        return connected;
    }

    //Get status code
    public int getStatusCode() {
        // Gives the service's offlineMode value, or 0 when there is no instance.
        return netService == null ? 0 : netService.offlineMode;
    }

    //Get node
    public ArrayList getNodes() {
        // Without a service it returns a new empty list rather than null.
        return netService == null ? new ArrayList() : netService.getNodeStatuses();
    }

    //Is running?
    public boolean isRunning() {
        return netService == null ? false : netService.isConnected();
    }

    //Get server
    public String getNetName() {
        return netService == null ? "" : netService.getServerIp();
    }
}
