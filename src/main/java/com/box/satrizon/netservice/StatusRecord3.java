/*
 * Encodes a 26-byte status layout: kind, subKind, flags, 13 payload bytes, an 8-byte little-endian
 * timestamp, and a 2-byte little-endian sequence. readFrom parses it from offset 0, and toBytes
 * writes it into the start of a 256-byte array whose remaining bytes stay zero.
 */
package com.box.satrizon.netservice;

import java.io.Serializable;

import com.box.satrizon.utility.ByteUtils;

public class StatusRecord3 implements Serializable {
	public final byte marker = 0x1A;
	public byte kind;
	public byte subKind;
	public byte flags;
	public byte[] payload = new byte[13];
	public long timestamp;
	public short sequence;

	public void readFrom(byte[] inBuffer) {
		int index = 0;
		// Input shorter than 256 bytes leaves every field unchanged, although only 26 bytes are
		// read.
		if (inBuffer.length >= (1 * 256)) {
			kind = inBuffer[index++];
			subKind = inBuffer[index++];
			flags = inBuffer[index++];
			for (int i = 0; i < payload.length;) {
				payload[i] = inBuffer[index++];
				i++;
			}
			timestamp = ByteUtils.readLongLE(inBuffer, index);
			index += 8;
			sequence = ByteUtils.readShortLE(inBuffer, index);
			index += 2;
		}
	}

	public byte[] toBytes() {
		byte[] outBuffer = new byte[256];
		int index = 0;
		outBuffer[index++] = kind;
		outBuffer[index++] = subKind;
		outBuffer[index++] = flags;
		for (int i = 0; i < payload.length;) {
			outBuffer[index++] = payload[i];
			i++;
		}
		index = ByteUtils.writeLongLE(timestamp, outBuffer, index);
		index = ByteUtils.writeShortLE(sequence, outBuffer, index);

		return outBuffer;
	}
}
