package com.velrevia.control;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.velrevia.tools.Packet;

/**
 * GLSurfaceView that forwards fisheye correction, view mode and frame data to its HiGLRender.
 */
public class HiGLMonitor extends GLSurfaceView {
	HiGLRender renderer = null;
	public static final int NORMAL_VIEW = 0x0;
	public static final int TOP_ALL_VIEW = 0x1;

	public static final int VIEW_MODE_CIRCLE = 0x0;
	public static final int VIEW_MODE_COLUMN = 0x1;
	public static final int VIEW_MODE_SIDE = 0x2;
	public static final int VIEW_MODE_CARTOON = 0x3;
	public static final int VIEW_MODE_NEWSIDE = 0X4;
	/** 手势控制向上 **/
	public static final int GESTURE_UP = 0x0;
	/** 手势控制向下 **/
	public static final int GESTURE_DOWN = 0x1;
	/** 手势控制向左 **/
	public static final int GESTURE_LEFT = 0x2;
	/** 手势控制向右 **/
	public static final int GESTURE_RIGHT = 0x3;

	public HiGLMonitor(Context context, AttributeSet attr) {
		super(context, attr);
		renderer = new HiGLRender(this, context);
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	public HiGLMonitor(Context context) {
		super(context);
		// The EGL client version must be set before setRenderer; GLSurfaceView rejects the call
		// once a renderer is set.
		renderer = new HiGLRender(this, context);
		// 设置OpenGL ES 2.0渲染
		setEGLContextClientVersion(2);
		// 设置渲染器
		setRenderer(renderer);
	}

	/**
	 * Sets the configuration parameters for fisheye lens correction
	 *
	 * @param x
	 *            distortion corrected x axis offset pixel values
	 * @param y
	 *            distortion corrected y axis offset pixel values
	 * @param r
	 *            distortion corrected image of the radius (the normalized
	 *            coordinates)
	 */
	public void SetCirInfo(float x, float y, float r) {
		if (renderer != null) {
			renderer.SetCirInfo(x, y, r);
		}
	}

	/**
	 * set Cruise open or close
	 * 
	 * @param bCruise
	 *            open or close
	 */
	public void SetCruise(boolean bCruise) {
		if (renderer != null) {
			renderer.setCruise(bCruise);
		}
	}

	/**
	 * set Cruise open or close
	 * 
	 * @param bCruise
	 *            open or close
	 * @param Screen_No
	 *            screen number
	 */
	public void SetCruise(boolean bCruise, int Screen_No) {
		if (renderer != null) {
			renderer.setCruise(bCruise, Screen_No);
		}
	}

	/**
	 * Slides the view in a gesture direction
	 * 
	 * @param iSide
	 *            GESTURE_UP, GESTURE_DOWN, GESTURE_LEFT or GESTURE_RIGHT
	 */
	public void SetGesture(int iSide) {

		if (renderer != null) {
			Log.e("SetGesture", "SetGesture" + iSide);
			renderer.setSlide(iSide);
		}
	}

	/**
	 * Slides one screen in a gesture direction
	 * 
	 * @param iSide
	 *            GESTURE_UP, GESTURE_DOWN, GESTURE_LEFT or GESTURE_RIGHT
	 * @param Screen_No
	 *            screen number 0 to 3
	 */
	public void SetGesture(int iSide, int Screen_No) {
		if (renderer != null) {
			// Only screens 0 to 3 are forwarded; any other number is ignored without an error.
			if (Screen_No == 0 || Screen_No == 1 || Screen_No == 2
					|| Screen_No == 3) {
				Log.e("SetGesture", "SetGesture" + iSide + "Screen_No"
						+ Screen_No);
				renderer.setSlide(iSide, Screen_No);
			}
		}
	}

	/**
	 * sets the playback on the screen position, position 0 Shows the first
	 * display ....
	 *
	 * @param pos
	 *            display position values 0 to 15
	 * @return 0:success,-1 failure
	 */
	public int SetPosition(boolean BOpen, int pos) {
		int ret = 0;
		if (renderer != null) {
			// Positions 0 to 15 are passed through unchanged; any other value returns -1 without
			// reaching the renderer.
			if (pos == 0) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 1) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 2) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 3) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 4) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 5) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 6) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 7) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 8) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 9) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 10) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 11) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 12) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 13) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 14) {
				renderer.setPosition(BOpen, pos);
			} else if (pos == 15) {
				renderer.setPosition(BOpen, pos);
			} else {
				ret = -1;
			}
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Take the fish eye corrected configuration parameters
	 *
	 * @return -1 without a renderer
	 */
	public float GetFishLager() {
		// -1.0f is returned only when there is no renderer.
		float ret = -1.0f;
		if (renderer != null) {
			ret = renderer.getFishLager();
		}
		return ret;
	}

	/**
	 * Sets the playback mode
	 *
	 * @param viewType
	 *            HiGLMonitor.NORMAL_VIEW
	 */
	public void SetViewType(int viewType) {
		if (renderer != null) {
			renderer.setViewType(viewType);
		}
	}

	public void SetViewType_EXT(int viewType, int iDisplayType) {
		if (renderer != null) {
			renderer.setViewType_EXT(viewType, iDisplayType);
		}
	}

	/**
	 * Sets the screen size
	 */
	public void SetScreenSize(int Widths, int heights) {
		if (renderer != null) {
			renderer.setScreenSize(Widths, heights);
		}
	}

	/**
	 * zoom fisheye parameters
	 *
	 */
	public void SetZoom(boolean isExpand) {
		if (null != renderer) {
			renderer.setZoom(isExpand);
		}

	}

	/**
	 * Sets the view mode of a screen
	 *
	 * @param iViewType
	 *            VIEW_MODE_CIRCLE, VIEW_MODE_COLUMN, VIEW_MODE_SIDE or
	 *            VIEW_MODE_NEWSIDE
	 * @return 0:success, -1 unsupported mode or no renderer
	 */
	public int SetShowScreenMode(int iScreenNo, int iViewType) {
		int Ret = -1;
		// The empty branch accepts the mode. VIEW_MODE_CARTOON and unknown values return -1 before
		// the renderer is touched.
		if ((iViewType == VIEW_MODE_CIRCLE) || (iViewType == VIEW_MODE_COLUMN)
				|| (iViewType == VIEW_MODE_SIDE)
				|| (iViewType == VIEW_MODE_NEWSIDE)) {

		} else {
			return Ret;
		}

		if (null == renderer) {
			return Ret;
		}
		renderer.setShowScreenMode(iScreenNo, iViewType);
		Ret = 0;
		return Ret;
	}

	/**
	 * Set fisheye correction installation type
	 */
	public void setFlensType(int flensType) {
		renderer.setFlensType(flensType);
	}

	/**
	 * GPT fisheye initialization
	 */
	public void setMatrix(int maxRadius, int centerX, int centerY, int shape) {
		if (null != renderer) {
			renderer.setMatrix(maxRadius, centerX, centerY, shape);
		}
	}

	/**
	 * Written by setYuvFrameData and read later by the handler. The handler draws whatever these
	 * fields hold when it runs, not when the message was sent.
	 */
	byte[] videoBuffer;
	int mCurVideoWidth = 0;
	int mCurVideoHeight = 0;

	/**
	 * Copies a YUV frame and asks the renderer to draw it
	 *
	 * @return 1 on success, -1 when the frame does not fit the buffer
	 */
	public synchronized int setYuvFrameData(byte[] luminance, int width, int height) {
		// Reallocate the buffer when the frame size changes
		if (mCurVideoWidth != width || mCurVideoHeight != height) {
			mCurVideoWidth = width;
			mCurVideoHeight = height;
			videoBuffer = null;
			// 12 bits per pixel as in 4:2:0 YUV. Example: 640x480 gives 460800 bytes, and with 256
			// bytes of slack the buffer is 461056.
			int videoBufferLen = mCurVideoWidth * mCurVideoHeight * 3 / 2;
			videoBuffer = Packet.MallocByte(videoBufferLen + 256);
		}
		// Returns -1 when no buffer could be obtained for this size.
		if (videoBuffer == null) {
			return -1;
		}
		// Longer frames are rejected. A shorter frame overwrites only its own length, and the rest
		// of the buffer keeps older bytes.
		if (luminance.length > videoBuffer.length) {
			return -1;
		}

		System.arraycopy(luminance, 0, videoBuffer, 0, luminance.length);

		// The message is empty and serves only as a trigger. Handler() binds to the looper of the
		// thread that created the view, so drawing runs there.
		Message msg = new Message();
		handler.sendMessage(msg);

		return 1;
	}

	/******************** Java Thread communication Hander object ****************************/

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 显示图像
			synchronized (HiGLMonitor.this) {
				renderer.writeSample(videoBuffer, mCurVideoWidth, mCurVideoHeight);
			}
		}
	};

	// Reloads the fisheye view on the renderer
	public void StartFishView(String path, int width, int height) {
		// Does nothing without a renderer.
		if (null != renderer) {
			renderer.reLoadGPU(path, width, height);
		}
	}
}
