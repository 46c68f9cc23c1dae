/*
 * Takes frames queued in activity.sessionState and hands their media data to one of two decoders,
 * chosen by the RecordHeader mode. Modes 0 and 1 go to mediaTimer, which draws on mediaSurface,
 * and modes 101, -56, -55 and -54 go to videoCodec. Only type 2, sequence 1 frames are decoded;
 * any other frame is taken from the queue and dropped. The loop runs until the thread is
 * interrupted or paused or stopRequested is set, and each decoder is started by the first frame
 * that needs it.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.netservice.Frame;
import com.box.satrizon.netservice.RecordHeader;
import com.box.satrizon.utility.Logger;

import java.io.IOException;

class DecodeLoopRunnable implements Runnable {
    final ActivityUserJuPadMedia activity;

    DecodeLoopRunnable(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while(!Thread.interrupted() && !this.activity.paused && !this.activity.stopRequested) {
            // The poll interval is 20 ms when the queue was empty and 5 ms after a frame, so a
            // backlog drains faster.
            long delay = 20L;
            Frame frame = this.activity.sessionState.poll();
            if(frame != null) {
                delay = 5L;
                switch(frame.type) {
                    case 2:
                        switch(frame.sequence) {
                            case 1:
                                RecordHeader header = new RecordHeader();
                                header.parse(frame.payload);
                                switch(header.mode) {
                                    case 0:
                                    case 1:
                                        // mediaTimer is started only once mediaSurface exists;
                                        // until then, frames of these modes are dropped.
                                        if(!this.activity.mediaTimer.isRunning() && this.activity.mediaSurface != null) {
                                            int width;
                                            // channels and depth carry the picture width and
                                            // height, as AudioFrameSender fills them. A value of
                                            // zero or less falls back to 320 by 240.
                                            if(header.channels > 0) {
                                                width = header.channels;
                                            } else {
                                                width = 320;
                                            }

                                            int height;
                                            if(header.depth > 0) {
                                                height = header.depth;
                                            } else {
                                                height = 240;
                                            }

                                            try {
                                                // A failed start or an IOException is only logged,
                                                // and the same check runs again for the next frame.
                                                if(this.activity.mediaTimer.start(this.activity.mediaSurface.getHolder().getSurface(), width, height)) {
                                                    Logger.log("ActivityUserDoorbellMedia", "Decoder Init OK! size:" + width + "x" + height);
                                                } else {
                                                    Logger.log("ActivityUserDoorbellMedia", "Decoder Init Fail! size:" + width + "x" + height);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // This is checked again so the frame that just started the
                                        // decoder is queued as well, while a failed start drops
                                        // it.
                                        if(this.activity.mediaTimer.isRunning()) {
                                            this.activity.mediaTimer.queueFrame(header.data, header.dataLength);
                                        }
                                        break;
                                    case 101:
                                    case -56:
                                    case -55:
                                    case -54:
                                        // The first frame of these modes starts videoCodec if it
                                        // is not already running.
                                        if(!this.activity.videoCodec.isRunning()) {
                                            this.activity.videoCodec.start();
                                        }

                                        if(this.activity.videoCodec.isRunning()) {
                                            this.activity.videoCodec.enqueue(header.data, header.dataLength);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            // This is checked before sleeping, so a pause set while a frame was being handled ends
            // the loop at once.
            if(this.activity.paused) {
                break;
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                ;
            }
        }

    }
}
