/*
 * Converts between dotted IPv4 strings and int or long values, with the first octet in the highest
 * byte.
 */
package com.velrevia.tools;

public class IpLong {
    public static String intToIp(int i) {
        return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
    }

    public static int ipToInt(String ip) {
        String[] ipArray = ip.split("\\.");
        return (Integer.parseInt(ipArray[0]) << 24)
                + (Integer.parseInt(ipArray[1]) << 16)
                + (Integer.parseInt(ipArray[2]) << 8)
                + Integer.parseInt(ipArray[3]);
    }

    public static long ipToLong(String ip) {
        String[] ipArray = ip.split("\\.");
        long ipLong = 0L;
        for (int i = 0; i < ipArray.length; i++) {
            int power = 3 - i;
            int ipInt = Integer.parseInt(ipArray[i]);
            ipLong += (ipInt * Math.pow(256, power));
        }
        return ipLong;
    }

    /**
     * Reads exactly four parts; fewer throws ArrayIndexOutOfBoundsException and extra parts are
     * ignored.
     */
    public static long ipToLong2(String ip) {
        long ipLong = 0L;
        String[] ipArray = ip.split("\\.");
        for (int i = 3; i >= 0; i--) {
            ipLong |= Long.parseLong(ipArray[3 - i]) << (i * 8);
        }
        return ipLong;
    }

    public static String longToIp(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    public static String longToIp2(long ip) {
        StringBuilder sb = new StringBuilder(15);
        for (int i = 0; i < 4; i++) {
            sb.insert(0, Long.toString(ip & 0xff));
            if (i < 3) {
                sb.insert(0, '.');
            }
            ip >>= 8;
        }
        return sb.toString();
    }
}
