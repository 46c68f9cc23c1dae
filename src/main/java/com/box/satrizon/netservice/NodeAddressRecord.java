/*
 * Holds an 8-byte little-endian MAC followed by 20 address bytes. readFrom parses that layout from
 * offset 0, and toBytes writes it into the start of a 256-byte array.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class NodeAddressRecord {
	public final byte marker = (byte) 0x1C;
	public long macAddress;
	public byte[] address = new byte[20];

	public void readFrom(byte[] inBuffer) {
		int index = 0;
		// The guard compares against the marker's value, 0x1C = 28, which equals the 8 + 20 bytes
		// read.
		if (inBuffer.length >= (1 * marker)) {
			macAddress = ByteUtils.readLongLE(inBuffer, index);
			index += 8;
			for (int i = 0; i < 20; i++) {
				address[i] = inBuffer[index];
				index++;
			}
		}
	}

	public byte[] toBytes() {
		byte[] outBuffer = new byte[256];
		int index = ByteUtils.writeLongLE(macAddress, outBuffer, 0);
		for (int i = 0; i < 20; i++) {
			outBuffer[index] = address[i];
			index++;
		}
		return outBuffer;
	}
}
