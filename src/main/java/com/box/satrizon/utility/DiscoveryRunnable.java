package com.box.satrizon.utility;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.UUID;

/**
 * Thread UDPOnvifSearch: while searching is raised, sends one WS-Discovery Probe for network video
 * transmitters to port 3702 of the LAN broadcast address, and passes every reply to
 * handleProbeMatch until stopped. The target can be set through the system properties
 * iotshome.onvif.host / iotshome.onvif.port (e.g. 127.0.0.1 for a stand-in camera).
 */
class DiscoveryRunnable implements Runnable {
    static final String PROBE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\""
            + " xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
            + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\""
            + " xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\"><e:Header>"
            + "<w:MessageID>uuid:%s</w:MessageID><w:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</w:To>"
            + "<w:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</w:Action></e:Header>"
            + "<e:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></e:Body></e:Envelope>";

    final OnvifDiscovery discovery;

    DiscoveryRunnable(OnvifDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(1000);
            while (!discovery.stopped) {
                if (discovery.searching) {
                    discovery.searching = false;
                    String host = System.getProperty("iotshome.onvif.host");
                    if (host == null) host = discovery.findBroadcastAddress();
                    if (host != null) {
                        byte[] probe = String.format(PROBE, UUID.randomUUID()).getBytes();
                        socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(host),
                                Integer.getInteger("iotshome.onvif.port", 3702)));
                    }
                }
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                    discovery.handleProbeMatch(new String(reply.getData(), 0, reply.getLength()));
                } catch (SocketTimeoutException e) {
                    // no reply within a second: look at the flags again
                }
            }
        } catch (IOException e) {
            Logger.error("OnvifDiscovery", "search failed: " + e.getMessage());
        }
    }
}
