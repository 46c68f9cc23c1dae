package com.box.satrizon.utility;

import java.util.UUID;

/**
 * One ONVIF camera found by OnvifDiscovery: its WS-Discovery address (uuid, host, xAddr), the
 * credentials, and what SoapRunnable learned: selected once the camera answered, verified with
 * port and tail (the path) once its RTSP stream URI was read.
 */
public class CameraInfo {
    public UUID uuid;
    public String uuidText = "";
    public String host = "";
    public String xAddr = "";
    public String username = "";
    public String password = "";
    public volatile boolean selected;
    public volatile boolean verified;
    public int port;
    public String tail = "";

    /** A copy, so a list handed out is not changed by the client's worker. */
    public CameraInfo snapshot() {
        CameraInfo c = new CameraInfo();
        c.uuid = uuid;
        c.uuidText = uuidText;
        c.host = host;
        c.xAddr = xAddr;
        c.username = username;
        c.password = password;
        c.selected = selected;
        c.verified = verified;
        c.port = port;
        c.tail = tail;
        return c;
    }
}
