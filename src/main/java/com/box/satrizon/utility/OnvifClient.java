/*
 * Client for a single ONVIF camera. It holds the device's CameraInfo, builds WS-Security
 * UsernameToken password digests and parses ONVIF SOAP responses. The worker Runnable runs on a
 * thread named SoapCommunication, started by startWorker or by setCredentialsAndStart after it
 * stores credentials. The helpers open a SOAP POST connection, read a response into a string, and
 * extract the media service XAddr, the stream Uri or the best-scoring video profile. The
 * connection, profiles list, digest fields and status are package-visible state shared with the
 * worker.
 */
package com.box.satrizon.utility;

import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public class OnvifClient {

    /**
     * Set by openConnection2 and replaced on each call.
     */
    HttpURLConnection connection;

    /**
     * Each startWorker call wraps this same Runnable in a new Thread.
     */
    Runnable worker = new SoapRunnable(this);

    public CameraInfo deviceInfo = new CameraInfo();

    /**
     * Holds VideoProfile entries filled by selectBestProfile; that method's return value is an
     * index into this list.
     */
    ArrayList profiles = new ArrayList();

    /**
     * All three are set together by buildDigest. The digest only matches the nonce and created
     * values from the same call, so all three must be sent together.
     */
    String passwordDigest;
    String nonce;
    String created;

    private Thread thread = null;

    /**
     * Volatile because the worker thread and callers share it. startWorker sets it to false before
     * starting the thread.
     */
    volatile boolean finished = true;

    int status = 0;

    /**
     * OnvifDiscovery installs its forwarder here for each client it creates.
     */
    DeviceCallback listener = null;

    public void setListener(DeviceCallback listener) {
        this.listener = listener;
    }

    /**
     * Fills created, nonce and passwordDigest following the UsernameToken digest form
     * Base64(SHA-1(nonce + created + password)). Each call makes a fresh nonce and timestamp, so
     * it must be called again for each request that needs a new token.
     */
    public void buildDigest(String password) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();

        // created is the current time in UTC, to the second, with a literal Z suffix.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINESE);
        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        created = sdf2.format(new Date());

        StringBuffer sb = new StringBuffer();
        // Produces 24 random characters from a 62-symbol alphabet. Every symbol is a valid Base64
        // character, so the nonce string decodes to 24 / 4 * 3 = 18 bytes.
        for (int i = 0; i < 24; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        nonce = sb.toString();

        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-1");

            // The hash covers the decoded nonce bytes, not the nonce text, followed by the created
            // text and then the password, in that order.
            byte nonceBytes[] = android.util.Base64.decode(nonce.getBytes(), Base64.DEFAULT);
            byte createdBytes[] = created.getBytes();
            byte passwordBytes[] = password.getBytes();

            byte forDigest[] = new byte[nonceBytes.length + createdBytes.length + passwordBytes.length];
            sh.update(nonceBytes, 0, nonceBytes.length);
            sh.update(createdBytes, 0, createdBytes.length);
            sh.update(passwordBytes, 0, passwordBytes.length);
            byte final_value[] = sh.digest();

            // Base64.DEFAULT adds line breaks, so newlines are stripped. A 20-byte SHA-1 result
            // encodes to 28 characters.
            String s = new String(android.util.Base64.encode(final_value, Base64.DEFAULT));
            passwordDigest = s.replace("\n", "");
        }
        catch (Exception e) {
            e.printStackTrace();
            passwordDigest = "";
        }
    }

    /**
     * Returns the text after the first startStr up to the next endStr, or null if either marker is
     * missing. Example: between("<a>x</a>", "<a>", "<") returns "x".
     */
    final String between(String source, String startStr, String endStr) {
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

    /**
     * Returns false for a null or empty URL, or if anything throws. The connection is only opened
     * here; the caller still writes the SOAP body and reads the reply through the connection
     * field.
     */
    final boolean openConnection2(String sUrl) {
        boolean success = false;
        if (sUrl == null || sUrl.equals(""))
            return false;

        try {
            URL url = new URL(sUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            connection.setUseCaches (false);
            // Reads time out after 40 seconds.
            connection.setReadTimeout(40000);
            connection.setInstanceFollowRedirects(true);

            connection.setRequestProperty("Content-Type", "application/soap+xml");

            connection.connect();
            success = true;

        } catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Finds a Media start tag whose very next event is an XAddr start tag, and returns the text
     * event that follows. Returns an empty string when no such pair is found or parsing throws.
     */
    final String parseXAddr(String text) {
        String result = "";
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());
        try {
            parser.setInput(is, "UTF-8");
            int et = parser.getEventType();
            while (et != XmlPullParser.END_DOCUMENT) {
                switch (et) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("Media")) {
                            et = parser.next();
                            tag = parser.getName();
                            if (tag.equals("XAddr")) {
                                et = parser.next();
                                tag = parser.getText();
                                if (!tag.isEmpty()) {
                                    result = parser.getText();
                                    // Setting et to END_DOCUMENT ends the outer loop and skips the
                                    // next() call below it.
                                    et = parser.END_DOCUMENT;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (et != parser.END_DOCUMENT) {
                    et = parser.next();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses every Profiles element into the profiles list, then scores each one. Returns the
     * index of the highest score, or -1 when no profile was found or parsing failed before any
     * profile was added.
     */
    final int selectBestProfile(String text) {
        String name;
        // Cleared on every call, so the returned index refers only to this response.
        profiles.clear();
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());
        try {
            parser.setInput(is, "UTF-8");
            int et = parser.getEventType();
            while (et != XmlPullParser.END_DOCUMENT) {
                switch (et)
                {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("Profiles")) {
                            String token = parser.getAttributeValue(null, "token");
                            VideoProfile profile = new VideoProfile(token);
                            // The has_* flags record fields already read. The is_* flags mark a
                            // tag whose value must come from the next TEXT event. in_v restricts
                            // Resolution, Encoding and FrameRateLimit to the inside of
                            // VideoEncoderConfiguration.
                            boolean has_r = false, has_e = false, has_f = false, in_v = false,
                                    is_h = false, is_w = false, is_e = false, is_f = false;

                            do {
                                et = parser.next();
                                if (et == XmlPullParser.START_TAG) {
                                    name = parser.getName();
                                    if (!in_v) {
                                        if (name.equals("VideoEncoderConfiguration"))
                                            in_v = true;
                                    } else {
                                        if (name.equals("Resolution")) {
                                            boolean has_w = false, has_h = false;
                                            do {
                                                et = parser.next();
                                                if (et == XmlPullParser.START_TAG) {
                                                    name = parser.getName();
                                                    if (name.equals("Width")) {
                                                        // At a start tag getText normally returns null. The
                                                        // width is then read from the following TEXT event
                                                        // through is_w.
                                                        token = parser.getText();
                                                        if (token == null)
                                                            is_w = true;
                                                        else {
                                                            profile.width = Integer.parseInt(token);
                                                            has_w = true;
                                                        }
                                                    }
                                                    else if (name.equals("Height")) {
                                                        token = parser.getText();
                                                        if (token == null)
                                                            is_h = true;
                                                        else {
                                                            profile.height = Integer.parseInt(token);
                                                            has_h = true;
                                                        }
                                                    }
                                                }
                                                else if (et == XmlPullParser.END_TAG) {
                                                    // Closing Resolution clears the pending flags so no
                                                    // later text is taken as a width or height.
                                                    name = parser.getName();
                                                    if (name.equals("Resolution")) {
                                                        is_h = false;
                                                        is_w = false;
                                                        break;
                                                    }
                                                }
                                                else if (et == XmlPullParser.TEXT) {
                                                    if (is_w) {
                                                        profile.width = Integer.parseInt(parser.getText());
                                                        has_w = true;
                                                        is_w = false;
                                                    } else if (is_h) {
                                                        profile.height = Integer.parseInt(parser.getText());
                                                        has_h = true;
                                                        is_h = false;
                                                    }
                                                } else if (et == XmlPullParser.END_DOCUMENT)
                                                    break;

                                            } while (!(has_w && has_h) && et != XmlPullParser.END_DOCUMENT);
                                            has_r = true;
                                        }
                                        else {
                                            if (name.equals("Encoding")) {
                                                token = parser.getText();
                                                if (token == null)
                                                    is_e = true;
                                                else {
                                                    profile.encoding = token;
                                                    has_e = true;
                                                }
                                            }
                                            else if (name.equals("FrameRateLimit")) {
                                                token = parser.getText();
                                                if (token == null)
                                                    is_f = true;
                                                else {
                                                    profile.frameRate = Integer.parseInt(token);
                                                    has_f = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (et == XmlPullParser.END_TAG) {
                                    // Leaving VideoEncoderConfiguration clears pending encoding
                                    // and frame-rate flags, so later text outside it is not read
                                    // as either value.
                                    name = parser.getName();
                                    if (name.equals("VideoEncoderConfiguration")) {
                                        in_v = false;
                                        is_e = false;
                                        is_f = false;
                                    }
                                    else if (name.equals("Profiles"))
                                        break;
                                }
                                else if (et == XmlPullParser.TEXT) {
                                    if (is_e) {
                                        profile.encoding = parser.getText();
                                        has_e = true;
                                        is_e = false;
                                    } else if (is_f) {
                                        profile.frameRate = Integer.parseInt(parser.getText());
                                        has_f = true;
                                        is_f = false;
                                    }
                                } else if (et == XmlPullParser.END_DOCUMENT)
                                    break;
                            } while (!(has_r && has_e && has_f) && et != XmlPullParser.END_DOCUMENT);
                            profiles.add(profile);
                        }
                        break;
                    default:
                        break;
                }
                if (et != parser.END_DOCUMENT) {
                    et = parser.next();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Scoring gives +1 for H264 or h264, +2 for at most 800x600, and +1 for at least 400x300.
        // Example: a 640x480 H264 profile scores 4 and a 1920x1080 H264 profile scores 2, so the
        // smaller one wins. Only a strictly higher score moves maxIndex, so ties keep the earlier
        // profile.
        int maxIndex = 0;
        if (profiles.size() > 0) {
            for (int i = 0; i < profiles.size(); i++) {
                VideoProfile profile = (VideoProfile)profiles.get(i);
                if (profile.encoding.equals("H264") ||
                        profile.encoding.equals("h264"))
                    profile.score++;
                if (profile.width <= 800 && profile.height <= 600)
                    profile.score+=2;
                if (profile.width >= 400 && profile.height >= 300)
                    profile.score++;
                if (profile.score > ((VideoProfile)profiles.get(maxIndex)).score)
                    maxIndex = i;
            }
        }
        else
            maxIndex = -1;

        return maxIndex;
    }

    /**
     * Returns the text right after the first Uri start tag, or an empty string when there is none
     * or parsing throws. An empty Uri element makes getText return null, and that null is returned
     * as is.
     */
    final String parseUri(String text) {
        XmlPullParser parser = Xml.newPullParser();
        ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());

        try {
            parser.setInput(is, "UTF-8");
            int et = parser.getEventType();
            while (et != XmlPullParser.END_DOCUMENT) {
                switch (et) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("Uri")) {
                            parser.next();
                            text = parser.getText();
                            return text;
                        }
                        break;
                    default:
                        break;
                }
                if (et != parser.END_DOCUMENT) {
                    et = parser.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads until end of stream and decodes the collected bytes once with the default charset. On
     * IOException it returns what was read so far. The stream is not closed here.
     */
    public String readStream(InputStream in) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len = 0;
        try {
            while ((len = in.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
        } catch (IOException e) {
            return sb.toString();
        }

        return sb.toString();
    }

    /**
     * Returns false while an earlier worker thread is still alive. Otherwise it clears finished
     * before starting a new thread, so the flag is already false when the worker begins.
     */
    public boolean startWorker() {
        boolean success = false;
        if (thread != null && thread.isAlive()) {
            success = false;
        }
        else {
            thread = new Thread(worker, "SoapCommunication");
            finished = false;
            thread.start();
            success = true;
        }
        return success;
    }

    /**
     * Stores the credentials in deviceInfo before starting the worker. If a worker is still alive,
     * startWorker returns false and this method ignores that result.
     */
    public void setCredentialsAndStart(String username, String password) {
        deviceInfo.username = username;
        deviceInfo.password = password;

        startWorker();
    }

}
