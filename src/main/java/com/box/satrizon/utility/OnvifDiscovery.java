/*
 * Tracks ONVIF devices found on the local network, keeping one OnvifClient per device UUID.
 * handleProbeMatch takes the text of a probe-match reply, extracts the endpoint UUID and service
 * URL, and creates and starts a client for each new UUID before notifying the listener. Clients
 * report back through a forwarder that relays to the same listener. A thread named UDPOnvifSearch
 * runs searchTask, sharing the volatile stopped and searching flags. Adding to the client list,
 * listing it and looking up credentials all synchronize on this object.
 */
package com.box.satrizon.utility;

import java.math.BigInteger;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.UUID;

public class OnvifDiscovery {
    /**
     * Becomes the listener of every new client. It reads listener on each call, so a later
     * setListener still takes effect for existing clients.
     */
    DeviceCallback callback = new DiscoveryCallbackForwarder(this);

    Runnable searchTask = new DiscoveryRunnable(this);

    /**
     * Holds OnvifClient objects; handleProbeMatch adds at most one per UUID.
     */
    ArrayList clients = new ArrayList();

    private Thread thread = null;

    /**
     * stopped stays true until startSearch clears it. searching is raised by both startSearch and
     * requestRefresh.
     */
    volatile boolean stopped = true;
    volatile boolean searching = true;

    DiscoveryListener listener;

    /**
     * Returns the text after the first startStr up to the next endStr, or null if either marker is
     * missing.
     */
    private String extractBetween(String source, String startStr, String endStr) {
        String result = null;
        int start  = source.indexOf(startStr);
        if (start != -1){
            String tmp = source.substring(start + startStr.length());
            int end = tmp.indexOf(endStr);
            if (end != -1){
                result = tmp.substring(0, end);
            }
        }
        return result;
    }

    void handleProbeMatch(String probeMatch) {
        String probeAddress = extractBetween(probeMatch, "Address>", "<");
        String probeXaddr = extractBetween(probeMatch, "XAddrs>", "<");

        if (probeAddress == null || probeXaddr == null)
            return;

        String probeUUID = "";
        try {
            // The third colon-separated part of the address is taken as the UUID text; an address
            // with fewer parts is rejected.
            probeUUID = probeAddress.split(":")[2];
        }
        catch (ArrayIndexOutOfBoundsException e) { }

        if (probeUUID == null || probeUUID.equals(""))
            return;


        String url = "";
        try {
            url = probeXaddr.split(" ")[0];
        }
        catch (ArrayIndexOutOfBoundsException e) { }

        if (url == null || url.equals(""))
            return;

        UUID uuid = null;
        try {
            // The 32 hex digits are split into high and low 64-bit halves. longValue keeps the low
            // 64 bits, so halves above Long.MAX_VALUE still give the right bit pattern. A non-hex
            // string throws NumberFormatException, an IllegalArgumentException, and a string that
            // is too short throws StringIndexOutOfBoundsException; both end the method.
            String hex = probeUUID.replace("-", "");
            BigInteger bigHigh = new BigInteger(hex.substring(0, 16), 16);
            BigInteger bigLow = new BigInteger(hex.substring(16), 16);
            uuid = new UUID(bigHigh.longValue(), bigLow.longValue());
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        String host = "";
        if (url != null && !url.equals("")) {
            String address = url.replace("http://", "").split("/")[0];
            if (address.contains(":")) {
                String values[] = address.split(":");
                if (values.length >= 2)
                    host = values[0];
            }
            else
                host = address;
        }

        host = host.trim();

        // A repeated reply for a UUID already in the list creates nothing and fires no callback.
        boolean found = false;
        Iterator iterator = clients.iterator();
        OnvifClient client;
        while(iterator.hasNext()){
            client = (OnvifClient)iterator.next();
            CameraInfo deviceInfo = (CameraInfo)client.deviceInfo;
            if (deviceInfo.uuid.equals(uuid)) {
                found = true;
                break;
            }
        }

        if (!found) {
            client = new OnvifClient();
            client.deviceInfo.uuid = uuid;
            client.deviceInfo.uuidText = probeUUID;
            client.deviceInfo.host = host;
            client.deviceInfo.xAddr = url;

            // The worker starts at once, before any credentials have been set through
            // setDeviceCredentials.
            client.setListener(callback);
            client.startWorker();

            synchronized (this) {
                clients.add(client);
            }

            // onSearchComplete fires once for each newly found device, not once per search.
            if (listener != null)
                listener.onSearchComplete();
        }
    }

    /**
     * Returns the first broadcast address of a non-loopback interface, without the leading slash
     * that InetAddress.toString adds, or null when no interface has one. The preferIPv4Stack
     * property it sets applies to the whole process.
     */
    final String findBroadcastAddress() throws SocketException {
        System.setProperty("java.net.preferIPv4Stack", "true");
        for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements();) {
            NetworkInterface ni = niEnum.nextElement();
            if (!ni.isLoopback()) {
                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                    if (interfaceAddress.getBroadcast() != null) {
                        String s = interfaceAddress.getBroadcast().toString();
                        return s.substring(1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list of deviceInfo.snapshot() results, keeping only selected devices when
     * selectedOnly is true. Being synchronized, it cannot overlap the add in handleProbeMatch.
     */
    public synchronized ArrayList collectDevices(boolean selectedOnly) {
        ArrayList list = new ArrayList();
        Iterator iterator = clients.iterator();
        OnvifClient onvifClient;
        while(iterator.hasNext()){
            onvifClient = (OnvifClient)iterator.next();
            if (selectedOnly) {
                if (onvifClient.deviceInfo.selected)
                    list.add(onvifClient.deviceInfo.snapshot());
            }
            else
                list.add(onvifClient.deviceInfo.snapshot());
        }
        return list;
    }

    public void setListener(DiscoveryListener l) {
        listener = l;
    }

    /**
     * Returns false while the search thread is alive. Both flags are set before the thread starts,
     * so it begins in the searching state.
     */
    public boolean startSearch() {
        boolean success = false;
        if (thread != null && thread.isAlive()) {
            success = false;
        }
        else {
            thread = new Thread(searchTask, "UDPOnvifSearch");
            stopped = false;
            searching = true;
            thread.start();
            success = true;
        }
        return success;
    }

    /**
     * Only raises the flag; it starts no thread.
     */
    public void requestRefresh() {
        searching = true;
    }

    /**
     * Looks up the client while holding the lock but starts it after releasing the lock, so
     * starting the worker does not hold up other users of this object. Returns false for an
     * unknown UUID.
     */
    public boolean setDeviceCredentials(UUID uuid, String username, String password) {
        OnvifClient client = null;

        synchronized (this) {
            Iterator iterator = clients.iterator();
            while(iterator.hasNext()){
                OnvifClient onvifClient = (OnvifClient)iterator.next();
                if (onvifClient.deviceInfo.uuid.equals(uuid)) {
                    client = onvifClient;
                    break;
                }
            }
        }

        boolean success;
        if (client == null)
            success = false;
        else {
            client.setCredentialsAndStart(username, password);
            success = true;
        }

        return success;
    }

    /**
     * Sets stopped, then keeps interrupting until the thread ends, so the caller blocks until the
     * search thread has exited.
     */
    public void stopSearch() {
        if (thread != null && thread.isAlive()) {
            stopped = true;
            do {
                thread.interrupt();
            } while (thread.isAlive());
        }

        thread = null;
    }

    public ArrayList getDevices() {
        return collectDevices(false);
    }

}
