/*
 * Writes a 193-byte frame: kind, the 24-byte firstPart, then the 168-byte secondPart (1 + 24 +
 * 168). It returns the next index, or the index unchanged when the frame does not fit.
 */
package com.box.satrizon.netservice;

public class RecordFrame {
	public final byte marker = (byte) 0xC1;
	public byte kind;
	public byte[] firstPart = new byte[24];
	public byte[] secondPart = new byte[168];

	public int writeTo(byte[] outBuffer, int index) {
		int paddedLength = 193;
		if (outBuffer.length >= (1 * paddedLength + index)) {
			index++;
			outBuffer[index - 1] = kind;
			for (int i = 0; i < 24; i++) {
				outBuffer[index] = firstPart[i];
				index++;
			}
			for (int i = 0; i < 168; i++) {
				outBuffer[index] = secondPart[i];
				index++;
			}
		}
		return index;
	}
}
