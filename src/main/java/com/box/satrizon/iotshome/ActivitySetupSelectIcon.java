/*
 * Lets the user choose a device icon, either one of 30 built-in drawables shown in a grid or an
 * image from the camera or a file. A camera or file result (request codes 166 and 167) is stored
 * in resultIntent and processed on a background thread running cameraTask or fileTask while a
 * loading dialog is shown. The helpers resolve a content Uri to a file path, read the image's
 * rotation from MediaStore or EXIF, and write a downsampled, rotated PNG into app-private storage.
 * When kind is non-zero, a NetServiceClient connection is held between onResume and onPause, and a
 * Receive_Foreground is registered over the same span only when the NEEDRECEIVE extra is true.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySetupSelectIcon extends Activity
{
	/**
	 * onActivityResult compares these request codes to tell a camera capture from a file pick.
	 */
	private static final int SELECT_PICTURE_CAMERA = 166;
	private static final int SELECT_PICTURE_FILE = 167;
	
    /**
     * The grid adapter is filled in this order, so a grid position is also an index into this
     * array.
     */
    private static final int[] ICON_RESOURCES =
    {
        R.drawable.img_select_icon01,
        R.drawable.img_select_icon02,
        R.drawable.img_select_icon03,
        R.drawable.img_select_icon04,
        R.drawable.img_select_icon05,
        R.drawable.img_select_icon06,
        R.drawable.img_select_icon07,
        R.drawable.img_select_icon08,
        R.drawable.img_select_icon09,
        R.drawable.img_select_icon10,
        R.drawable.img_select_icon11,
        R.drawable.img_select_icon12,
        R.drawable.img_select_icon13,
        R.drawable.img_select_icon14,
        R.drawable.img_select_icon15,
        R.drawable.img_select_icon16,
        R.drawable.img_select_icon17,
        R.drawable.img_select_icon18,
        R.drawable.img_select_icon19,
        R.drawable.img_select_icon20,
        R.drawable.img_select_icon21,
        R.drawable.img_select_icon22,
        R.drawable.img_select_icon23,
        R.drawable.img_select_icon24,
        R.drawable.img_select_icon25,
        R.drawable.img_select_icon26,
        R.drawable.img_select_icon27,
        R.drawable.img_select_icon28,
        R.drawable.img_select_icon29,
        R.drawable.img_select_icon30
    };

    long mac;
    short deviceType;
    String suffixName;

    private Receive_Foreground receiver;
    
    ChannelSettings node;
    private int kind;
    ImageView cameraButton;
    ImageView fileButton;
    private boolean needReceive;
    boolean isSamsung;
    
	private Thread cameraThread;
	private Thread fileThread;
	
	private int lastOrientation = -1;
	Intent resultIntent;
	Uri imageUri;
    DialogManager loadingView;
    
    AdapterView.OnItemClickListener itemClickListener = new IconItemClickListener(this);
    View.OnClickListener clickListener = new IconButtonClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new IconDialogClickListener(this);
	Runnable cameraTask = new IconCopyTask(this);
	Runnable fileTask = new IconCopyFromDataTask(this);
	
	@SuppressLint("HandlerLeak")
    Handler resultHandler = new IconHandler(this);
	
	/**
	 * Reads the MediaStore ORIENTATION column for the Uri. It returns -1 unless the query yields
	 * exactly one row, and in every case the cursor is closed before returning.
	 */
	final int getImageOrientation(Context context, Uri imageUri)
	{
		int ret = -1;
		
		Cursor cursor = context.getContentResolver().query(imageUri,
                new String[] { MediaStore.Images.Media.ORIENTATION }, null, null, null);

		if (cursor.getCount() != 1)
		{
			cursor.close();
			return ret;
		}
		
		cursor.moveToFirst();
        ret = cursor.getInt(0);
        cursor.close();
		return ret;
	}
	
	/**
	 * Converts the EXIF orientation tag to clockwise degrees. Normal, flipped or transposed tags
	 * give 0, and so does an unreadable file, whose IOException is only printed.
	 */
	int getExifRotation(String filePath)
	{
		int ret = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
	
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				ret = 90;
				break;
	
			case ExifInterface.ORIENTATION_ROTATE_180:
				ret = 180;
				break;
	
			case ExifInterface.ORIENTATION_ROTATE_270:
				ret = 270;
				break;
			}
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Decodes twice. The first pass reads only the bounds to pick a sample size, and the second
	 * decodes, scales, rotates and saves the image as a PNG named dstPath in private storage.
	 */
	final void rotateAndSaveImage(Context context, String assetPath, String dstPath, int angle) {
		int width = 240;
		int height = 240;
		
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        is = context.openFileInput(assetPath);
	        BitmapFactory.decodeStream(is, null, options);
	        
	        int bmp_w = options.outWidth;    
	        int bmp_h = options.outHeight; 
	        int bmp_size = 0;  
	        
	        // Downsampling applies only when both sides exceed 240, and each halving adds 1 to
	        // bmp_size. For example, 1000x800 gives size 1, then 500x400 gives size 2, and the
	        // loop stops because 200 is not above 240. If either side is 240 or less, the size
	        // stays 0, which the decoder treats as 1.
	        if(bmp_w > width && bmp_h > height)
	        {
	        	bmp_size = 1;
	        	
	        	while ((bmp_w / 2) > width && (bmp_h / 2) > height) {
	        		bmp_w /= 2;
	        		bmp_h /= 2;
	        		bmp_size++;   
	        	}             
	        }
        
	        is.close();
	        
	        final BitmapFactory.Options options2 = new BitmapFactory.Options();
	        options2.inSampleSize = bmp_size;
	        
	        is = context.openFileInput(assetPath);
			Bitmap sourceImage = BitmapFactory.decodeStream(is, null, options2);
			if (sourceImage == null) return;
			
			// Both bmp_w and bmp_h stay above 240 whenever halving ran, because the loop updates
			// them only when both halves exceed 240. Without halving, they keep the source
			// dimensions.
			Bitmap scaledImage = Bitmap.createScaledBitmap(sourceImage, bmp_w, bmp_h, false);
	
			// create a matrix for the manipulation
			Matrix matrix = new Matrix();
	
			// An angle of 0 leaves the orientation as decoded. Passing true to createBitmap
			// filters the rotated pixels.
			matrix.postRotate(angle);
	
			// recreate the new Bitmap
			Bitmap resizedBitmap = Bitmap.createBitmap(scaledImage, 0, 0, scaledImage.getWidth(),
					scaledImage.getHeight(), matrix, true);
			os = openFileOutput(dstPath, Activity.MODE_PRIVATE);
			
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			resizedBitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			
			is.close();
			os.flush();
			os.close();
	
			if (sourceImage != null && !sourceImage.isRecycled())
				sourceImage.recycle();
	
			if(scaledImage != null && !scaledImage.isRecycled())
				scaledImage.recycle();
			
			if(resizedBitmap != null && !resizedBitmap.isRecycled())
				resizedBitmap.recycle();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the DATA column for imageUri. It returns "" when there is no row, when the value is
	 * null, or on any exception, which is printed.
	 */
	public String getCameraImagePath()
	{
		String ret = "";
		Cursor cursor = null;
		try
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(imageUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if(cursor.moveToFirst())
			{
				ret = cursor.getString(column_index);
			}
			if(ret == null)
				ret = "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Unlike getCameraImagePath, this method tolerates a missing DATA column, returning "" instead
	 * of throwing. A null Uri or a null column value also gives "".
	 */
	public String getPathFromUri(Uri uri) {
		if(uri == null) {
			return "";
		}

		String path = "";

		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);

		if (cursor.moveToFirst()) {
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			if (idx >= 0) {
				path = cursor.getString(idx);
			}
		}
		cursor.close();

		if(path == null)
			path ="";

		return path;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on. A camera result is stored even when data is null,
		// but a file result needs data. A new thread starts only when the previous one has
		// finished, so a second result during processing only replaces resultIntent, and the
		// loading dialog is shown in both cases.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == SELECT_PICTURE_CAMERA)
			{
		        resultIntent = data;
				if(cameraThread == null || !cameraThread.isAlive())
				{
					cameraThread = new Thread(cameraTask);
					cameraThread.start();
				}
		        loadingView.show();
			}
			else if(requestCode == SELECT_PICTURE_FILE)
			{
				if(data == null) return;
				
		        resultIntent = data;
				if(fileThread == null || !fileThread.isAlive())
				{
					fileThread = new Thread(fileTask);
					fileThread.start();
				}
				loadingView.show();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// 0 is the value of RESULT_CANCELED.
		setResult(0);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(lastOrientation != newConfig.orientation)
		{
			switch(newConfig.orientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
					break;

				case Configuration.ORIENTATION_PORTRAIT:
					break;

				default:
					break;
			}
			lastOrientation = newConfig.orientation;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_select_icon);
		Logger.log("ActivitySetupSelectIcon", "onCreate");
		
		// isSamsung is true only when Build.MANUFACTURER equals "samsung", ignoring case.
		if(Build.MANUFACTURER.equalsIgnoreCase("samsung"))
        {
        	isSamsung = true;
        }
        else
        {
        	isSamsung = false;
        }
		
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
        // MAC and DEVICE_TYPE default to 0 when the extras are absent, and a missing SUFFIXNAME
        // becomes "".
        mac = getIntent().getLongExtra("MAC", 0);
        deviceType = getIntent().getShortExtra("DEVICE_TYPE", (short) 0);
		needReceive = getIntent().getBooleanExtra("NEEDRECEIVE", false);
		
		suffixName = getIntent().getStringExtra("SUFFIXNAME");
		if(suffixName == null) suffixName = "";
		
		ImageView leftButton = (ImageView)findViewById(R.id.imgBack_setup_select_icon);
		cameraButton = (ImageView)findViewById(R.id.imgCamera_setup_select_icon);
		fileButton = (ImageView)findViewById(R.id.imgFile_setup_select_icon);

        GridView gridView = (GridView)findViewById(R.id.gridIcon_setup_select_icon);

        // Each map holds one drawable id under "image", and the SimpleAdapter binds that id to
        // imgItem_gridv in item_gridview.
        ArrayList<Map<String, Object>> meumData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for(int i = 0; i < ICON_RESOURCES.length; i++) {
            map = new HashMap<String, Object>();
            map.put("image", ICON_RESOURCES[i]);
            meumData.add(map);
        }

        SimpleAdapter simperAdapter = new SimpleAdapter(this, meumData,
                R.layout.item_gridview, new String[]{"image"}, new int[]{R.id.imgItem_gridv});

        gridView.setAdapter(simperAdapter);
		
		leftButton.setClickable(true);
        leftButton.setOnClickListener(clickListener);
		cameraButton.setOnClickListener(clickListener);
		fileButton.setOnClickListener(clickListener);
		gridView.setOnItemClickListener(itemClickListener);
        
        loadingView = new DialogManager(this);
        // The loading dialog's negative button goes to dialogClickListener.
        loadingView.setNegativeListener(dialogClickListener);
		
		// The receiver exists only when needReceive is true. onPause also checks needReceive and
		// null before unregistering, but onResume checks only needReceive before registering.
		if(needReceive)
			receiver = new Receive_Foreground(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.log("ActivitySetupSelectIcon", "onPause");
		// Kind 0 never touches the client. Other kinds connect in onResume with no listeners and
		// release here.
		if(kind != 0) NetServiceClient.getInstance().release();
		
		if(needReceive && receiver != null)
			receiver.unregister();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(needReceive) receiver.register();
		if(kind != 0) NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, null, null);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
