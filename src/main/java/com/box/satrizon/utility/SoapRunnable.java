package com.box.satrizon.utility;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thread SoapCommunication of one OnvifClient: asks the camera's device service for its Media
 * service address (GetCapabilities), reads the media profiles (GetProfiles) and the RTSP stream
 * URI of the best one (GetStreamUri). Every request carries a WS-Security UsernameToken digest
 * when credentials are set. deviceInfo.selected is set once the camera answers, verified with
 * port and tail once the URI is read; the client's listener then hears of the camera.
 */
class SoapRunnable implements Runnable {
    static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\">%s<s:Body>%s</s:Body></s:Envelope>";
    static final String SECURITY = "<s:Header><Security s:mustUnderstand=\"1\""
            + " xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
            + "<UsernameToken><Username>%s</Username><Password Type=\"http://docs.oasis-open.org/wss/2004/01/"
            + "oasis-200401-wss-username-token-profile-1.0#PasswordDigest\">%s</Password><Nonce EncodingType="
            + "\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\">%s"
            + "</Nonce><Created xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
            + "%s</Created></UsernameToken></Security></s:Header>";
    static final String MEDIA = "http://www.onvif.org/ver10/media/wsdl";

    final OnvifClient client;

    SoapRunnable(OnvifClient client) {
        this.client = client;
    }

    /** Posts one request and returns the answer, or null when the camera cannot be reached. */
    String post(String url, String body) {
        CameraInfo info = client.deviceInfo;
        String header = "";
        if (!info.username.equals("")) {
            client.buildDigest(info.password);
            header = String.format(SECURITY, info.username, client.passwordDigest, client.nonce, client.created);
        }
        if (!client.openConnection2(url)) return null;
        try {
            OutputStream out = client.connection.getOutputStream();
            out.write(String.format(ENVELOPE, header, body).getBytes("UTF-8"));
            out.close();
            InputStream in = client.connection.getResponseCode() < 400
                    ? client.connection.getInputStream() : client.connection.getErrorStream();
            String answer = in == null ? "" : client.readStream(in);
            if (in != null) in.close();
            return answer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.connection.disconnect();
        }
    }

    @Override
    public void run() {
        CameraInfo info = client.deviceInfo;
        String answer = post(info.xAddr, "<GetCapabilities xmlns=\"http://www.onvif.org/ver10/device/wsdl\">"
                + "<Category>Media</Category></GetCapabilities>");
        if (answer != null) {
            info.selected = true;
            String media = client.parseXAddr(answer);
            client.status = 1;
            answer = media.equals("") ? null : post(media, "<GetProfiles xmlns=\"" + MEDIA + "\"/>");
            int best = answer == null ? -1 : client.selectBestProfile(answer);
            if (best >= 0) {
                client.status = 2;
                answer = post(media, "<GetStreamUri xmlns=\"" + MEDIA + "\"><StreamSetup>"
                        + "<Stream xmlns=\"http://www.onvif.org/ver10/schema\">RTP-Unicast</Stream>"
                        + "<Transport xmlns=\"http://www.onvif.org/ver10/schema\"><Protocol>RTSP</Protocol></Transport>"
                        + "</StreamSetup><ProfileToken>" + ((VideoProfile) client.profiles.get(best)).token
                        + "</ProfileToken></GetStreamUri>");
                String uri = answer == null ? null : client.parseUri(answer);
                if (uri != null && uri.startsWith("rtsp://")) {
                    // rtsp://host[:port]/tail
                    String rest = uri.substring(7);
                    int slash = rest.indexOf('/');
                    String address = slash < 0 ? rest : rest.substring(0, slash);
                    info.tail = slash < 0 ? "" : rest.substring(slash + 1);
                    address = address.substring(address.lastIndexOf('@') + 1);
                    int colon = address.lastIndexOf(':');
                    info.port = colon < 0 ? 554 : Integer.parseInt(address.substring(colon + 1));
                    info.verified = true;
                    client.status = 3;
                }
            }
        }
        client.finished = true;
        if (client.listener != null) client.listener.onDeviceUpdate(info.uuid, info.verified);
    }
}
