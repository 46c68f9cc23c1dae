/*
 * Keeps camera settings keyed by kit MAC in the SQLite table tableCameraHiCam of the local
 * database. saveCamera first looks the MAC up through findCameraByKitmac, then updates the row it
 * found or inserts a new one. onCreate builds the full table for new databases. onUpgrade adds the
 * hicam_id column to databases created at version 1, so both paths end with the same columns.
 */
package com.box.satrizon.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CameraDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses the file dbIOTDeviceLocal at schema version 2. SQLiteOpenHelper calls onUpgrade when a
     * stored database has a lower version.
     */
    public CameraDatabaseHelper(Context context)
    {
        this(context, "dbIOTDeviceLocal", null, 2);
    }
    public CameraDatabaseHelper(Context context, String filename, SQLiteDatabase.CursorFactory cursor, int version)
    {
        super(context, filename, cursor, version);
    }

    /**
     * Returns -1 for a null record. Otherwise it returns the insert's row id or the update's
     * affected-row count, masked to a non-negative int. A failed insert returns -1L from SQLite,
     * and -1L & 0x7FFFFFFF gives 2147483647.
     */
    public int saveCamera(CameraRecord record) {
        int ret = -1;

        if (record != null) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("kitmac", record.kitMac);
            values.put("source", record.source);
            values.put("is_hd", record.isHd);
            values.put("hicam_id", record.hicamId);

            boolean bUpdate = false;
            // findCameraByKitmac always returns an object, and its recordId stays -1 when nothing
            // matched, which selects the insert. On update, the caller's record takes over the
            // existing uid.
            CameraRecord dbRecord = findCameraByKitmac(record.kitMac);
            if (dbRecord != null && dbRecord.recordId != -1) {
                    bUpdate = true;
                    record.recordId = dbRecord.recordId;
            }

            if (!bUpdate)
                ret = (int) (db.insert("tableCameraHiCam", "", values) & 0x7FFFFFFF);
            else
                ret = (int) (db.update("tableCameraHiCam", values, "uid=?", new String[]{Long.toString(record.recordId)}) & 0x7FFFFFFF);
        }

        return ret;
    }

    /**
     * Never returns null. With no match, only kitMac is set and recordId keeps its -1 default.
     * When several rows share the MAC, only the first row of the cursor is read.
     */
    public CameraRecord findCameraByKitmac(long macID) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "kitmac=? ";
        String[] args = { Long.toString(macID) };
        String sql = " SELECT uid,kitmac,source,is_hd,hicam_id "+
                " FROM tableCameraHiCam" +
                " WHERE " + where;

        Cursor cursor = db.rawQuery(sql, args);

        CameraRecord record = new CameraRecord();
        record.kitMac = macID;
        if (cursor.getCount() != 0) {
            // Columns are read by position, so this order must match the SELECT list: uid, kitmac,
            // source, is_hd, hicam_id.
            int index = 0;
            cursor.moveToFirst();
            record.recordId = cursor.getLong(index++);
            record.kitMac = cursor.getLong(index++);
            record.source = cursor.getInt(index++);
            record.isHd = cursor.getInt(index++);
            record.hicamId = cursor.getString(index++);
            // A NULL hicam_id, such as on rows that existed before the column was added, becomes
            // an empty string.
            if (record.hicamId == null)
                record.hicamId = "";
        }

        cursor.close();

        return record;
    }

    /**
     * Must stay in step with onUpgrade: a new database gets hicam_id here, and an older one gets
     * it from the ALTER TABLE.
     */
    void createTable(SQLiteDatabase db)
    {
        String sql = "create table " +
                "tableCameraHiCam" +
                "(" +
                "\tuid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "   kitmac INTEGER DEFAULT 0, " +
                "   source INTEGER DEFAULT 0, " +
                "   is_hd INTEGER DEFAULT 0, " +
                "   hicam_id VARCHAR" +
                ")";

        db.execSQL(sql);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a migration; any other value leaves the schema unchanged.
        switch (oldVersion) {
            case 1:
                String sql = "ALTER TABLE tableCameraHiCam ADD hicam_id VARCHAR;";
                db.execSQL(sql);
                break;
        }
    }
}
