/*
 * Draws raw frames of packed RGB bytes onto this TextureView. Each three-byte triplet becomes one
 * opaque ARGB pixel, the pixels are wrapped in an ARGB_8888 bitmap, and the bitmap is painted onto
 * the locked canvas. The view registers itself as its own SurfaceTextureListener and sets isReady
 * once the surface texture is available. Callers feed frames through drawSurface, and the most
 * recently built bitmap stays in mBmp.
 */
package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.Arrays;

public class FFTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	public boolean isReady;
	public Bitmap mBmp;
	 
	public FFTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        isReady = false;
    }

	public FFTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		isReady = false;
	}

	public FFTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSurfaceTextureListener(this);
		isReady = false;
	}
	
	/**
	 * Returns null for empty input. Otherwise it yields one pixel per full triplet plus one extra
	 * slot when the length is not a multiple of three; for example, 7 bytes give 3 pixels, and the
	 * third is opaque black.
	 */
	private int[] convertByteToColor(byte[] data) {
		int size = data.length;
		if (size == 0) {
			return null;
		}
		 
		int arg = 0;
		if (size % 3 != 0) {
			arg = 1;
		}
		 
		int[] color = new int[(size / 3) + arg];
		int alpha = 0xFF;
		int red = 0xFF;
		int green = 0xFF;
		int blue = 0xFF;
		 
		// Only complete RGB triplets are read; a trailing partial one becomes black below
		for (int i = 0; i < size / 3; i++) {
			red = (data[i * 3] & 0xFF);
			green = (data[i * 3 + 1] & 0xFF);
			blue = (data[i * 3 + 2] & 0xFF);
			 
			color[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
		}
		 
		if (arg > 0) {
			color[color.length - 1] = 0xFF000000;
		}
		 
		return color;
	}
	 
	protected Bitmap createMyBitmap(byte[] data, int width, int height) {
		Bitmap bmp = null;
		 
		int[] color = convertByteToColor(data);
		 
		if (color == null) {
			return bmp;
		}
		 
		// createBitmap needs at least width*height pixels. Longer arrays are passed unchanged, and
		// shorter ones are zero-padded with transparent black; for example, a 2x2 frame from 9
		// bytes turns 3 pixels into 4.
		if (width * height <= color.length) {
			bmp = Bitmap.createBitmap(color, width, height, Bitmap.Config.ARGB_8888);
		} else {
			int[] temp = Arrays.copyOf(color, width * height);
			bmp = Bitmap.createBitmap(temp, width, height, Bitmap.Config.ARGB_8888);
		}
		 
		return bmp;
	}

	// update bitmap to texture view in each rendering
	public void drawSurface(byte[] data, int width, int height) {
		if (data != null && data.length > 0) { 
			mBmp = createMyBitmap(data, width, height);
	
	        if (mBmp != null) {
	        	Matrix m = new Matrix();
	        	m.postScale(1.0f, 1.0f);
	            // lockCanvas returns null when the surface is unavailable, and the frame is then
	            // skipped.
	            Canvas canvas = lockCanvas();
	            if (canvas != null) {
	                canvas.drawBitmap(mBmp, m, null);
	                unlockCanvasAndPost(canvas);
	            }
	        }
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		isReady = true;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
			int width, int height) {
	}
	 
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
