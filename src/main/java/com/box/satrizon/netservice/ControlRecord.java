/*
 * Packs and unpacks a fixed ten-byte record: five single-byte fields followed by five zero padding
 * bytes, with the marker constant never written. Both writeTo and readFrom return the index just
 * past the record, or the index unchanged when the buffer is too short.
 */
package com.box.satrizon.netservice;

public class ControlRecord {
	public final byte marker = (byte) 0x05;
	public byte kind;
	public byte sub;
	public byte mode;
	public byte state;
	public byte extra;

	public int writeTo(byte[] outBuffer, int index) {
		int paddedLength = 10;
		if (outBuffer.length >= (1 * paddedLength + index)) {
			int start = index;
			index++;
			outBuffer[index - 1] = kind;
			index++;
			outBuffer[index - 1] = sub;
			index++;
			outBuffer[index - 1] = mode;
			index++;
			outBuffer[index - 1] = state;
			index++;
			outBuffer[index - 1] = extra;
			// Zero the rest of the padded record
			for (; index < start + paddedLength; index++) {
				outBuffer[index] = 0;
			}
		}
		return index;
	}

	public int readFrom(byte[] inBuffer, int index) {
		int paddedLength = 10;
		if (inBuffer.length >= (1 * paddedLength + index)) {
			kind = inBuffer[index++];
			sub = inBuffer[index++];
			mode = inBuffer[index++];
			state = inBuffer[index++];
			extra = inBuffer[index++];
			// Skips the five padding bytes, so the result is start plus ten; for example, 3
			// becomes 13.
			index += (1 * paddedLength) - 5;
		}
		return index;
	}
}
