/*
 * Encodes two byte payloads into short checksummed packets and plays them in a loop through
 * SinVoicePlayer. Each setValue or setValueExt overload turns its inputs into bytes, bumps the
 * shared static sequence counter and calls packSinVoiceData once per payload, which appends
 * int-array packets to dataList. startSinVoice plays the first packet, and each onSinVoicePlayEnd
 * callback plays the next until stopSinVoice clears the flag and the list. Packets accumulate
 * across setValue calls until stopSinVoice, which expects startSinVoice to have created the
 * player.
 */
package com.velrevia.tools;

import android.content.Context;

import com.velrevia.base.HiLog;
import com.libra.sinvoice.SinVoicePlayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HiSinVoiceData implements SinVoicePlayer.Listener {
    private static final int PACK_LEN = 35;
    private static final byte cmdSSID = 0x00;
    private static final byte cmdKEY = 0x01;
    private SinVoicePlayer mSinVoicePlayer = null;
    /**
     * Shared by all instances; each bump yields a value from 0 to 4, and only its low two bits
     * reach the packet header, so 4 is sent as 0.
     */
    private static int sinVioceSeq = 0;
    private boolean isSinVioce = false;
    private int list_index = 0;
    /**
     * Each element is an int[] packet; bytes above 0x7F are sign-extended into negative ints.
     */
    public List dataList = new ArrayList();

    private Context mContext = null;

    public HiSinVoiceData(Context mContext) {
        this.mContext = mContext;
        sinVioceSeq = (sinVioceSeq <= 3) ? ++sinVioceSeq : 0;
    }

    public HiSinVoiceData(Context mContext, String ssid, String key) {
        this.mContext = mContext;
        // Together with the bump inside setValue, this advances the shared counter twice per
        // construction.
        sinVioceSeq = (sinVioceSeq <= 3) ? ++sinVioceSeq : 0;
        setValue(ssid, key);
    }

    /**
     * Splits data into packets of at most 32 payload bytes and appends each to dataList: 70 bytes
     * give packets of 35, 35 and 9 bytes, 32 bytes give one 35-byte packet, and zero bytes give
     * one 3-byte packet with no payload.
     */
    private void packSinVoiceData(int id, int cmd, byte[] data) {
        int len;
        len = data.length;
        int pack_count = len / 32 + 1;
        int offset = 0;
        HiLog.e("len:" + len + "   pack_count:" + pack_count);
        for (int index = 0; index < pack_count; index++) {
            // header: 2-bit sequence id, 2-bit command, 4-bit packet index
            byte header = (byte) ((byte) ((id & 0x03) << 6) | (byte) ((cmd & 3) << 4) | (byte) (index & 0x0f));
            // Every packet carries the full payload length truncated to its low eight bits, not
            // the length of its own slice.
            byte length = (byte) (len & 0x0ff);
            int pack_Len;
            if (32 >= (len - offset)) {
                pack_Len = len - offset + 3;
            } else {
                pack_Len = PACK_LEN;
            }
            byte[] dataBuffer = new byte[pack_Len];
            dataBuffer[0] = header;
            dataBuffer[1] = length;
            System.arraycopy(data, offset, dataBuffer, 3, pack_Len - 3);
            offset += pack_Len - 3;
            byte checksum = (byte) (dataBuffer[0] ^ dataBuffer[1]);
            int[] dataValue = new int[pack_Len];
            for (int i = 0; i < pack_Len; i++) {
                dataValue[i] = dataBuffer[i];
                if (i > 2) {
                    checksum ^= dataBuffer[i];
                }
            }
            // Byte 2 holds the XOR of header, length and all payload bytes; it is filled only
            // after the copy loop, so dataValue[2] must be refreshed on the next line.
            dataBuffer[2] = checksum;
            dataValue[2] = dataBuffer[2];
            dataList.add(dataValue);
            HiLog.e("data_pack:" + Packet.getHex(dataBuffer, dataBuffer.length) + ":::::" + dataList.get(0) + ":::" + ((int[]) dataList.get(0)).length);
            // Stops once all bytes are consumed, which keeps the extra count in pack_count (for
            // example 2 when len is 32) from producing an empty trailing packet.
            if (offset >= len) {
                break;
            }
        }
    }

    public void setValue(String ssid, String key) {
        byte[] val1 = null;
        byte[] val2 = null;
        HiLog.e(":::::" + dataList.size());
        sinVioceSeq = (sinVioceSeq > 3) ? 0 : ++sinVioceSeq;
        try {
            val1 = ssid.toString().getBytes("UTF8");
            val2 = key.toString().getBytes("UTF8");
            HiLog.e(":::::" + ssid + ":::::" + "***");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        packSinVoiceData(sinVioceSeq, cmdSSID, val1);
        packSinVoiceData(sinVioceSeq, cmdKEY, val2);
        HiLog.e(":::::" + (new String(val1)) + ":::::" + "***");
        HiLog.e(":::::" + dataList.size());
    }

    public void setValue(String ssid, String key, String ip, int port) {
        byte[] val1 = null;
        byte[] val2 = null;

        sinVioceSeq = (sinVioceSeq > 3) ? 0 : ++sinVioceSeq;

        HiLog.e(":::::" + dataList.size());
        HiLog.e("::" + ssid + "::" + "***" + "::" + ip + "::" + port);
        int ipvalue = IpLong.ipToInt(ip);
        HiLog.e(ipvalue + IpLong.intToIp(ipvalue));
        byte[] bip = Packet.intToByteArray_Big(ipvalue);
        byte[] bport = Packet.intToByteArray_Little(port);

        try {
            val1 = ssid.toString().getBytes("UTF8");
            val2 = key.toString().getBytes("UTF8");
            HiLog.e(":::::" + ssid + ":::::" + "***");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The byte at index val1.length stays zero because new arrays are zero-filled, separating
        // the text from the appended IP bytes; the key and port array is laid out the same way.
        byte[] ssidbaos = new byte[val1.length + 1 + bip.length];
        byte[] keybaos = new byte[val2.length + 1 + bport.length];
        System.arraycopy(val1, 0, ssidbaos, 0, val1.length);
        System.arraycopy(bip, 0, ssidbaos, val1.length + 1, bip.length);
        System.arraycopy(val2, 0, keybaos, 0, val2.length);
        System.arraycopy(bport, 0, keybaos, val2.length + 1, bport.length);
        packSinVoiceData(sinVioceSeq, cmdSSID, ssidbaos);
        packSinVoiceData(sinVioceSeq, cmdKEY, keybaos);
        HiLog.e(":::::" + (new String(val1)) + ":::::" + "***");
        HiLog.e(":::::" + (new String(ssidbaos)) + ":::::" + "***");
        HiLog.e(":::::" + dataList.size());
    }


    public void setValueExt(byte[] ssidbaos, byte[] keybaos) {
        HiLog.e(":::::" + dataList.size());
        sinVioceSeq = (sinVioceSeq > 3) ? 0 : ++sinVioceSeq;
        packSinVoiceData(sinVioceSeq, cmdSSID, ssidbaos);
        packSinVoiceData(sinVioceSeq, cmdKEY, keybaos);
        HiLog.e(":::::" + (new String(ssidbaos)) + ":::::" + "***");
        HiLog.e(":::::" + dataList.size());
    }

    public void setValueExt(byte[] ssidbaos, byte[] keybaos, String ip, int port) {
        sinVioceSeq = (sinVioceSeq > 3) ? 0 : ++sinVioceSeq;

        HiLog.e(":::::" + dataList.size());
        HiLog.e("::" + ssidbaos + "::" + keybaos + "::" + ip + "::" + port);
        int ipvalue = IpLong.ipToInt(ip);
        HiLog.e(ipvalue + IpLong.intToIp(ipvalue));
        byte[] bip = Packet.intToByteArray_Big(ipvalue);
        byte[] bport = Packet.intToByteArray_Little(port);
        byte[] ssidbaosnew = new byte[ssidbaos.length + 1 + bip.length];
        byte[] keybaosnew = new byte[keybaos.length + 1 + bport.length];
        System.arraycopy(ssidbaos, 0, ssidbaosnew, 0, ssidbaos.length);
        System.arraycopy(bip, 0, ssidbaosnew, ssidbaos.length + 1, bip.length);
        System.arraycopy(keybaos, 0, keybaosnew, 0, keybaos.length);
        System.arraycopy(bport, 0, keybaosnew, keybaos.length + 1, bport.length);
        packSinVoiceData(sinVioceSeq, cmdSSID, ssidbaosnew);
        packSinVoiceData(sinVioceSeq, cmdKEY, keybaosnew);
        HiLog.e(":::::" + (new String(ssidbaos)) + ":::::" + "***");
        HiLog.e(":::::" + (new String(ssidbaosnew)) + ":::::" + "***");
        HiLog.e(":::::" + dataList.size());
    }

    /**
     * Builds a new player on each call and plays packet 0 only when at least two packets exist,
     * which any setValue overload guarantees; the flag is raised after play so the end callback
     * continues the loop.
     */
    public void startSinVoice() {
        HiLog.e(":::::" + dataList.size());
        mSinVoicePlayer = new SinVoicePlayer();
        mSinVoicePlayer.init(mContext);
        mSinVoicePlayer.setListener(this);
        HiLog.e(":::::" + dataList.size());
        if (dataList.size() >= 2) {
            mSinVoicePlayer.play(((int[]) dataList.get(0)),
                    ((int[]) dataList.get(0)).length, false, 2000);
            isSinVioce = true;
        }
    }

    public void stopSinVoice() {
        isSinVioce = false;
        // Clearing the list here means the next setValue starts a fresh packet set instead of
        // appending.
        mSinVoicePlayer.stop();
        HiLog.e(":::::" + dataList.size());
        dataList.clear();
        HiLog.e(":::::" + dataList.size());
    }

    @Override
    public void onSinVoicePlayStart() {

    }

    @Override
    public void onSinVoicePlayEnd() {
        // keep cycling through the packets until stopped
        if (isSinVioce) {
            // Advances and wraps; with three packets the order after packet 0 is 1, 2, 0, 1, and
            // since list_index is never reset, a later session resumes from its old position.
            list_index = list_index < (dataList.size() - 1) ? ++list_index : 0;
            mSinVoicePlayer.play(((int[]) dataList.get(list_index)),
                    ((int[]) dataList.get(list_index)).length, false, 2000);

        }
    }

    @Override
    public void onSinToken(int[] is) {

    }

    static {
        try {
            // Loads the native sinvoice library once when the class loads; a failure is only
            // printed, so the class still loads.
            System.loadLibrary("sinvoice");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("loadLibrary(sinvoice_no_sign)," + e.getMessage());
        }
    }
}
