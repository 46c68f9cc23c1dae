/*
 * Drains encoded output from a CameraEncoder's MediaCodec on whatever thread runs it, without
 * blocking. Each run loops until the codec has nothing ready, the thread is interrupted, the
 * end-of-stream flag is seen or the encoder's state falls below 2. Codec config data from the
 * output format is kept in the encoder's scratchBuffer and placed in front of frames whose fifth
 * byte is 101. Frames are thinned using frameCount, frameRate and encodedCount before they reach
 * the callback. All of this state lives on the shared CameraEncoder object, which the drainer
 * reads and writes directly.
 */
package com.box.satrizon.utility;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

class OutputDrainer implements Runnable {

    final CameraEncoder decoder;

    OutputDrainer(CameraEncoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        // There is nothing to drain unless a codec exists and state is at least 2.
        if(decoder.encoder == null || decoder.state < 2)
            return;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] encoderOutputBuffers = null;
        try {
            encoderOutputBuffers = decoder.encoder.getOutputBuffers();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }

        while (!Thread.interrupted() && decoder.state >= 2) {

            int encoderStatus = -1;
            try {
                // A zero timeout makes this return a status code at once when no buffer is ready.
                encoderStatus = decoder.encoder.dequeueOutputBuffer(bufferInfo, 0); // Non Blocking
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break; // No output available yet. Exit loop & free thread
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = decoder.encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Store the codec config data (SPS followed by PPS)
                MediaFormat newFormat = decoder.encoder.getOutputFormat();
                ByteBuffer sps = newFormat.getByteBuffer("csd-0");
                ByteBuffer pps = newFormat.getByteBuffer("csd-1");
                byte[]       mSPS = new byte[sps.remaining()];
                byte[]       mPPS = new byte[pps.remaining()];
                sps.get(mSPS);
                pps.get(mPPS);
                // scratchBuffer becomes the csd-0 bytes followed directly by the csd-1 bytes; e.g.
                // 10 and 4 bytes give a 14-byte buffer.
                decoder.scratchBuffer = new byte[mSPS.length+mPPS.length];
                System.arraycopy(mSPS,0,decoder.scratchBuffer,0,mSPS.length);
                System.arraycopy(mPPS,0,decoder.scratchBuffer,mSPS.length,mPPS.length);

            } else if (encoderStatus < 0) {
                // Other status codes are ignored
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) return;


                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data is taken from the output format instead. Ignore it.
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    byte[] encodedData3 = new byte[bufferInfo.size];
                    encodedData.get(encodedData3);
                    // Checks if Config Bytes Are Stored
                    if(decoder.scratchBuffer == null) {

                        // Store the data as header info if it starts with the start code 0x00000001 and byte 103
                        ByteBuffer bb = ByteBuffer.wrap(encodedData3);
                        // getInt reads the first four bytes big-endian, so 1 means 00 00 00 01;
                        // because of short-circuiting, get() reads the fifth byte only when that
                        // matches.
                        if(bb.getInt() == 1 && bb.get() == 103) {
                            decoder.scratchBuffer = new byte[encodedData3.length];
                            System.arraycopy(encodedData3, 0, decoder.scratchBuffer, 0, encodedData3.length);
                        }
                    }

                    if(decoder.callback != null) {
                        byte[] send = encodedData3;
                        boolean isFrame = true; // Is it simply a frame or header info
                        // The length check guarantees index 4 exists; these buffers go out with
                        // the stored header in front and are flagged 0 to the callback.
                        if (encodedData3.length > 5 && encodedData3[4] == 101) {
                            // Prepend the stored header info
                            send = new byte[decoder.scratchBuffer.length + encodedData3.length];
                            System.arraycopy(decoder.scratchBuffer, 0, send, 0,
                                    decoder.scratchBuffer.length);
                            System.arraycopy(encodedData3, 0, send, decoder.scratchBuffer.length,
                                    encodedData3.length);
                            isFrame = false;
                        }

                        boolean doCallback = false;
                        // Trace with frameCount 2: encodedCount goes from 0 to 1 to 2 while those
                        // frames are dropped, then the third frame is sent and resets it to 0, so
                        // one of every three is passed on. With frameRate above 0, header-prefixed
                        // buffers skip the count, are always sent and also reset it.
                        if(decoder.frameCount > 0) {
                            // Skip output between sends
                            if(decoder.frameRate > 0) {
                                // Header info is always sent
                                if (decoder.encodedCount < decoder.frameCount && isFrame) {
                                    decoder.encodedCount++;
                                    doCallback = false;
                                } else {
                                    doCallback = true;
                                    decoder.encodedCount = 0;
                                }
                            } else {
                                if(decoder.encodedCount >= decoder.frameCount) {
                                    doCallback = true;
                                    decoder.encodedCount = 0;
                                } else {
                                    decoder.encodedCount++;
                                    doCallback = false;
                                }
                            }
                        } else {
                            // Send Frames and Header Info
                            doCallback = true;
                        }
                        if(doCallback) {
                            // frameNum is 1 for a plain frame and 0 for a buffer with header data
                            // in front.
                            decoder.callback.onFrame(send, send.length, isFrame ? 1 : 0);
                        }
                    }
                }

                // A stop during the callback ends the loop here, before the buffer is handed back
                // to the codec.
                if (decoder.state < 2)
                    break;

                // Handing the buffer back lets the codec reuse it; false means nothing is rendered
                // to a surface.
                decoder.encoder.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
        }

    }
}
