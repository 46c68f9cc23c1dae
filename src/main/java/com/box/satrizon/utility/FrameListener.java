/*
 * Receives each encoded buffer, its length and a frame flag.
 */
package com.box.satrizon.utility;

public interface FrameListener {
    void onFrame(byte[] data, int len, int frameNum);
}
