package com.box.satrizon.netservice.auth;

/**
 * One row of tableIOTDevice: a box (kitMac 0) or a kit under a box. The fields carry the column
 * names; password is the box's login key. lastDoorbellEvent and lastSmartplugEvent keep the time
 * text ("yyyy/MM/dd HH:mm:ss") and the event count of the last notified event.
 */
public class BoxInfo {
	public int uid;
	public long boxMac;
	public long kitMac;
	public String user = "";
	public String password = "";
	public String ssidName = "";
	public int iconNo;
	public long isExternal;
	public int notDisturb;
	/** bit 0: the box is near (on the same LAN). */
	public long extraFlag;
	public int videoStandTime = 255;
	public String lastDoorbellEventTime = "";
	public int lastDoorbellEventMsg;
	public String lastSmartplugEventTime = "";
	public int lastSmartplugEventMsg;
}
