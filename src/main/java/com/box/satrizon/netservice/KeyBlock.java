/*
 * Holds a 128-byte block. writeTo and readFrom copy it to or from a buffer at an index only when
 * all 128 bytes fit, returning the next index or the unchanged one. toBytes and copy give detached
 * copies, and sameAs compares two blocks byte by byte.
 */
package com.box.satrizon.netservice;

import java.io.Serializable;

public class KeyBlock implements Serializable {
	public final byte marker = (byte) 0x80;
	public byte[] data = new byte[128];

	public int writeTo(byte[] outBuffer, int index) {
		int paddedLength = 128;
		if (outBuffer.length >= (1 * paddedLength + index)) {
			for (int i = 0; i < 128; i++) {
				outBuffer[index] = data[i];
				index++;
			}
		}
		return index;
	}

	/**
	 * Stops at the first differing byte; Key1 must not be null.
	 */
	public boolean sameAs(KeyBlock Key1) {
		boolean same = true;
		for (int i = 0; i < 128; i++) {
			if (Key1.data[i] != data[i]) {
				same = false;
				break;
			}
		}
		return same;
	}

	public byte[] toBytes() {
		// The result is 256 bytes long; bytes 128 to 255 stay zero.
		byte[] outBuffer = new byte[256];
		int index = 0;
		for (int i = 0; i < 128; i++) {
			outBuffer[index] = data[i];
			index++;
		}
		return outBuffer;
	}

	public int readFrom(byte[] inBuffer, int index) {
		int paddedLength = 128;
		if (inBuffer.length >= (1 * paddedLength + index)) {
			for (int i = 0; i < 128; i++) {
				data[i] = inBuffer[index];
				index++;
			}
		}
		return index;
	}

	public KeyBlock copy() {
		KeyBlock temp = new KeyBlock();
		for (int i = 0; i < 128; i++) {
			temp.data[i] = this.data[i];
		}
		return temp;
	}
}
