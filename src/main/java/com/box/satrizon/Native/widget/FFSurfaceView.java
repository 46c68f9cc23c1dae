/*
 * Draws raw RGB frames onto a SurfaceView at their own size, anchored at the top-left corner. Each
 * drawSurface call converts the bytes to ARGB pixels, builds a bitmap, and posts it through the
 * holder's canvas. isReady turns true once the surface is created.
 */
package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Arrays;

public class FFSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public FFSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		holders = this.getHolder();
		holders.addCallback(this);
		isReady = false;
	}

	public FFSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		holders = this.getHolder();
		holders.addCallback(this);
		isReady = false;
	}

	public FFSurfaceView(Context context) {
		super(context);

		holders = this.getHolder();
		holders.addCallback(this);
		isReady = false;
	}

	public SurfaceHolder holders;
	public boolean isReady;

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) { 
		isReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {	}

	private int[] convertByteToColor(byte[] data) {
		int size = data.length;

		if (size == 0)
			return null;

		// Uses the same triplet packing as the frame converter: 5 bytes give one color plus one
		// opaque black pixel.
		boolean hasAlpha = (size % 3 != 0);
		if (hasAlpha)
			size = size / 3 + 1;
		else
			size = size / 3;

		int[] color = new int[size];

		// only complete RGB triplets are converted
		for (int i = 0; i < data.length / 3; i++) {
			int alpha = 0xFF;
			int red = data[3 * i] & 0xFF;
			int green = data[3 * i + 1] & 0xFF;
			int blue = data[3 * i + 2] & 0xFF;

			color[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
		}

		if (hasAlpha) {
			color[color.length - 1] = 0xFF << 24;
		}
		return color;
	}
	
	private Bitmap createMyBitmap(byte[] data, int width, int height) {

		int[] color = convertByteToColor(data);
		if (color == null)
			return null;

		// A short color array is padded with zeros, which are transparent pixels, up to width
		// times height; a 2x2 frame from 6 bytes gets two colors and two zeros. Longer arrays pass
		// unchanged, and createBitmap reads only the first width times height entries.
		if (width * height > color.length) {
			color = Arrays.copyOf(color, width * height);
		}

		Bitmap bmp = Bitmap.createBitmap(color, width, height,
				Bitmap.Config.ARGB_8888);
		return bmp;
	}
	
	public void drawSurface(byte[] data, int width, int height) {
		Bitmap mBmp = null;
		
		if (data == null || data.length <= 0)
			return;

		mBmp = createMyBitmap(data, width, height);
		if (mBmp == null)
			return;

		Matrix matrix = new Matrix();
		// A scale of 1 draws the frame unscaled at the origin.
		matrix.postScale(1.0f, 1.0f);

		// The canvas is null when the surface is unavailable, and the frame is skipped.
		Canvas canvas = holders.lockCanvas();
		if (canvas != null) {

			canvas.drawBitmap(mBmp, matrix, null);

			holders.unlockCanvasAndPost(canvas);
		}
	}

}
