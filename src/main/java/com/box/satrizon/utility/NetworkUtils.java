/*
 * Static helpers that ask Android system services about the device's network state: the wifi SSID
 * and IPv4 address, the active connection type, a bit mask of connected networks, the subnet
 * broadcast address, running services and identifiers of registered cell towers. It also holds
 * byte-array string helpers that cut data at the first NUL byte. No state is kept between calls;
 * each method fetches fresh manager objects from the Context passed in. Many of them return an
 * empty string, false, 0 or null instead of throwing when the information is missing.
 */
package com.box.satrizon.utility;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {

    /**
     * Returns the connected network's SSID with every double quote removed, or an empty string
     * when wifi is off, there is no connection info or the SSID is empty; a name reported as
     * "Home" with quotes around it becomes Home.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifi = wifiManager.getConnectionInfo();
            if (wifi != null) {
                String ssid = wifi.getSSID();
                if((ssid != null) && !ssid.equals("")) {
                    return ssid.replace("\"", "");
                }
            }
        }
        return "";
    }

    /**
     * Gets the devices wifi IP Address
     *
     * @param piece The number of leading octets to return (1 to 3), any other value returns all four
     * @return The devices current wifi address
     */
    @SuppressLint("DefaultLocale")
    public static String getWifiIpAddress(Context context, int piece) {
        if(context == null)
            return "";

        String ipAddress = "";

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // When wifi is neither connected nor connecting, no octets are formatted and the empty
        // string is returned.
        if (mWifi.isConnectedOrConnecting()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAsInt = wifiInfo.getIpAddress();
            switch (piece) {
                case 1:
                    ipAddress = String.format("%d",
                            ipAsInt & 0xff);
                    break;
                case 2:
                    ipAddress = String.format("%d.%d",
                            ipAsInt & 0xff,
                            ipAsInt >> 8 & 0xff);
                    break;
                case 3:
                    ipAddress = String.format("%d.%d.%d",
                            ipAsInt & 0xff,
                            ipAsInt >> 8 & 0xff,
                            ipAsInt >> 16 & 0xff);
                    break;
                default:
                    ipAddress = String.format("%d.%d.%d.%d",
                            ipAsInt & 0xff,
                            ipAsInt >> 8 & 0xff,
                            ipAsInt >> 16 & 0xff,
                            ipAsInt >> 24 & 0xff);
            }
        }
        return ipAddress;
    }

    /**
     * Converts a byte array to a string, cutting it at the first NULL byte
     * and trimming surrounding whitespace.
     */
    public static String bytesToStringTrimmed(byte[] bytes) {
        return bytesToString(bytes, true);
    }

    /**
     * The string's bytes in the platform charset, cut or zero-padded to length bytes.
     */
    public static byte[] stringToBytesZeroPadding(String s, int length) {
        // Arrays.copyOf does both the cutting and the zero padding; a negative length throws
        // NegativeArraySizeException.
        return Arrays.copyOf(s.getBytes(), length);
    }

    /**
     * Changes the caller's array in place: every byte after the first zero is set to zero, so the
     * UTF-8 string keeps the full array length with NUL characters at the tail. With trim true,
     * String.trim removes those NULs along with whitespace, because it strips every char up to
     * U+0020. E.g. {'A','B',0,'C'} gives "AB" when trimmed, and "AB" followed by two NULs when
     * not. Null input gives an empty string.
     */
    public static String bytesToString(byte[] bytes, boolean trim) {
        if (bytes != null) {
            // Zero every byte after the first NULL byte
            boolean foundEnd = false;
            for (int i = 0; i < bytes.length; i++)
            {
                if(bytes[i] == 0)
                    foundEnd = true;
                else if(foundEnd)
                    bytes[i] = 0;
            }

            String data = "";
            try {
                // If the charset name were rejected, the stack trace is printed and data stays
                // empty.
                data = new String(bytes, "UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(trim)
            data = data.trim();
            return data;
        } else {
            return "";
        }
    }
    
    /**
     * True only when the active network is connected or connecting and has a matching type. With
     * isMobile true, any of the five mobile types counts; with isMobile false, only plain
     * TYPE_MOBILE does. Wifi or ethernet therefore gives false either way, as does having no
     * active network.
     */
    public static boolean isNetworkConnected(Context mContext, boolean isMobile) {
        ConnectivityManager cm = (ConnectivityManager) (mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            try {
                // The active network is looked up again here; if it has become null since the
                // first lookup, the NullPointerException is caught below and reported as false.
                int networkType = cm.getActiveNetworkInfo().getType();
                if(isMobile) {
                    if (networkType == ConnectivityManager.TYPE_MOBILE ||
                            networkType == ConnectivityManager.TYPE_MOBILE_DUN ||
                            networkType == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                            networkType == ConnectivityManager.TYPE_MOBILE_MMS ||
                            networkType == ConnectivityManager.TYPE_MOBILE_SUPL)
                        return true;
                    else
                        return false;
                } else {
                    if (networkType == ConnectivityManager.TYPE_MOBILE)
                        return true;
                    else
                        return false;
                }

            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Shorthand that counts only an instance running in the caller's own package.
     */
    public static boolean isServiceRunning(Class<?> service, Context mContext) {
        return isServiceRunningInPackage(service, mContext, true);
    }

    /**
     * Scans every running service the ActivityManager reports and matches by fully qualified class
     * name. When limitToCallerPackage is true, a name match from another package is skipped and
     * the scan goes on, so only a match in mContext's package returns true; otherwise the first
     * name match wins. No match returns false.
     */
    public static boolean isServiceRunningInPackage(Class<?> service, Context mContext,
                                                     boolean limitToCallerPackage) {

        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningService.service.getClassName())) {
                if (limitToCallerPackage) {
                    if (runningService.service.getPackageName()
                            .equals(mContext.getPackageName()))
                        return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Only checks that something exists at the path, so a directory also returns true.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * When wifi is connected or connecting, returns its IPv4 address in the same low-byte-first
     * order as getWifiIpAddress. Otherwise it falls back to the first non-loopback address of any
     * network interface in enumeration order, which may be in IPv6 text form. A null context or no
     * usable interface gives an empty string, and a SocketException is logged before the
     * still-empty result is returned.
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalIpAddress(Context context) {

        if(context == null)
            return "";

        String ipAddress = "";
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnectedOrConnecting()) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAsInt = wifiInfo.getIpAddress();

            ipAddress = String.format("%d.%d.%d.%d",
                    ipAsInt & 0xff, ipAsInt >> 8 & 0xff, ipAsInt >> 16 & 0xff,
                    ipAsInt >> 24 & 0xff);
            return ipAddress;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.error("CommonUtils", "getLocalIpAddress's SocketException: " + ex.toString());
        }
        return ipAddress;
    }

    /**
     * 
     * @param array A byte array that may hold extra data after a null byte.
     * @return A copy of the array in which every byte after the first null byte is zeroed
     */
    public static byte[] truncateAtNull(byte[] array) {
        // Null input returns null; otherwise the original array is left untouched and only the
        // copy changes.
        if (array == null)
            return null;
        int length = array.length;
        byte[] copy = Arrays.copyOf(array, length);
        int curLength = length;
        if (copy == null)
            return copy;

        // count ends as the index of the first zero byte, or the full length if there is none;
        // e.g. {65, 0, 66} gives count 1, and the copy becomes {65, 0, 0}.
        int count = 0; // The total number of valid characters.
        for (int i = 0; i < curLength; i++) {
            if (copy[i] == 0x00)
                break;
            count++;
        }

        // Zero everything from the first null byte to the end
        if (count < curLength) {
            for (int i = count; i < length; i++) {
                copy[i] = 0x00;
            }
        }
        return copy;
    }

    @SuppressLint("DefaultLocale")
    public static String getPartialWifiIp(Context context) {
        return getWifiIpAddress(context, 3);
    }

    /**
     * @return A bit mask of the connected networks: 1 for wifi, 2 for mobile, 4 for ethernet
     */
    public static int getActiveNetworkTypes(Context context) {
        ConnectivityManager connMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMan.getActiveNetworkInfo();

        // Each connected network adds its own bit, so wifi plus mobile gives 3 and wifi plus
        // ethernet gives 5; 0 means nothing qualified.
        int networks = 0;
        if (activeNetwork != null) {
            // The per-type checks run only when the active network is both connected and
            // available; an active network that is only connecting leaves the mask at 0.
            if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                NetworkInfo wifi = connMan
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connMan
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo ether = connMan
                        .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                
                if (wifi != null) {
                    if(wifi.isConnectedOrConnecting()){
                        networks += 1;
                    }
                }
                if (mobile != null) {
                    if(mobile.isConnectedOrConnecting()) {
                        networks += 2;
                    }
                }
                if (ether != null) {
                    if(ether.isConnectedOrConnecting()) {
                        networks += 4;
                    }
                }
            }
        }
        return networks;
    }

    /**
     * True only when the active network is wifi and connected or connecting; the repeated
     * getActiveNetworkInfo call is guarded the same way as in isNetworkConnected.
     */
    public static boolean isOnWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) (mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            try {
                int networkType = cm.getActiveNetworkInfo().getType();
                if (networkType == ConnectivityManager.TYPE_WIFI)
                    return true;
                else
                    return false;
            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Delegates with isMobile true, so it reports only a mobile data connection, not wifi or
     * ethernet.
     */
    public static boolean isConnectedToNetwork(
            Context context) {
        return isNetworkConnected(context, true);
    }


    public static InetAddress getBroadcastAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if(dhcp != null) {
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            // The DHCP ints hold the first octet in the lowest byte, so shifting up from bit 0
            // fills quads in the order getByAddress expects.
            for (int k = 0; k < 4; k++)
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            try {
                return InetAddress.getByAddress(quads);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Logger.debug("CommonUtils", "Could not get dhcp info");
            return null;
        }

    }

    /**
     * Collects identifier strings for the current cell and every registered cell the radio
     * reports: mcc-mnc-lac-cid for GSM and WCDMA, mcc-mnc-tac-ci for LTE, and
     * cdma-system-network-basestation for CDMA. The legacy cell location is read first and decoded
     * by network type. getAllCellInfo then adds further registered cells, skipping any string
     * already present. A null context gives an empty list.
     */
    @SuppressLint("NewApi")
    public static ArrayList getCellIdentifiers(Context context) {
        ArrayList<String> cellIdentifiers = new ArrayList();
        cellIdentifiers.clear();
        String identifier = "";
        if(context != null) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // phoneType holds the data network type; only the listed GSM-family and CDMA-family
            // types are decoded from the legacy location, so any other type, such as LTE, adds
            // nothing here.
            int phoneType = telephonyManager.getNetworkType();
            CellLocation cellLocation = telephonyManager.getCellLocation();
            String mcc, mnc;
            if (cellLocation != null) {
                switch (phoneType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                        try {
                            // MCC is the first three characters of the operator code and MNC the
                            // next two; e.g. 12345 gives 123 and 45. An operator string shorter
                            // than five characters throws, and the break leaves this cell out.
                            mcc = telephonyManager.getNetworkOperator().substring(0, 3);
                            mnc = telephonyManager.getNetworkOperator().substring(3, 5);
                        } catch (StringIndexOutOfBoundsException se) {
                            break;
                        }
                        int lac = gsmCellLocation.getLac();
                        int cid = gsmCellLocation.getCid();
                        identifier = mcc + "-" + mnc + "-" + Integer.toString(lac) + "-" + Integer.toString(cid);
                        cellIdentifiers.add(identifier);
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                        String systemId = String.valueOf(cdmaCellLocation.getSystemId());
                        int networkId = cdmaCellLocation.getNetworkId();
                        int baseStationID = cdmaCellLocation.getBaseStationId();
                        identifier = "cdma-" + systemId + "-" + Integer.toString(networkId) + "-" + Integer.toString(baseStationID);
                        cellIdentifiers.add(identifier);
                        break;
                }
            }
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            // Only registered cells are used, and contains() stops a cell already added from the
            // legacy location from appearing twice when the formatted strings match.
            if (cellInfoList != null && !cellInfoList.isEmpty())
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                        if (cellInfoWcdma.isRegistered()) {
                            identifier = Integer.toString(cellInfoWcdma.getCellIdentity().getMcc()) + "-"
                                    + Integer.toString(cellInfoWcdma.getCellIdentity().getMnc()) + "-"
                                    + Integer.toString(cellInfoWcdma.getCellIdentity().getLac()) + "-"
                                    + Integer.toString(cellInfoWcdma.getCellIdentity().getCid());
                            if (!cellIdentifiers.contains(identifier))
                                cellIdentifiers.add(identifier);
                        }
                    } else if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        if (cellInfoGsm.isRegistered()) {
                            identifier = Integer.toString(cellInfoGsm.getCellIdentity().getMcc()) + "-"
                                    + Integer.toString(cellInfoGsm.getCellIdentity().getMnc()) + "-"
                                    + Integer.toString(cellInfoGsm.getCellIdentity().getLac()) + "-"
                                    + Integer.toString(cellInfoGsm.getCellIdentity().getCid());
                            if (!cellIdentifiers.contains(identifier))
                                cellIdentifiers.add(identifier);
                        }
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                        if (cellInfoCdma.isRegistered()) {
                            identifier = "cdma-" + Integer.toString(cellInfoCdma.getCellIdentity().getSystemId()) + "-"
                                    + Integer.toString(cellInfoCdma.getCellIdentity().getNetworkId()) + "-"
                                    + Integer.toString(cellInfoCdma.getCellIdentity().getBasestationId());
                            if (!cellIdentifiers.contains(identifier))
                                cellIdentifiers.add(identifier);
                        }
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                        if (cellInfoLte.isRegistered()) {
                            identifier = Integer.toString(cellInfoLte.getCellIdentity().getMcc()) + "-"
                                    + Integer.toString(cellInfoLte.getCellIdentity().getMnc()) + "-"
                                    + Integer.toString(cellInfoLte.getCellIdentity().getTac()) + "-"
                                    + Integer.toString(cellInfoLte.getCellIdentity().getCi());
                            if (!cellIdentifiers.contains(identifier))
                                cellIdentifiers.add(identifier);
                        }
                    }
                }
        }
        return cellIdentifiers;
    }
}
