/*
 * Stores and loads the app's device records in a local SQLite database through Android's
 * SQLiteOpenHelper: box and kit devices, external host connections, a per-slot table of box SSIDs
 * with nearby SSIDs, cell ids, GPS and a blob, and a set of camera ids. onCreate builds the
 * current schema directly, while onUpgrade falls through its cases so an older file gets each
 * later step in order. Save methods first look up an existing row by uid, host, box mac or box and
 * kit mac, then update it or insert, writing a found uid back into the caller's object. Load
 * methods map cursor columns by position into BoxInfo, ConnectionConfig or ServerInfo arrays and
 * return null when nothing matches, and saveBoxSsids and loadBoxSsids share one text encoding for
 * list-valued fields.
 */
package com.box.satrizon.netservice.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class IotDeviceDbHelper extends SQLiteOpenHelper {
	public IotDeviceDbHelper(Context context) {
		// Uses the database name "dbIOTDevice" and schema version 8; SQLiteOpenHelper calls
		// onCreate for a new file and onUpgrade when the stored version is lower, and onUpgrade's
		// last case, 7, is what brings a file up to this version.
		this(context, "dbIOTDevice", null, 8);
	}

	public IotDeviceDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates the device table. A row with kitmac 0 is a box record read by loadDevices, and a row
	 * with a nonzero kitmac pairs a kit with a box and is read by loadDevicesByBoxAndKit.
	 * video_stand_time defaults to 255 when an insert leaves it out.
	 */
	void createDeviceTable(SQLiteDatabase db)
	{
		db.execSQL("create table tableIOTDevice("
					 + "\tuid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
					 + "    boxmac INTEGER DEFAULT 0,"
					 + "    kitmac INTEGER DEFAULT 0,"
					 + " \tuser VARCHAR,"
					 + " \tpassword VARCHAR,"
					 + " \tssid_name VARCHAR,"
			    	 + "    icon_no INTEGER DEFAULT 0,"
			    	 + "    is_external INTEGER DEFAULT 0,"
			    	 + "    not_disturb INTEGER DEFAULT 0,"
			    	 + "    extra_flag INTEGER DEFAULT 0,"
			    	 + "    video_stand_time INTEGER DEFAULT 255,"
			    	 + "    last_doorbell_event_time VARCHAR,"
			    	 + "    last_doorbell_event_msg INTEGER DEFAULT 0,"
			    	 + "    last_smartplug_event_time VARCHAR,"
			    	 + "    last_smartplug_event_msg INTEGER DEFAULT 0"
			    	 + " )");
		return ;
	}
	
	/**
	 * Creates the table behind saveExternalDevice and loadExternalDevices; rows are found by
	 * externalip through findExternalDeviceUid, and that column has no uniqueness constraint of
	 * its own.
	 */
	void createExternalDeviceTable(SQLiteDatabase db)
	{
		db.execSQL("create table tableIOTDeviceExternal("
				 + "\tuid INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
	    		 + "    externalip VARCHAR,"
				 + "    externalport INTEGER DEFAULT 0,"
		    	 + " \tname VARCHAR,"
				 + " \tpassword VARCHAR,"
		    	 + "    icon_no INTEGER DEFAULT 0,"
		    	 + "    is_auto_login INTEGER DEFAULT 0,"
		    	 + "    uuid INTEGER UNIQUE,"
		    	 + "    extra_flag INTEGER DEFAULT 0"
		    	 + " )");
		return ;
	}

	/**
	 * Creates the box SSID table in its full form: 15 near_ssid text columns holding ",,"-joined
	 * SSID lists, 30 cell_id columns holding "tag,number" pairs, then GPS and blob columns. The
	 * column set equals what createLegacyBoxSsidTable plus the ALTER steps of onUpgrade cases 4 to
	 * 7 produce, and loadBoxSsids reads these columns by position.
	 */
	void createBoxSsidTable(SQLiteDatabase db)
	{
		db.execSQL("create table tableIOTBoxSSID("
				 + "\tuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
		     	 + "    boxmac INTEGER DEFAULT 0,"
		     	 + " \tbox_ssid VARCHAR,"
				 + " \tnear_ssid_num INTEGER DEFAULT 0,"
		     	 + " \tnear_ssid01 VARCHAR,"
		     	 + " \tnear_ssid02 VARCHAR,"
		     	 + " \tnear_ssid03 VARCHAR,"
		     	 + " \tnear_ssid04 VARCHAR,"
		     	 + " \tnear_ssid05 VARCHAR,"
		     	 + " \tnear_ssid06 VARCHAR,"
		     	 + " \tnear_ssid07 VARCHAR,"
		     	 + " \tnear_ssid08 VARCHAR,"
		     	 + " \tnear_ssid09 VARCHAR,"
		     	 + " \tnear_ssid10 VARCHAR,"
		     	 + " \tnear_ssid11 VARCHAR,"
		     	 + " \tnear_ssid12 VARCHAR,"
		     	 + " \tnear_ssid13 VARCHAR,"
		     	 + " \tnear_ssid14 VARCHAR,"
		     	 + " \tnear_ssid15 VARCHAR,"
		     	 + " \tnear_ssid_updatetime_millisec INTEGER DEFAULT 0,"
		     	 + " \tcell_id01 VARCHAR,"
		     	 + " \tcell_id02 VARCHAR,"
		     	 + " \tcell_id03 VARCHAR,"
		     	 + " \tcell_id04 VARCHAR,"
		     	 + " \tcell_id05 VARCHAR,"
		     	 + " \tcell_id06 VARCHAR,"
		     	 + " \tcell_id07 VARCHAR,"
		     	 + " \tcell_id08 VARCHAR,"
		     	 + " \tcell_id09 VARCHAR,"
		     	 + " \tcell_id10 VARCHAR,"
		     	 + " \tcell_id11 VARCHAR,"
		     	 + " \tcell_id12 VARCHAR,"
		     	 + " \tcell_id13 VARCHAR,"
		     	 + " \tcell_id14 VARCHAR,"
		     	 + " \tcell_id15 VARCHAR,"
		     	 + " \tcell_id16 VARCHAR,"
		     	 + " \tcell_id17 VARCHAR,"
		     	 + " \tcell_id18 VARCHAR,"
		     	 + " \tcell_id19 VARCHAR,"
		     	 + " \tcell_id20 VARCHAR,"
		     	 + " \tcell_id21 VARCHAR,"
		     	 + " \tcell_id22 VARCHAR,"
		     	 + " \tcell_id23 VARCHAR,"
		     	 + " \tcell_id24 VARCHAR,"
		     	 + " \tcell_id25 VARCHAR,"
		     	 + " \tcell_id26 VARCHAR,"
		     	 + " \tcell_id27 VARCHAR,"
		     	 + " \tcell_id28 VARCHAR,"
		     	 + " \tcell_id29 VARCHAR,"
		     	 + " \tcell_id30 VARCHAR,"
		     	 + "    gps_longitude REAL DEFAULT 0.00,"
		     	 + "   gps_latitude REAL DEFAULT 0.00,"
		     	 + "   ba_mdevice BLOB"
		     	 + " )");
	}

	/**
	 * Creates only the first three columns of the box SSID table; onUpgrade calls it for a
	 * version-3 file and then falls through to the cases that add the remaining columns.
	 */
	void createLegacyBoxSsidTable(SQLiteDatabase db)
	{
		db.execSQL("create table tableIOTBoxSSID("
				 + "\tuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
		     	 + "    boxmac INTEGER DEFAULT 0,"
		     	 + " \tbox_ssid VARCHAR"
		     	 + " )");
	}

	/**
	 * cam_id is UNIQUE; addAvailableCamera checks findCameraUid before inserting rather than
	 * relying on a failed insert.
	 */
	void createCameraTable(SQLiteDatabase db)
	{
		db.execSQL("create table tableAvailableCamera("
				 + "\tuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
		     	 + "    cam_id INTEGER UNIQUE"
		     	 + " )");
		return;
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds all four tables for a fresh database; onUpgrade also comes through here for
		// versions 0 to 2 after dropping the device and external tables.
		createDeviceTable(db);
		createExternalDeviceTable(db);
		createBoxSsidTable(db);
		createCameraTable(db);
		return;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases 3 to 7 have no break between them, so each older version runs its own step and
		// every later one in order; for example a version-5 file adds cell_id16 to cell_id30,
		// creates the camera table and then adds the GPS and blob columns. Versions 0 to 2 skip
		// that chain and rebuild instead.
		switch (oldVersion) {
		case 0:
		case 1:
		case 2:
			// Only the device and external tables are dropped here, so their stored rows are lost
			// before onCreate creates all four tables.
			db.execSQL("DROP TABLE IF EXISTS tableIOTDevice");
			db.execSQL("DROP TABLE IF EXISTS tableIOTDeviceExternal");
			onCreate(db);
			break;
		case 3:
			createLegacyBoxSsidTable(db);
		case 4:
			// A version-4 file already holds the three-column SSID table, so columns are added one
			// ALTER at a time, since SQLite's ALTER TABLE ADD adds a single column per statement.
			// %02d pads i, giving near_ssid01 through near_ssid15 to match createBoxSsidTable.
			db.execSQL("ALTER TABLE tableIOTBoxSSID ADD near_ssid_num INTEGER DEFAULT 0;");
			for (int i = 1; i < 16; i++) {
				db.execSQL("ALTER TABLE tableIOTBoxSSID ADD " + String.format(Locale.US, "near_ssid%02d", i) + " VARCHAR;");
			}
			db.execSQL("ALTER TABLE tableIOTBoxSSID ADD near_ssid_updatetime_millisec INTEGER DEFAULT 0;");
			// This loop covers cell_id01 to cell_id15 only; case 5 adds cell_id16 to cell_id30.
			for (int i = 1; i < 16; i++) {
				db.execSQL("ALTER TABLE tableIOTBoxSSID ADD " + String.format(Locale.US, "cell_id%02d", i) + " VARCHAR;");
			}
		case 5:
			for (int i = 16; i < 31; i++) {
				db.execSQL("ALTER TABLE tableIOTBoxSSID ADD " + String.format(Locale.US, "cell_id%02d", i) + " VARCHAR;");
			}
		case 6:
			// Version 6 and older reach this step and create the camera table; a version-7 file
			// starts at the next case.
			createCameraTable(db);
		case 7:
			db.execSQL("ALTER TABLE tableIOTBoxSSID ADD gps_longitude REAL DEFAULT 0.00;");
			db.execSQL("ALTER TABLE tableIOTBoxSSID ADD gps_latitude REAL DEFAULT 0.00;");
			db.execSQL("ALTER TABLE tableIOTBoxSSID ADD ba_mdevice BLOB;");
			// This break ends the fall-through chain; a version outside 0 to 7 hits default and
			// changes nothing.
			break;
		default:
			break;
		}
		return ;
	}

	/**
	 * Registers a camera id once. Returns -1 for id 0 or for an id already stored, otherwise the
	 * new row id from insert.
	 */
	public int addAvailableCamera(long camMac) {
		if (camMac == 0)
			return -1;

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		int rowId = -1;

		values.put("cam_id", camMac);
		int exist = findCameraUid(camMac);
		if (exist == -1) {
			// insert returns a long row id; masking with 0x7FFFFFFF keeps its low 31 bits so the
			// cast to int is never negative.
			rowId = (int)(db.insert("tableAvailableCamera", "", values) & 0x7FFFFFFF);
		}

		return rowId;
	}

	/**
	 * Returns the uid of the row whose cam_id equals camMac, or -1 when camMac is 0 or no row
	 * matches.
	 */
	public int findCameraUid(long camMac) {
		int uid = -1;
		if (camMac != 0) {
			SQLiteDatabase db = getReadableDatabase();
			StringBuilder builder = new StringBuilder();
			builder.append(" SELECT uid ");
			builder.append(" FROM tableAvailableCamera WHERE cam_id = ?");

			Cursor c = db.rawQuery(builder.toString(), new String[] {Long.toString(camMac)});
			if (c.getCount() != 0) {
				c.moveToFirst();
				uid = c.getInt(0);
			}
			c.close();
		}

		return uid;
	}

	/**
	 * The uid of the stored row travels in info.uid, which loadExternalDevices fills from the
	 * uid column. A negative value means unknown and is looked up by host. host must be non-null,
	 * since equals is called on it. Other fields map to other columns: iconNo to icon_no,
	 * autoLogin to is_auto_login, uuid to uuid and state to extra_flag.
	 */
	public int saveExternalDevice(ConnectionConfig info) {
		if (info == null || info.host.equals("") || info.port <= 0)
			return -1;
	
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		int rowId = -1;
		
		values.put( "externalip", info.host );
		values.put( "externalport", info.port );
		values.put( "name", info.user );
		values.put( "password", info.password );
		values.put( "icon_no", info.iconNo );
		values.put( "is_auto_login", info.autoLogin );
		// uuid is UNIQUE, so inserting a second row with the same uuid value fails.
		values.put( "uuid", info.uuid );
		values.put( "extra_flag", info.state );
		
		// A found uid is written back into info, so the caller's object keeps it; after an insert
		// info.uid stays -1 because the new row id is only returned.
		if( info.uid < 0 )
		{
			info.uid = findExternalDeviceUid( info.host );
		}
		
		// The return value differs by path: an insert returns the new row id, an update returns
		// the number of rows changed, so updating an existing uid gives 1 and updating a uid that
		// no longer exists gives 0.
		if( info.uid == -1 )
		{
			rowId = (int)( db.insert( "tableIOTDeviceExternal", "", values ) & 0x7fffffff );
		}
		else
		{
			rowId = (int)( db.update( "tableIOTDeviceExternal", values, "uid=?", new String[] {Integer.toString(info.uid)} ) & 0x7fffffff);
		}
		
		return rowId;
	}
	
	/**
	 * Deletes by info.uid, looking the uid up by host first when it is negative. Returns the
	 * number of rows removed, which is 0 for null info or no match.
	 */
	public int deleteExternalDevice(ConnectionConfig info) {
		int deleted = 0;
		if (info != null) {
			// The looked-up uid is stored back into info even when no row is deleted.
			if (info.uid < 0) {
				info.uid = findExternalDeviceUid(info.host);
			}
			if (info.uid != -1) {
				deleted = (int)( getWritableDatabase().delete( "tableIOTDeviceExternal", "uid=?", new String[] {Integer.toString(info.uid)} ) & 0x7fffffff );
			}
		}
		return deleted;
	}
	
	public int findExternalDeviceUid( String externalIp )
	{
		int uid = -1;
		if( externalIp != null && !externalIp.equals("") )
		{
			SQLiteDatabase db = this.getReadableDatabase();
			StringBuilder builder = new StringBuilder();
			builder.append( " SELECT uid " );
			// SQLite's LIKE compares ASCII letters without regard to case and treats % and _ in
			// the bound host as wildcards, so a host differing only in letter case finds the same
			// row; with several matches the first row the cursor returns is used.
			builder.append( " FROM tableIOTDeviceExternal WHERE externalip LIKE ?" );
			
			Cursor c = db.rawQuery(builder.toString(), new String[] {externalIp} );
			if( c.getCount() != 0 )
			{
				c.moveToFirst();
				uid = c.getInt(0);
			}
			c.close();
		}
		
		return uid;
	}

	/**
	 * Saves a box record, which always has kitmac 0. Returns -1 when info is null or boxMac is 0.
	 */
	public int saveDevice(BoxInfo info) {
		if (info == null || info.boxMac == 0)
			return -1;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		int rowId = -1;

		values.put("boxmac", info.boxMac);
		values.put("kitmac", 0L);
		values.put("user", info.user);
		values.put("password", info.password);
		values.put("ssid_name", info.ssidName);
		values.put("icon_no", info.iconNo);
		values.put("is_external", info.isExternal);
		values.put("not_disturb", info.notDisturb);
		values.put("extra_flag", info.extraFlag);
		values.put("video_stand_time", info.videoStandTime);
		values.put("last_doorbell_event_time", info.lastDoorbellEventTime);
		values.put("last_doorbell_event_msg", info.lastDoorbellEventMsg);
		values.put("last_smartplug_event_time", info.lastSmartplugEventTime);
		values.put("last_smartplug_event_msg", info.lastSmartplugEventMsg);
		
		boolean isExist = false;
		// loadDevices with a nonzero boxMac only matches rows with kitmac 0 and that boxmac, so
		// kit rows for the same box never count as existing here; the first match's uid is copied
		// into info and used for the update.
		BoxInfo[] boxInfo = loadDevices(info.boxMac);
		if (boxInfo != null && boxInfo.length > 0) {
			isExist = true;
			info.uid = boxInfo[0].uid;
		}
		
		if (!isExist) {
			// As in saveExternalDevice, the result is a row id on insert and a changed-row count
			// on update.
			rowId = (int)( db.insert( "tableIOTDevice", "", values ) & 0x7fffffff );
		} else {
			rowId = (int)( db.update( "tableIOTDevice", values, "uid=?", new String[] {Integer.toString(info.uid)} ) & 0x7fffffff);
		}

		return rowId;
	}
	
	/**
	 * Saves a kit-under-box record; both macs must be nonzero. Unlike saveDevice it does not write
	 * is_external, so an update keeps the stored value and an insert takes the default 0.
	 */
	public int saveDeviceForBox(BoxInfo box) {
		if (box == null || box.boxMac == 0 || box.kitMac == 0)
			return -1;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		int rowId = -1;
		
		values.put("boxmac", box.boxMac);
		// Moves every row for this kit that sits under a different nonzero box to this box first,
		// so the lookup below finds it. For example a row with boxmac 7 and kitmac 5, saved again
		// with boxmac 9, becomes boxmac 9 here and is then updated in place instead of a second
		// row being inserted.
		db.update("tableIOTDevice", values, "kitmac=? AND boxmac!=0 AND boxmac!=?", new String[]{Long.toString(box.kitMac), Long.toString(box.boxMac)});
		
		values = new ContentValues();
		values.put("boxmac", box.boxMac);
		values.put("kitmac", box.kitMac);
		values.put("user", box.user);
		values.put("password", box.password);
		values.put("ssid_name", box.ssidName);
		values.put("icon_no", box.iconNo);
		values.put("not_disturb", box.notDisturb);
		values.put("extra_flag", box.extraFlag);
		values.put("video_stand_time", box.videoStandTime);
		values.put("last_doorbell_event_time", box.lastDoorbellEventTime);
		values.put("last_doorbell_event_msg", box.lastDoorbellEventMsg);
		values.put("last_smartplug_event_time", box.lastSmartplugEventTime);
		values.put("last_smartplug_event_msg", box.lastSmartplugEventMsg);
		
		boolean isExist = false;
		// Both macs are nonzero here, so loadDevicesByBoxAndKit matches on boxmac=? AND kitmac=?
		// exactly.
		BoxInfo[] boxInfo = loadDevicesByBoxAndKit(box.boxMac, box.kitMac);
		if (boxInfo != null && boxInfo.length > 0) {
			isExist = true;
			box.uid = boxInfo[0].uid;
		}
		
		if (!isExist) {
			rowId = (int)( db.insert( "tableIOTDevice", "", values ) & 0x7fffffff );
		} else {
			rowId = (int)( db.update( "tableIOTDevice", values, "uid=?", new String[] {Integer.toString(box.uid)} ) & 0x7fffffff);
		}
		
		return rowId;
	}
	
	/**
	 * Returns null when the table is empty. Each row's uid lands in the config's uid, matching what
	 * saveExternalDevice expects.
	 */
	public ConnectionConfig[] loadExternalDevices() {
		ConnectionConfig[] infos = null;
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuilder builder = new StringBuilder();

		builder.append(" SELECT uid,externalip,externalport,name,password,icon_no,is_auto_login,uuid,extra_flag ");
		builder.append(" FROM tableIOTDeviceExternal" + "");

		Cursor c = db.rawQuery(builder.toString(), null);
		int count = 0;
		// An SQLiteException from getCount is printed and count stays 0, so the method returns
		// null just as for an empty table.
		try {
			count = c.getCount();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (count != 0) {
			infos = new ConnectionConfig[count];
			c.moveToFirst();
			// Columns are read by position, so these reads must follow the SELECT list above, uid
			// at 0 through extra_flag at 8.
			for (int i = 0; i < count; i++) {
				ConnectionConfig info = new ConnectionConfig();
				info.uid = c.getInt(0);
				info.host = c.getString(1);
				info.port = c.getInt(2);
				info.user = c.getString(3);
				info.password = c.getString(4);
				info.iconNo = c.getInt(5);
				info.autoLogin = c.getInt(6);
				info.uuid = c.getLong(7);
				info.state = c.getInt(8);
				
				infos[i] = info;
				c.moveToNext();
			}
		}
		c.close();

		return infos;
	}

	/**
	 * Reads box records, rows with kitmac 0. A boxmac of 0 returns all of them; any other value
	 * filters to that box and is bound as the only argument. Returns null when no row matches.
	 */
	public BoxInfo[] loadDevices(long boxmac) {
		BoxInfo[] infos = null;
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuilder builder = new StringBuilder();
		StringBuilder builderWhere = new StringBuilder();
		
		builderWhere.append(" WHERE kitmac=0 ");
		if( boxmac != 0 )
			builderWhere.append( "AND boxmac=? " );

		builder.append(" SELECT uid,boxmac,kitmac,user,password,ssid_name,icon_no,is_external,")
			   .append("    not_disturb,extra_flag,video_stand_time,")
			   .append("    last_doorbell_event_time,last_doorbell_event_msg,last_smartplug_event_time,last_smartplug_event_msg ")
			   .append(" FROM tableIOTDevice").append(builderWhere.toString())
			   .append(" ORDER BY boxmac DESC");

		Cursor c = null;
		int count = 0;
		// The argument array must match the ? placeholders added above: none when boxmac is 0, one
		// otherwise.
		if( boxmac == 0 )
			c = db.rawQuery(builder.toString(), null);
		else
			c = db.rawQuery(builder.toString(), new String[] { Long.toString( boxmac ) } );
		count = c.getCount();
		
		if (count != 0) {
			infos = new BoxInfo[count];
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				BoxInfo info = new BoxInfo();
				info.uid = c.getInt(0);
				info.boxMac = c.getLong(1);
				info.kitMac = c.getLong(2);
				info.user = c.getString(3);
				info.password = c.getString(4);
				info.ssidName = c.getString(5);
				info.iconNo = c.getInt(6);
				info.isExternal = c.getLong(7);
				info.notDisturb = c.getInt(8);
				info.extraFlag = c.getLong(9);
				info.videoStandTime = c.getInt(10);
				
				info.lastDoorbellEventTime = c.getString(11);
				info.lastDoorbellEventMsg = c.getInt(12);
				info.lastSmartplugEventTime = c.getString(13);
				info.lastSmartplugEventMsg = c.getInt(14);
				
				infos[i] = info;
				c.moveToNext();
			}
		}
		c.close();

		return infos;
	}
	
	/**
	 * Reads kit rows. A zero argument means any nonzero value in that column, so (0, 0) returns
	 * every row with both macs set, (0, 5) all rows for kit 5 under any box, (7, 0) all kit rows
	 * of box 7, and (7, 5) the exact pair.
	 */
	public BoxInfo[] loadDevicesByBoxAndKit(long boxmac, long kitmac) {
		BoxInfo[] infos = null;
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuilder builder = new StringBuilder();
		StringBuilder builderWhere = new StringBuilder();
		
		if( boxmac == 0 && kitmac == 0 )
			builderWhere.append(" WHERE boxmac!=0 AND kitmac!=0 ");
		else if( boxmac == 0 )
			builderWhere.append(" WHERE boxmac!=0 AND kitmac=? ");
		else if( kitmac == 0 )
			builderWhere.append(" WHERE boxmac=? AND kitmac!=0 ");
		else
			builderWhere.append( " WHERE boxmac=? AND kitmac=? " );

		builder.append(" SELECT uid,boxmac,kitmac,user,password,ssid_name,icon_no,is_external,")
			   .append("    not_disturb,extra_flag,video_stand_time,")
			   .append("    last_doorbell_event_time,last_doorbell_event_msg,last_smartplug_event_time,last_smartplug_event_msg ")
			   .append(" FROM tableIOTDevice").append(builderWhere.toString())
			   .append(" ORDER BY kitmac DESC");

		Cursor c = null;
		int count = 0;
		// On this middle branch exactly one of the two macs is zero, so the single bound value is
		// whichever is nonzero, matching the single ? placed above.
		if( boxmac == 0 && kitmac == 0 )
			c = db.rawQuery(builder.toString(), null);
		else if( boxmac == 0 || kitmac == 0 )
			c = db.rawQuery(builder.toString(), new String[] { Long.toString( boxmac != 0 ? boxmac : kitmac ) } );
		else
			c = db.rawQuery(builder.toString(), new String[] { Long.toString( boxmac ), Long.toString( kitmac ) } );
		count = c.getCount();
		
		if (count != 0) {
			infos = new BoxInfo[count];
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				BoxInfo info = new BoxInfo();
				info.uid = c.getInt(0);
				info.boxMac = c.getLong(1);
				info.kitMac = c.getLong(2);
				info.user = c.getString(3);
				info.password = c.getString(4);
				info.ssidName = c.getString(5);
				info.iconNo = c.getInt(6);
				info.isExternal = c.getLong(7);
				info.notDisturb = c.getInt(8);
				info.extraFlag = c.getLong(9);
				info.videoStandTime = c.getInt(10);
				
				info.lastDoorbellEventTime = c.getString(11);
				info.lastDoorbellEventMsg = c.getInt(12);
				info.lastSmartplugEventTime = c.getString(13);
				info.lastSmartplugEventMsg = c.getInt(14);
				
				infos[i] = info;
				c.moveToNext();
			}
		}
		c.close();

		return infos;
	}
	
	
	/**
	 * Resets is_external to 0 on every row whose is_external equals the argument and returns how
	 * many rows changed; the argument is the value to match, not a row id.
	 */
	public int clearExternalFlag(long is_external) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		int rowId = -1;
		
		values.put( "is_external", 0 );
		rowId = (int)( db.update( "tableIOTDevice", values, "is_external=?", new String[] {Long.toString(is_external)} ) & 0x7fffffff);
		
		return rowId;
	}

	/**
	 * Replaces the whole SSID table with the given array. Returns -1 for null without touching the
	 * table, 0 for an empty array after clearing it, and otherwise the count of successful inserts
	 * minus one, since rowId starts at -1: three stored entries give 2.
	 */
	public int saveBoxSsids(ServerInfo[] infos) {
		if (infos == null)
			return -1;

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values;
		int rowId = -1;

		// An empty where clause deletes every row, so the earlier slots are gone even if the
		// inserts below fail.
		long deletedNum = db.delete("tableIOTBoxSSID", "", null);
		if (infos.length == 0)
			return 0;

		rowId = -1;
		for (int i = 0; i < infos.length; i++) {
			if (infos[i] == null)
				continue;
			values = new ContentValues();

			// uid is set from the array index, so slot i is stored as uid i+1 and loadBoxSsids
			// returns it in index; a null entry leaves a gap, e.g. entries 0 and 2 become uids 1
			// and 3.
			values.put("uid", (long) (i + 1));
			values.put("boxmac", infos[i].lastSeen);
			values.put("box_ssid", infos[i].name);
			// A count outside 0 to 15 is stored as 0 and is also written back into the caller's
			// object.
			if (infos[i].count < 0 || infos[i].count > 15)
				infos[i].count = 0;
			values.put("near_ssid_num", infos[i].count);
			// each near SSID is stored with its extra SSIDs, separated by ",,"
			String[] ssids = new String[15];
			// labels and entries are read at indexes 0 to 14 regardless of count. Example: label
			// "A" with extra SSIDs "B", "" and "C" is stored as "A,,B,,C"; empty and null extras
			// are dropped.
			for (int j = 0; j < 15; ++j) {
				StringBuilder builder = new StringBuilder();
				builder.append(infos[i].labels[j]);
				ArrayList<String> additionalSsids = infos[i].entries.get(j);
				if (additionalSsids != null && !additionalSsids.isEmpty()) {
					for (String additionalSsid : additionalSsids) {
						if (additionalSsid != null && !additionalSsid.equals("")) {
							builder.append(",,");
							builder.append(additionalSsid);
						}
					}
				}
				ssids[j] = builder.toString();
			}
			values.put("near_ssid01", ssids[0]);
			values.put("near_ssid02", ssids[1]);
			values.put("near_ssid03", ssids[2]);
			values.put("near_ssid04", ssids[3]);
			values.put("near_ssid05", ssids[4]);
			values.put("near_ssid06", ssids[5]);
			values.put("near_ssid07", ssids[6]);
			values.put("near_ssid08", ssids[7]);
			values.put("near_ssid09", ssids[8]);
			values.put("near_ssid10", ssids[9]);
			values.put("near_ssid11", ssids[10]);
			values.put("near_ssid12", ssids[11]);
			values.put("near_ssid13", ssids[12]);
			values.put("near_ssid14", ssids[13]);
			values.put("near_ssid15", ssids[14]);
			values.put("near_ssid_updatetime_millisec", infos[i].offset);
			// cell entries are stored as "prefix,id"; an id of 0 means an empty slot
			String[] cellIds = new String[30];
			for (int j = 0; j < 30; ++j) {
				// tags and values are read at indexes 0 to 29. Example: tag "X" with value 123 is
				// stored as "X,123", while a value of 0 stores "" whatever the tag is.
				if (infos[i].values[j] == 0) {
					cellIds[j] = "";
					continue;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(infos[i].tags[j]);
				builder.append(",");
				builder.append(Long.toString(infos[i].values[j]));
				cellIds[j] = builder.toString();
			}
			values.put("cell_id01", cellIds[0]);
			values.put("cell_id02", cellIds[1]);
			values.put("cell_id03", cellIds[2]);
			values.put("cell_id04", cellIds[3]);
			values.put("cell_id05", cellIds[4]);
			values.put("cell_id06", cellIds[5]);
			values.put("cell_id07", cellIds[6]);
			values.put("cell_id08", cellIds[7]);
			values.put("cell_id09", cellIds[8]);
			values.put("cell_id10", cellIds[9]);
			values.put("cell_id11", cellIds[10]);
			values.put("cell_id12", cellIds[11]);
			values.put("cell_id13", cellIds[12]);
			values.put("cell_id14", cellIds[13]);
			values.put("cell_id15", cellIds[14]);
			values.put("cell_id16", cellIds[15]);
			values.put("cell_id17", cellIds[16]);
			values.put("cell_id18", cellIds[17]);
			values.put("cell_id19", cellIds[18]);
			values.put("cell_id20", cellIds[19]);
			values.put("cell_id21", cellIds[20]);
			values.put("cell_id22", cellIds[21]);
			values.put("cell_id23", cellIds[22]);
			values.put("cell_id24", cellIds[23]);
			values.put("cell_id25", cellIds[24]);
			values.put("cell_id26", cellIds[25]);
			values.put("cell_id27", cellIds[26]);
			values.put("cell_id28", cellIds[27]);
			values.put("cell_id29", cellIds[28]);
			values.put("cell_id30", cellIds[29]);
			
			values.put("gps_longitude", infos[i].longitude);
			values.put("gps_latitude", infos[i].latitude);
			// With no payload the key is left out of values, so ba_mdevice stays NULL and
			// loadBoxSsids reads it back as null.
			if (infos[i].payload != null) {
				values.put("ba_mdevice", infos[i].payload);
			}

			long ret = db.insert("tableIOTBoxSSID", "", values);

			// Only inserts returning a positive row id count toward the result; a failed insert
			// returns -1 and is skipped.
			if (ret > 0)
				rowId++;
		}

		return rowId;
	}

	/**
	 * Reads every SSID slot back into ServerInfo objects, undoing the encoding of saveBoxSsids,
	 * and returns null when the table is empty or getCount fails.
	 */
	public ServerInfo[] loadBoxSsids() {
		ServerInfo[] infos = null;
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuilder builder = new StringBuilder();

		builder.append(" SELECT uid,boxmac,box_ssid,")
				.append("    near_ssid_num,")
				.append("    near_ssid01, near_ssid02, near_ssid03,")
				.append("    near_ssid04, near_ssid05, near_ssid06,")
				.append("    near_ssid07, near_ssid08, near_ssid09,")
				.append("    near_ssid10, near_ssid11, near_ssid12,")
				.append("    near_ssid13, near_ssid14, near_ssid15,")
				.append("    near_ssid_updatetime_millisec,")
				.append("    cell_id01, cell_id02, cell_id03, cell_id04,")
				.append("    cell_id05, cell_id06, cell_id07, cell_id08,")
				.append("    cell_id09, cell_id10, cell_id11, cell_id12,")
				.append("    cell_id13, cell_id14, cell_id15, cell_id16,")
				.append("    cell_id17, cell_id18, cell_id19, cell_id20,")
				.append("    cell_id21, cell_id22, cell_id23, cell_id24,")
				.append("    cell_id25, cell_id26, cell_id27, cell_id28,")
				.append("    cell_id29, cell_id30,")
			    .append("    gps_longitude, gps_latitude,")
			    .append("    ba_mdevice ")
				.append(" FROM tableIOTBoxSSID" + "");

		Cursor c = db.rawQuery(builder.toString(), null);
		int count = 0;
		try {
			count = c.getCount();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		if (count != 0) {
			infos = new ServerInfo[count];
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				ServerInfo info = new ServerInfo();
				// colNo advances once per read, so the reads below must follow the SELECT order
				// exactly: uid, boxmac, box_ssid, near_ssid_num, 15 near SSIDs, the update time,
				// 30 cell ids, longitude, latitude and the blob, 53 columns in all.
				int colNo = 0;
				// index receives the stored uid, which saveBoxSsids set to the 1-based array
				// position.
				info.index = c.getInt(colNo++);
				info.lastSeen = c.getLong(colNo++);
				info.name = c.getString(colNo++);
				info.count = c.getInt(colNo++);
				if (info.count < 0 || info.count > 15)
					info.count = 0;
				for (int j = 0; j < 15; ++j) {
					String ssids = c.getString(colNo++);
					if (ssids == null || ssids.equals("")) {
						info.labels[j] = "";
						continue;
					}
					try {
						// Splitting "A,,B,,C" yields label "A" and extras "B" and "C", which are
						// added to the list the new ServerInfo already holds at j; a stored value
						// without ",," becomes the label alone. On PatternSyntaxException the raw
						// text becomes the label.
						String[] ssidArray = ssids.split(",,");
						info.labels[j] = ssidArray[0];
						ArrayList<String> additionalSsids = info.entries.get(j);
						if (ssidArray.length > 1) {
							for (int k = 1; k < ssidArray.length; ++k) {
								if (ssidArray[k] != null && !ssidArray[k].equals(""))
									additionalSsids.add(ssidArray[k]);
							}
						}
					} catch (PatternSyntaxException e) {
						info.labels[j] = ssids;
					}
				}
				info.offset = c.getLong(colNo++);
				for (int j = 0; j < 30; ++j) {
					String cellIds = c.getString(colNo++);
					if (cellIds == null || cellIds.equals("")) {
						info.tags[j] = "";
						info.values[j] = 0;
						continue;
					}
					try {
						// Splitting "X,123" gives tag "X" and value 123. A value that fails
						// Long.parseLong is ignored, leaving values[j] as the new ServerInfo set
						// it, and with no comma only the tag is set.
						String[] cellIdArray = cellIds.split(",");
						info.tags[j] = cellIdArray[0];
						if (cellIdArray.length > 1) {
							try {
							info.values[j] = Long.parseLong(cellIdArray[1]);
							} catch (NumberFormatException e) {
							}
						}
					} catch (PatternSyntaxException e) {
						info.tags[j] = cellIds;
						info.values[j] = 0;
					}
				}
				info.longitude = c.getDouble(colNo++);
				info.latitude = c.getDouble(colNo++);
				info.payload = c.getBlob(colNo++);

				infos[i] = info;
				c.moveToNext();
			}
		}
		c.close();

		return infos;
	}
}
