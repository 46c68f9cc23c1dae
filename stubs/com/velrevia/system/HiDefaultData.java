/*
 * Stand-in for the camera SDK (com.velrevia): the time-zone tables of the time settings screen.
 */
package com.velrevia.system;

public class HiDefaultData {
    /**
     * Plain time zones, parallel to the screen's 24 labels GMT-11 to GMT+12: {offset in hours as
     * sent in HI_P2P_S_TIME_ZONE, 1 if the zone keeps daylight saving}.
     */
    public static int[][] TimeZoneField = {
        {-11, 0}, {-10, 0}, {-9, 1}, {-8, 1}, {-7, 1}, {-6, 1}, {-5, 1}, {-4, 1}, {-3, 0}, {-2, 0}, {-1, 1}, {0, 1},
        {1, 1}, {2, 1}, {3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}, {9, 0}, {10, 1}, {11, 0}, {12, 1}
    };

    /**
     * Named time zones, parallel to the screen's 74 city labels: {zone name as sent in
     * HI_P2P_S_TIME_ZONE_EXT (at most 32 bytes), UTC offset label, "1" if it keeps daylight saving}.
     */
    public static String[][] TimeZoneField1 = rows(
        "Etc/GMT+12 -12:00 0;Pacific/Midway -11:00 0;Pacific/Honolulu -10:00 0;America/Anchorage -09:00 1;"
        + "America/Los_Angeles -08:00 1;America/Chihuahua -07:00 1;America/Denver -07:00 1;America/Phoenix -07:00 0;"
        + "America/Regina -06:00 0;America/Mexico_City -06:00 1;America/Chicago -06:00 1;America/Costa_Rica -06:00 0;"
        + "America/Indiana/Indianapolis -05:00 1;America/New_York -05:00 1;America/Bogota -05:00 0;"
        + "America/Caracas -04:00 0;America/Santiago -04:00 1;America/Halifax -04:00 1;America/St_Johns -03:30 1;"
        + "America/Montevideo -03:00 0;America/Argentina/Buenos_Aires -03:00 0;America/Sao_Paulo -03:00 0;"
        + "Atlantic/South_Georgia -02:00 0;Atlantic/Cape_Verde -01:00 0;Atlantic/Azores -01:00 1;"
        + "Europe/London +00:00 1;Africa/Casablanca +00:00 0;Europe/Amsterdam +01:00 1;Europe/Belgrade +01:00 1;"
        + "Europe/Brussels +01:00 1;Europe/Sarajevo +01:00 1;Africa/Lagos +01:00 0;Asia/Amman +02:00 1;"
        + "Europe/Athens +02:00 1;Africa/Cairo +02:00 0;Africa/Harare +02:00 0;Europe/Helsinki +02:00 1;"
        + "Asia/Jerusalem +02:00 1;Asia/Baghdad +03:00 0;Asia/Kuwait +03:00 0;Europe/Moscow +03:00 0;"
        + "Africa/Nairobi +03:00 0;Asia/Tehran +03:30 1;Asia/Dubai +04:00 0;Asia/Baku +04:00 0;Asia/Kabul +04:30 0;"
        + "Asia/Yekaterinburg +05:00 0;Asia/Karachi +05:00 0;Asia/Kolkata +05:30 0;Asia/Kathmandu +05:45 0;"
        + "Asia/Novosibirsk +06:00 0;Asia/Dhaka +06:00 0;Asia/Almaty +06:00 0;Asia/Yangon +06:30 0;"
        + "Asia/Bangkok +07:00 0;Asia/Krasnoyarsk +07:00 0;Asia/Shanghai +08:00 0;Asia/Irkutsk +08:00 0;"
        + "Asia/Kuala_Lumpur +08:00 0;Australia/Perth +08:00 0;Asia/Taipei +08:00 0;Asia/Tokyo +09:00 0;"
        + "Asia/Seoul +09:00 0;Asia/Yakutsk +09:00 0;Australia/Adelaide +09:30 1;Australia/Brisbane +10:00 0;"
        + "Australia/Sydney +10:00 1;Pacific/Guam +10:00 0;Australia/Hobart +10:00 1;Asia/Vladivostok +10:00 0;"
        + "Asia/Magadan +11:00 0;Pacific/Auckland +12:00 1;Pacific/Fiji +12:00 0;Pacific/Tongatapu +13:00 0");

    private static String[][] rows(String table) {
        String[] lines = table.split(";");
        String[][] rows = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].split(" ");
            rows[i] = new String[] {f[0], "GMT" + f[1], f[2]};
        }
        return rows;
    }
}
