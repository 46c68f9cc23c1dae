/*
 * Stops the list activity's ONVIF search off the calling thread. onPause starts it on a new
 * thread.
 */
package com.box.satrizon.iotshome.test;

        class ScanStopper implements Runnable {
            @Override
            public void run() {
                activity.scanner.stopSearch();
            }
            ActivityTestOnvifCamList activity;
            ScanStopper(ActivityTestOnvifCamList activity) {
                this.activity = activity;
            }
        }
