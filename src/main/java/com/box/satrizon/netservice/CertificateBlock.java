/*
 * Holds a fixed 176-byte record as a 48-byte leading part and a 128-byte trailing part, plus a
 * constant header byte that no method reads or writes. serializeInto and deserializeFrom move the
 * two parts, leading part first, to and from a caller's buffer at an offset and return the offset
 * just past them. toBytes returns a standalone array and copy returns a new instance with its own
 * arrays.
 */
package com.box.satrizon.netservice;

import java.io.Serializable;

public class CertificateBlock implements Serializable {
    public final byte header;
    public byte[] leadingBlock;
    public byte[] trailingBlock;

    public CertificateBlock() {
        this.header = (byte) 0xB0;
        this.leadingBlock = new byte[48];
        this.trailingBlock = new byte[128];
    }

    /**
     * Writes nothing and returns offset unchanged when fewer than 176 bytes remain: a 200-byte
     * buffer at offset 30 needs 206, so it is left alone, and a caller can spot the skip by
     * comparing the return value with offset.
     */
    public int serializeInto(byte[] buffer, int offset) {
        int result = offset;
        if (buffer.length >= result + 176) {
            for (int j = 0; j < 48; j++, result++) {
                buffer[result] = this.leadingBlock[j];
            }
            for (int j = 0; j < 128; j++, result++) {
                buffer[result] = this.trailingBlock[j];
            }
        }
        return result;
    }

    /**
     * Each part is compared only up to the first index where both sides hold 0, so bytes after a
     * shared zero are ignored; a mismatch in the leading part returns false before the trailing
     * part is looked at.
     */
    public boolean sameContentAs(CertificateBlock certificateBlock) {
        boolean result = false;
        for (int j = 0; j < 48; j++) {
            if (certificateBlock.leadingBlock[j] != this.leadingBlock[j]) {
                return result;
            } else if (certificateBlock.leadingBlock[j] == 0 &&
                    this.leadingBlock[j] == 0) {
                break;
            }
        }
        result = true;
        for (int j = 0; j < 128; j++) {
            if (certificateBlock.trailingBlock[j] != this.trailingBlock[j]) {
                result = false;
                break;
            } else if (certificateBlock.trailingBlock[j] == 0 &&
                    this.trailingBlock[j] == 0) {
                break;
            }
        }
        return result;
    }

    public byte[] toBytes() {
        // The array is 256 bytes long but only the first 176 are filled, so the last 80 stay 0.
        byte[] result = new byte[256];
        int j = 0;
        for (int i = 0; i < 48; i++, j++) {
            result[j] = this.leadingBlock[i];
        }
        for (int i = 0; i < 128; i++, j++) {
            result[j] = this.trailingBlock[i];
        }
        return result;
    }

    public int deserializeFrom(byte[] buffer, int offset) {
        int result = offset;
        if (buffer.length >= result + 176) {
            for (int j = 0; j < 48; j++, result++) {
                this.leadingBlock[j] = buffer[result];
            }
            for (int j = 0; j < 128; j++, result++) {
                this.trailingBlock[j] = buffer[result];
            }
        }
        return result;
    }

    public CertificateBlock copy() {
        CertificateBlock result = new CertificateBlock();
        for (int j = 0; j < 48; j++) {
            result.leadingBlock[j] = this.leadingBlock[j];
        }
        for (int j = 0; j < 128; j++) {
            result.trailingBlock[j] = this.trailingBlock[j];
        }
        return result;
    }
}
