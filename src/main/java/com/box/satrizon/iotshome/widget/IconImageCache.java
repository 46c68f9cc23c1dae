/*
 * Loads per-device icon pictures from app-private PNG files into ImageViews and keeps each decoded
 * Bitmap in a map keyed by file name. On a cache hit the view gets a mutable copy of the cached
 * bitmap. A recycled entry is dropped and the file is read again. clearCache recycles and empties
 * every entry, and recycleDefaultBitmap frees the separate default bitmap.
 */
package com.box.satrizon.iotshome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.utility.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IconImageCache {

    /**
     * Maps each PNG file name to its decoded Bitmap. The map has a raw type, so loadIcon and
     * clearCache cast on read.
     */
    HashMap  bitmapCache = null;
    private Bitmap   defaultBitmap;

    /**
     * Thirty selectable icon drawables, numbered 01 through 30 in order.
     */
    public static final int[]   ICON_RESOURCE_IDS =
    {
        R.drawable.img_select_icon01,R.drawable.img_select_icon02,
        R.drawable.img_select_icon03,R.drawable.img_select_icon04,
        R.drawable.img_select_icon05,R.drawable.img_select_icon06,
        R.drawable.img_select_icon07,R.drawable.img_select_icon08,
        R.drawable.img_select_icon09,R.drawable.img_select_icon10,
        R.drawable.img_select_icon11,R.drawable.img_select_icon12,
        R.drawable.img_select_icon13,R.drawable.img_select_icon14,
        R.drawable.img_select_icon15,R.drawable.img_select_icon16,
        R.drawable.img_select_icon17,R.drawable.img_select_icon18,
        R.drawable.img_select_icon19,R.drawable.img_select_icon20,
        R.drawable.img_select_icon21,R.drawable.img_select_icon22,
        R.drawable.img_select_icon23,R.drawable.img_select_icon24,
        R.drawable.img_select_icon25,R.drawable.img_select_icon26,
        R.drawable.img_select_icon27,R.drawable.img_select_icon28,
        R.drawable.img_select_icon29,R.drawable.img_select_icon30
    };

    public IconImageCache() {
        bitmapCache = new HashMap();
        defaultBitmap = null;
    }

    public void clearCache() {
        // Every bitmap not yet recycled is recycled before the map is cleared. Views showing
        // copies keep their own bitmaps.
        if (!bitmapCache.isEmpty()) {
            for (Map.Entry<String, Bitmap> entry : ((HashMap<String, Bitmap>) bitmapCache).entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    public boolean loadIcon(Context context, ImageView imageView, DeviceRecord record) {
        // Same as the four-argument form with an empty postfix.
        return loadIcon(context, imageView, record,"");
    }

    public boolean loadIcon(Context context, ImageView imageView, DeviceRecord record, String postfix) {
        if (imageView == null)
            return false;

        Bitmap cachedBitmap = null;
        // For example, serialLow 12345, serialCode 7 and postfix "_s" give
        // pic_for_device_12345-7_s.png. record must not be null because its fields are read here.
        String rdevPicFile = "pic_for_device_" + Long.toString(record.serialLow) + "-" + Short.toString(record.serialCode) + postfix + ".png";
        cachedBitmap = ((Bitmap) bitmapCache.get(rdevPicFile));
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                Bitmap copy = cachedBitmap.copy(cachedBitmap.getConfig(), true);
                imageView.setImageBitmap(copy);
                return true;
            } else {
                bitmapCache.remove(rdevPicFile);
                System.gc();
            }
        }

        FileInputStream picInputStream = null;
        Bitmap bitmap = null;
        try {
            // openFileInput reads from the app's private files directory. A missing file lands in
            // the FileNotFoundException branch and returns false.
            picInputStream = context.openFileInput(rdevPicFile);
            bitmap = BitmapFactory.decodeStream(picInputStream, null, null);
            // Data that cannot be decoded returns false and caches nothing, and the finally block
            // still closes the stream.
            if (bitmap == null)
                return false;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
            picInputStream.close();
            // The original bitmap, not the copy shown, is cached, so later hits can copy it again.
            bitmapCache.put(rdevPicFile, bitmap);
            return true;
        } catch (FileNotFoundException e) {
            Logger.log("IconImageRef", "Picture File Not Exist");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every return path, including the early false returns, so the stream is
            // closed even when decoding or reading fails.
            if (picInputStream != null) {
                try {
                    picInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void recycleDefaultBitmap() {
        if (defaultBitmap != null) {
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
                defaultBitmap = null;
            }
            System.gc();
        }
    }
}
