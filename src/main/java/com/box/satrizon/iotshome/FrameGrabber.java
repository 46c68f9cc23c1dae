/*
 * Runs for one slot, found by its index in activity.slots, and keeps grabbing single preview
 * frames from the camera's RTSP URL. Each pass opens a manual stream and polls until a frame with
 * data arrives. It stores a mutable copy in slot.frame and posts message 0 to the activity handler
 * so the list redraws. Then it stops and drops the stream. The loop ends only when slot.stopped is
 * set elsewhere; idleTicks paces the passes.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.FFRTSPManual;

class FrameGrabber implements Runnable {
    final ActivityUserOverheaddoor2VSrcLocal activity;
    private String url;
    private int index;
    private boolean started;

    public FrameGrabber(ActivityUserOverheaddoor2VSrcLocal activity, String rtspUrl, int index) {
        this.activity = activity;
        this.url = rtspUrl;
        this.index = index;
        this.started = false;
    }

    public void run() {
        // If the slot list was cleared or shrank before this runs, the grabber exits at once.
        if (this.index >= activity.slots.size()) return;

        CameraSlot slot = (CameraSlot) activity.slots.get(this.index);

        try {
            // The index-based delay (10 ms for slot 0, 12 ms for slot 1, and so on) staggers
            // grabbers that start together.
            Thread.sleep(10+this.index*2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while(true) {
            if (slot.stopped) {
                return;
            }

            // The first pass raises idleTicks from 0 to 1 without sleeping. Every later pass
            // sleeps 50 ms. When the counter is above 110 it goes back to 0, so one pass in each
            // 112 runs without the sleep.
            if (slot.idleTicks > 0) {
                if(slot.idleTicks > 110) slot.idleTicks = 0;
                else slot.idleTicks += 1;

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {
                slot.idleTicks += 1;
            }

            if (!this.started) {
                if (slot.manualStream == null) {
                    slot.manualStream = new FFRTSPManual();
                }

                // start returns whether the stream opened. On false, the next loop pass tries
                // again with the same manualStream object.
                this.started = slot.manualStream.start(this.url, "4000000", this.index);
            }

            if(this.started) {
                FFRTSPManual.FrameUnit frameUnit;

                // 取得一張畫面後即關閉串流
                do {
                    frameUnit = slot.manualStream.getRGBFrame(this.index);
                    // A null frame unit or a negative data_length ends the polling. A data_length
                    // of 0 keeps polling.
                    if(frameUnit == null) break;
                    if(frameUnit.data_length > 0) {
                        Bitmap bitmap = null;

                        try {
                            bitmap = slot.manualStream.frameToBitmap(frameUnit);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                        if(bitmap != null) {
                            // A mutable copy is kept because the bitmap from frameToBitmap is
                            // recycled right after.
                            slot.frame = bitmap.copy(bitmap.getConfig(), true);
                            activity.handler.sendEmptyMessage(0);
                            if ((bitmap != null) && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        break;
                    }
                } while(frameUnit.data_length >= 0);

                // After any read attempt the stream is stopped and nulled, so the next pass opens
                // a new one.
                slot.manualStream.stop(this.index);
                slot.manualStream = null;
                this.started = false;

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
