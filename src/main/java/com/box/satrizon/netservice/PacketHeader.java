/*
 * Writes a four-byte header: kindCode, subCode, then count as a little-endian short. It returns
 * index plus four, or the index unchanged when four bytes do not fit.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class PacketHeader {
	public final byte marker = (byte) 0x04;
	public byte kindCode;
	public byte subCode;
	public short count;

	public int writeTo(byte[] outBuffer, int index) {
		int paddedLength = 4;
		if (outBuffer.length >= (1 * paddedLength + index)) {
			int start = index;
			index++;
			outBuffer[index - 1] = kindCode;
			index++;
			outBuffer[index - 1] = subCode;
			ByteUtils.writeShortLE(count, outBuffer, index);
			// Forces the result to start plus four, whatever writeShortLE returns.
			index = start + paddedLength;
		}
		return index;
	}
}
