/*
 * Seeds the camera list once from a SQLite file shipped as a raw resource. importInitialData
 * copies that file to a temp file on external storage, reads every uid and camera_id row, and
 * sends uid-0 rows to AppSettings and all others to IotDeviceDbHelper. A version marker in the
 * default shared preferences is written only after all rows are handled, so an import that throws
 * is repeated in full on the next call. The constructor opens both stores and close() releases
 * them.
 */
package com.box.satrizon.iotshome.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class CameraListDbInitializer
{
    /**
     * Read chunk size in bytes; a larger resource is simply copied over several passes.
     */
    private final int bufferSize = 400000;

    private Context context;
    private IotDeviceDbHelper netService;
    private AppSettings  localStore;
    private SharedPreferences preferences;
    private SQLiteDatabase database;

    public CameraListDbInitializer(Context context)
    {
        this.context = context;
        this.netService = new IotDeviceDbHelper(this.context);
        this.localStore = new AppSettings(this.context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void importInitialData()
    {
        String str1;
        String str2;
        File file1;
        File file2;
        InputStream localInputStream;
        FileOutputStream localFileOutputStream;
        byte[] arrayOfByte1;
        int num1;

        CameraListEntry localCameraListEntry;
        Cursor cur;
        int num2;
        int num3;

        // The default "0" never equals the marker, so a fresh install always goes on to the
        // import.
        String firstVer = this.preferences.getString("DB_FIRST_VER", "0");
        if(firstVer.equals("20180420")) return;

        try
        {
            str1 = Environment.getExternalStorageDirectory().getPath() + File.separator + "Satrizon" + File.separator + "Temp";
            str2 = str1 + File.separator + "dbIOTFirst";
            file1 = new File(str1);
            if(!file1.exists()) file1.mkdirs();

            file2 = new File(str2);
            // An old copy is removed first so openOrCreateDatabase reads the freshly copied bytes;
            // the copy itself stays on disk after the import.
            if(file2.exists()) file2.delete();

            // copy the bundled database out of the raw resources so SQLite can open it
            localInputStream = this.context.getResources().openRawResource(R.raw.camera_available_list);
            localFileOutputStream = null;
            try
            {
                localFileOutputStream = new FileOutputStream(str2);
                arrayOfByte1 = new byte[this.bufferSize];
                while ((num1 = localInputStream.read(arrayOfByte1)) > 0)
                {
                    localFileOutputStream.write(arrayOfByte1, 0, num1);
                }
            }
            finally
            {
                // The nested finally blocks close the input stream even if closing the output
                // stream throws.
                try
                {
                    if(localFileOutputStream != null) localFileOutputStream.close();
                }
                finally
                {
                    localInputStream.close();
                }
            }

            this.database = SQLiteDatabase.openOrCreateDatabase(str2, null);
            cur = this.database.rawQuery(" SELECT uid,camera_id FROM camera_available_list", null);

            num2 = cur.getCount();
            if(num2 != 0)
            {
                cur.moveToFirst();
                num3 = 0;

                while(num3 < num2)
                {
                    localCameraListEntry = new CameraListEntry(this);
                    localCameraListEntry.uid = cur.getInt(0);

                    str1 = cur.getString(1);
                    // longValue keeps only the low 64 bits, so text such as "18446744073709551615"
                    // becomes -1 instead of failing; non-numeric text throws
                    // NumberFormatException, which the catch blocks below do not handle.
                    localCameraListEntry.cameraId = new BigInteger(str1).longValue();

                    // Rows with uid 0 are passed to setCameraReqNo and every other row to
                    // addAvailableCamera, in cursor order.
                    if(localCameraListEntry.uid == 0)
                        this.localStore.setCameraReqNo(localCameraListEntry.cameraId);
                    else
                    {
                        this.netService.addAvailableCamera(localCameraListEntry.cameraId);
                    }
                    cur.moveToNext();
                    num3 ++;
                }
            }

            cur.close();
            this.database.close();

            SharedPreferences.Editor localEditor = this.preferences.edit();
            localEditor.putString("DB_FIRST_VER", "20180420");
            // commit writes synchronously, and the marker is stored only after the cursor and temp
            // database are closed.
            localEditor.commit();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void close()
    {
        if(this.netService != null) this.netService.close();

        if(this.localStore != null) this.localStore.close();
    }
}
