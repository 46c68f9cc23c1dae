/*
 * Stores app settings in the default SharedPreferences and device records through an
 * IotDeviceDbHelper. Login credentials, server option flags and a per-install identity live in
 * preferences. BoxInfo lookups that find nothing return a new BoxInfo carrying only the requested
 * ids, not null. Preference writes use commit, so they finish synchronously, and some of them skip
 * writing when the stored value already matches. close releases the database helper.
 */
package com.box.satrizon.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;

import java.util.Arrays;
import java.util.UUID;

public class AppSettings {
	private SharedPreferences prefs;
	private Context context;
	public IotDeviceDbHelper store;
	
	public AppSettings(Context c) {
		context = c;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		store = new IotDeviceDbHelper(context);
	}
	
	public BoxInfo getDevice(long boxId, long kitId) {
		BoxInfo device = null;
		BoxInfo[] list = store.loadDevicesByBoxAndKit(boxId, kitId);
		if (list != null && list.length > 0) {
			device = list[0];
		} else {
			device = new BoxInfo();
			device.boxMac = boxId;
			device.kitMac = kitId;
		}
		return device;
	}
	
	public void close() {
		if (store != null) {
			store.close();
		}
	}
	
	/**
	 * flags is a bit mask: 1 selects SERVER_GLOBAL_GETDEV, 2 selects SERVER_SKIP_LOCALBOXAUTH and
	 * 4 selects SERVER_SKIP_EXTERNALBOXAUTH. Every selected key receives the same value, so flags
	 * 5 sets the first and third keys.
	 */
	public void setServerFlags(int flags, boolean value) {
		SharedPreferences.Editor editor;
		
		if ((flags & 1) > 0 && value != prefs.getBoolean("SERVER_GLOBAL_GETDEV", false)) {
			editor = prefs.edit();
			editor.putBoolean("SERVER_GLOBAL_GETDEV", value);
			editor.commit();
		}
		if ((flags & 2) > 0 && value != prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false)) {
			editor = prefs.edit();
			editor.putBoolean("SERVER_SKIP_LOCALBOXAUTH", value);
			editor.commit();
		}
		if ((flags & 4) > 0 && value != prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false)) {
			editor = prefs.edit();
			editor.putBoolean("SERVER_SKIP_EXTERNALBOXAUTH", value);
			editor.commit();
		}
	}
	
	public void setCameraReqNo(long req) {
		if (req == prefs.getLong("AVAIL_CAMERA_REQ_NO", 0)) return;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("AVAIL_CAMERA_REQ_NO", req);
		editor.commit();
	}
	
	public void saveLogin(String name, String password, boolean auto) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("SERVER_NAME", name);
		editor.putString("SERVER_PASSWORD", password);
		editor.putBoolean("SERVER_AUTOLOGIN", auto);
		editor.commit();
	}
	
	/**
	 * This stores the box through saveDevice and reports whether the returned row id is
	 * non-negative, so each call writes to the database.
	 */
	public boolean containsDevice(BoxInfo box) {
		if (box == null) return false;
		long row = store.saveDevice(box);
		return (row >= 0 ? true : false);
	}
	
	public BoxInfo getDeviceById(long id) {
		BoxInfo device = null;
		BoxInfo[] list = store.loadDevices(id);
		if (list != null && list.length > 0) {
			device = list[0];
		} else {
			device = new BoxInfo();
			device.boxMac = id;
		}
		return device;
	}
	
	public boolean saveDevice(BoxInfo box) {
		if (box == null) return false;
		long row = store.saveDeviceForBox(box);
		return (row >= 0 ? true : false);
	}
	
	public String getServerName() { return prefs.getString("SERVER_NAME", ""); }
	public String getServerPassword() { return prefs.getString("SERVER_PASSWORD", ""); }
	
	/**
	 * Auto-login counts as enabled until a value has been saved.
	 */
	public boolean isAutoLogin() {
		return prefs.getBoolean("SERVER_AUTOLOGIN", true);
	}
	public long getServerNo() { return prefs.getLong("SERVER_NO", 0); }

	/**
	 * On first use it creates an identity from Build.SERIAL plus a random UUID and persists it.
	 * The result is always exactly 64 bytes: longer strings are truncated and shorter ones are
	 * zero-padded.
	 */
	public byte[] getLoginIdentity() {
		byte[] array = null;
		String s = prefs.getString("APP_LOGIN_IDENTIFYID", "");
		if (s.equals("")) {
			s = Build.SERIAL + UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("APP_LOGIN_IDENTIFYID", s);
			editor.commit();
		}
		array = Arrays.copyOf(s.getBytes(), 64);
		return array;
	}
	/**
	 * Folds the 64 identity bytes into one long by XORing each byte shifted by (i % 8) * 8, so
	 * bytes 0 and 8 both land in the lowest byte. The cast sign-extends negative bytes into the
	 * high bits. The result is cached, but a fold that comes out 0 is recomputed on every call.
	 */
	public long getLoginIdentityLong() {
		long max = prefs.getLong("APP_LOGIN_IDENTIFYID_LONG", 0);
		if (max == 0) {
			byte[] array = getLoginIdentity();
			for (int i = 0; i < array.length; i++) {
				int k = (i % 8) * 8;
				max ^= ((long) array[i] << k);
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("APP_LOGIN_IDENTIFYID_LONG", max);
			editor.commit();
		}

		return max;
	}
}
