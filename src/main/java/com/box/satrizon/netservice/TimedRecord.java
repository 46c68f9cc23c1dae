/*
 * Packs and unpacks a ten-byte record: id as a little-endian short, mode, status, flag, then five
 * zero padding bytes. Both methods return start plus ten, or the index unchanged when the buffer
 * is too short.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class TimedRecord {
	public final byte marker = (byte) 0x05;
	public short id;
	public byte mode;
	public byte status;
	public byte flag;

	public int writeTo(byte[] outBuffer, int index) {
		int paddedLength = 10;
		if (outBuffer.length >= (1 * paddedLength + index)) {
			int start = index;
			index = ByteUtils.writeShortLE(id, outBuffer, index);
			outBuffer[index++] = mode;
			outBuffer[index++] = status;
			outBuffer[index++] = flag;
			// Zero the rest of the padded record
			for (; index < start + paddedLength; index++) {
				outBuffer[index] = 0;
			}
			// Forces the result to start plus ten; for example, 6 becomes 16.
			index = start + paddedLength;
		}
		return index;
	}

	public int readFrom(byte[] inBuffer, int index) {
		int paddedLength = 10;
		if (inBuffer.length >= (1 * paddedLength + index)) {
			int start = index;
			id = ByteUtils.readShortLE(inBuffer, index);
			index += 2;
			mode = inBuffer[index++];
			status = inBuffer[index++];
			flag = inBuffer[index++];
			// Skips the five padding bytes regardless of their contents.
			index = start + paddedLength;
		}
		return index;
	}
}
