/*
 * Builds an RTSP URL from the media activity's extras and starts the stream on the thread that
 * startStream creates. Nothing starts if the host or the path is empty.
 */
package com.box.satrizon.iotshome.test;

class StreamStarter implements Runnable {
    @Override
    public void run() {
        if (!media.ip.equals("") && !media.tail.equals("")) {
            String u = media.ip;
            // A port of 0, the default when the extra is missing, becomes the standard RTSP port
            // 554. For example, host "cam" with port 0 gives "cam:554".
            String addr = media.port == 0 ? (u + ":554") : (u + ":" + Integer.toString(media.port));
            String url = (media.user.equals("") || media.password.equals("")) ? ("rtsp://" + addr + "/" + media.tail) : ("rtsp://" + media.user + ":" + media.password + "@" + addr + "/" + media.tail);

            media.rtsp.start(url, "4000000");
        }
    }

    ActivityTestOnvifCamMedia media;

    StreamStarter(ActivityTestOnvifCamMedia media) {
        this.media = media;
    }
}
