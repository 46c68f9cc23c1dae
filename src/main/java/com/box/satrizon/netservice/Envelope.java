/*
 * Writes a Profile into bytes 0 to 103 of a zeroed 256-byte buffer, then the tag byte at 104.
 */
package com.box.satrizon.netservice;

public class Envelope{
    final public byte typeCode = (byte)0x55;
    public Profile body = new Profile();
    public byte tag;

    public byte[] toBytes(){
        byte[] result = null;
        result = new byte[256];
        int cursor=0;
        cursor = body.writeTo(result, cursor);
        result[cursor++] = tag;
        return result;
    }
}
