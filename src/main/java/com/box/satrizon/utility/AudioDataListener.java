/*
 * Callback for captured audio, where length gives the number of bytes of data to use.
 */
package com.box.satrizon.utility;

public interface AudioDataListener {
    void onAudioData(byte[] data, int length);
}
