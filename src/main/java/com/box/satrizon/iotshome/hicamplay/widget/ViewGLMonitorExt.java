/*
 * Extends the GL monitor with pinch zoom, drag panning of a zoomed image and swipe control of the
 * camera. The constructor installs GlMonitorTouchListener as the real touch listener, and these
 * fields are the shared state it reads and writes. Pinches reach reSizeMonitor, which updates the
 * offset and image size and sets zoomed. While not zoomed and with touch PTZ enabled, one-finger
 * events go to the GestureDetector, whose onFling sends PTZ commands to the camera given by
 * setCamera.
 */
package com.box.satrizon.iotshome.hicamplay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

/**
 * HiGLMonitor 扩展：双指缩放、放大后拖动画面，未放大时滑动控制云台。
 */
public class ViewGLMonitorExt extends HiGLMonitor implements 
		GestureDetector.OnGestureListener {

	/** 上次执行 PTZ 的时间 ms */
	private long lastFlingTime = 0;
	/** 上下文 */
	private Context context = null;
	/** 摄像机 */
	private HiCamera camera = null;
	
	/**
	 * Pan view touch
	 */
	float prevTouchX = 0;
	/**
	 * Pan view touch
	 */
	float prevTouchY = 0;
	/**
	 * Pan view touch
	 */
	float touchRawX = 0;
	/**
	 * Pan view touch
	 */
	float touchRawY = 0;
	/**
	 * Pan view touch
	 */
	int moveThreshold = 20;
	/**
	 * View size
	 */
	public float screenWidth;
	/**
	 * View size
	 */
	public float screenHeight;
	
	/**
	 * Pinch zoom
	 */
	public int matrixWidth;
	/**
	 * Pinch zoom
	 */
	public int matrixHeight;
	/**
	 * Pinch zoom
	 */
	public int offsetX;
	/**
	 * Pinch zoom
	 */
	public int offsetY;
	
	/**
	 * These hold the pinch span per axis and as a diagonal, from the last pinch step that was
	 * accepted.
	 */
	int lastPinchDx  = 0, lastPinchDy = 0; 
	double lastPinchDistance = 0;
	
	/**
	 * Pan view touch
	 */
	boolean zoomed = false;
	
	View.OnTouchListener internalTouchListener = new GlMonitorTouchListener(this);
	
	@SuppressLint("ClickableViewAccessibility")
	public ViewGLMonitorExt(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		touchPtzEnabled = false;
		userTouchListener = null;
		gestureDetector = new GestureDetector(context, this);
		
		// super is called because this class's own setOnTouchListener only stores the listener and
		// does not install it.
		super.setOnTouchListener(internalTouchListener);
		setFocusable(true);
		setClickable(true);
		setLongClickable(true);
		
		// If the view has no size yet, reScanScreenSize falls back to display metrics, which
		// requires the context to be an Activity.
		reScanScreenSize();
	}

	boolean touchPtzEnabled;
	View.OnTouchListener userTouchListener;
	GestureDetector gestureDetector;
	
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// The listener is stored rather than installed. It is called first on every event, but its
		// return value is ignored.
		userTouchListener = l;
	}
	
	public void setEnableTouchPTZFunction(boolean enabled) {
		touchPtzEnabled = enabled;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * pinchDx is the whole current finger span. For example, a span of 400 on a 1920x1080 view
	 * grows the image by 200x112 and shifts the offset by -100,-56, so it grows about its centre.
	 */
	final void reSizeMonitor(boolean scaleUp, double pinchDx)
	{
		// Raw size
		if ( this.matrixHeight == 0 && this.matrixWidth == 0 )
		{
			offsetX = 0;
			offsetY = 0;
			matrixWidth = (int) screenWidth;
			matrixHeight = (int) screenHeight;
		}
		
		final int xIncreaseSize = (int) (pinchDx / 2.0f);
		final int yIncreaseSize = (int) ((pinchDx * screenHeight / screenWidth) / 2.0f);
		
		if ( scaleUp )
		{
			// Grow only up to twice the view size
			if (matrixWidth <= screenWidth * 2.0f && matrixHeight <= screenHeight * 2.0f)
			{
				offsetX -= xIncreaseSize / 2;
				offsetY -= yIncreaseSize / 2;
				
				matrixWidth += xIncreaseSize;
				matrixHeight += yIncreaseSize;
			}
		}
		else
		{
			offsetX += xIncreaseSize / 2;
			offsetY += yIncreaseSize / 2;
			
			matrixWidth -= xIncreaseSize;
			matrixHeight -= yIncreaseSize;
		}
		
		// Back to raw size once the image no longer covers the view
		if ( offsetX < 0 && offsetY < 0 )
		{
			if (matrixWidth <= (int) screenWidth || matrixHeight <= (int) screenHeight)
			{
				offsetX = 0;
				offsetY = 0;
				matrixWidth = (int) screenWidth;
				matrixHeight = (int) screenHeight;
			}
		}
		else
		{
			offsetX = 0;
			offsetY = 0;
			matrixWidth = (int) screenWidth;
			matrixHeight = (int) screenHeight;
		}
		
		// Only the width decides zoomed.
		if (matrixWidth > (int) screenWidth)
			zoomed = true;
		else
			zoomed = false;
		
		setMatrix(offsetX, offsetY, matrixWidth, matrixHeight);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings are ignored without a camera, and any fling within 500 ms of the last accepted
		// one is dropped.
		if (camera != null) {
			long now = System.currentTimeMillis();
			if (now - lastFlingTime > 500) {
				lastFlingTime = now;

				invalidate();
				
				if (!zoomed) {
					// A swipe needs more than 50 px of travel along its dominant velocity axis.
					// The branches send the same command code with direction arguments 1 to 4 in
					// order.
					if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > Math.abs(velocityY)) {
						// 向左滑动
						camera.sendIOCtrl(33025,
								VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 1, 1, (short) 25, (short) 25));
					}
					else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > Math.abs(velocityY)) {
						// 向右滑动
						camera.sendIOCtrl(33025,
								VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 2, 1, (short) 25, (short) 25));
					}
					else if (e1.getY() - e2.getY() > 50 && Math.abs(velocityY) > Math.abs(velocityX)) {
						// 向上滑动
						camera.sendIOCtrl(33025,
								VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 3, 1, (short) 25, (short) 25));
					}
					else if (e2.getY() - e1.getY() > 50 && Math.abs(velocityY) > Math.abs(velocityX)) {
						// 向下滑动
						camera.sendIOCtrl(33025,
								VelreViaDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 4, 1, (short) 25, (short) 25));
					}
				}
			}
		}
		// Always returns false, so the fling never consumes the event.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void setCamera(HiCamera camera) {
		this.camera = camera;
	}
	
	public void reScanScreenSize() {
		int glWidth = getWidth();
		int glHeight = getHeight();
		
		// A view that has not been laid out reports 0, so the full display size is used instead.
		if (glWidth == 0 || glHeight == 0) {
			// Get screen size
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
		else {
			screenWidth = glWidth;
			screenHeight = glHeight;
		}
		
		Log.d("ViewGLMonitorExt", "ScanSize screen_width=" + screenWidth + " screen_height=" + screenHeight);
	}
}
