/*
 * Shows decoded frames on a texture view and lets the user pan with one finger and pinch-zoom with
 * two. The touch listener updates shared per-axis scale factors and a reference point, which is
 * the bitmap's top-left offset in screen pixels. drawSurface applies both through a Matrix each
 * time a frame arrives. On the first frame, updateSizeInfo measures the video and the viewport and
 * sets the zoom range from stretch-to-fill up to five times that. Both pan and zoom clamp the
 * offset to between minus the overflow (scaled size minus viewport size) and zero.
 */
package com.box.satrizon.Native.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("ClickableViewAccessibility")
public class FFGestTextureView extends FFTextureView {
    public FFGestTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        setOnTouchListener(onTouch);
        isReady = false;
    }

    public FFGestTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        setOnTouchListener(onTouch);
        isReady = false;
    }

    public FFGestTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        setOnTouchListener(onTouch);
        isReady = false;
    }

    /**
     * Counts fingers currently down; mLastPosX0 and mLastPosY0 hold the first finger's previous
     * position for pan deltas.
     */
    int mintPointNum = 0;
    float mLastPosX0, mLastPosY0;

    float mfVideoWidth = 0, mfVideoHeigh = 0;    //影片原始大小
    float mfScreenWidth = 0, mfScreenHeigh = 0;    //螢幕大小

    //設定位置參考點
    float mfReferencePointX = 0, mfReferencePointY = 0;

    //設定縮放係數
    float mfScaleFactorX = 1, mfScaleFactorY = 1;
    /**
     * Zoom range per axis, recomputed by updateSizeInfo on the first frame.
     */
    float mfScaleMinLimitX = 1, mfScaleMinLimitY = 1;
    float mfScaleMaxLimitX = 1, mfScaleMaxLimitY = 1;
    /**
     * Finger distance at the previous pinch step; its ratio to the current distance drives each
     * incremental zoom.
     */
    float mfScaleDist_org = 0;

    final float getDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void updateSizeInfo() {
        // With no frame yet, an 800x600 video is assumed.
        if (mBmp == null) {
            mfVideoWidth = 800f;
            mfVideoHeigh = 600f;
        } else {
            mfVideoWidth = mBmp.getWidth();
            mfVideoHeigh = mBmp.getHeight();
        }

        // The parent's measured size is the viewport; without a parent, the display metrics are
        // used instead.
        View parent = (View) this.getParent();
        if (parent == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager =
                    (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);

            mfScreenWidth = dm.widthPixels;
            mfScreenHeigh = dm.heightPixels;
        } else {
            mfScreenWidth = parent.getMeasuredWidth();
            mfScreenHeigh = parent.getMeasuredHeight();
        }

        // The minimum scale stretches each axis to fill the viewport, so a 1920x1080 viewport over
        // 800x600 video gives 2.4 and 1.8. A zero size yields infinity or NaN, which is reset to
        // 1.
        mfScaleMinLimitX = mfScreenWidth / mfVideoWidth;
        mfScaleMinLimitY = mfScreenHeigh / mfVideoHeigh;
        if (Float.isInfinite(mfScaleMinLimitX) || Float.isNaN(mfScaleMinLimitX))
            mfScaleMinLimitX = 1;
        if (Float.isInfinite(mfScaleMinLimitY) || Float.isNaN(mfScaleMinLimitY))
            mfScaleMinLimitY = 1;

        // The maximum zoom is five times the fill scale on each axis.
        mfScaleMaxLimitX = mfScaleMinLimitX * 5;
        mfScaleMaxLimitY = mfScaleMinLimitY * 5;
    }


    OnTouchListener onTouch = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mintPointNum = 1;
                    mLastPosX0 = arg1.getX(0);
                    mLastPosY0 = arg1.getY(0);
                    break;
                case MotionEvent.ACTION_UP: {
                    mintPointNum = 0;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    mintPointNum++;
                    if (mintPointNum >= 2) {
                        // The second finger sets the baseline distance; a zero distance becomes 1
                        // so the later ratio never divides by zero.
                        mfScaleDist_org = (float) getDistance(arg1.getX(0), arg1.getY(0), arg1.getX(1), arg1.getY(1));
                        if (mfScaleDist_org <= 0)
                            mfScaleDist_org = 1;

                        mLastPosX0 = arg1.getX(0);
                        mLastPosY0 = arg1.getY(0);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    mintPointNum--;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Panning adds the finger delta and then clamps. For 800-wide video on a 1920
                    // viewport, scale 2.4 gives an overflow of 0, so there is no horizontal pan,
                    // while scale 3 keeps X within -480 to 0.
                    if (mintPointNum == 1) {
                        float mMovePosX = arg1.getX(0) - mLastPosX0;
                        float mMovePosY = arg1.getY(0) - mLastPosY0;

                        mfReferencePointX += mMovePosX;
                        mfReferencePointY += mMovePosY;

                        float mfLimitX = mfVideoWidth * mfScaleFactorX - mfScreenWidth;
                        float mfLimitY = mfVideoHeigh * mfScaleFactorY - mfScreenHeigh;
                        if (mfLimitX < 0) mfLimitX = 0;
                        if (mfLimitY < 0) mfLimitY = 0;
                        if (mfReferencePointX < -mfLimitX) mfReferencePointX = -mfLimitX;
                        else if (mfReferencePointX > 0) mfReferencePointX = 0;
                        if (mfReferencePointY < -mfLimitY) mfReferencePointY = -mfLimitY;
                        else if (mfReferencePointY > 0) mfReferencePointY = 0;

                        mLastPosX0 = arg1.getX(0);
                        mLastPosY0 = arg1.getY(0);
                    } else if (mintPointNum == 2) {
                        float mfDist = (float) getDistance(arg1.getX(0), arg1.getY(0), arg1.getX(1), arg1.getY(1));
                        if (mfDist <= 0)
                            mfDist = 1;
                        // The square root of the distance ratio damps zooming: fingers moving from
                        // 100 to 400 px apart zoom by 2, not 4.
                        float mfScale = (float) Math.sqrt(mfDist / mfScaleDist_org);
                        float mfCenterX = (arg1.getX(0)+arg1.getX(1))/2f;
                        float mfCenterY = (arg1.getY(0)+arg1.getY(1))/2f;

                        mfScaleFactorX *= mfScale;
                        mfScaleFactorY *= mfScale;

                        if (mfScaleFactorX > mfScaleMaxLimitX) {
                            mfScaleFactorX = mfScaleMaxLimitX;
                        } else if (mfScaleFactorX < mfScaleMinLimitX) {
                            mfScaleFactorX = mfScaleMinLimitX;
                        }

                        if (mfScaleFactorY > mfScaleMaxLimitY) {
                            mfScaleFactorY = mfScaleMaxLimitY;
                        } else if (mfScaleFactorY < mfScaleMinLimitY) {
                            mfScaleFactorY = mfScaleMinLimitY;
                        }

                        // The offset becomes half the screen minus the finger midpoint times the
                        // scale, and is then clamped the same way as in panning.
                        mfReferencePointX = -(mfCenterX * mfScaleFactorX - mfScreenWidth / 2.0f);
                        mfReferencePointY = -(mfScaleFactorY * mfCenterY - mfScreenHeigh / 2.0f);

                        float mfLimitX = mfVideoWidth * mfScaleFactorX - mfScreenWidth;
                        float mfLimitY = mfVideoHeigh * mfScaleFactorY - mfScreenHeigh;
                        if (mfLimitX < 0) mfLimitX = 0;
                        if (mfLimitY < 0) mfLimitY = 0;
                        if (mfReferencePointX < -mfLimitX) mfReferencePointX = -mfLimitX;
                        else if (mfReferencePointX > 0) mfReferencePointX = 0;
                        if (mfReferencePointY < -mfLimitY) mfReferencePointY = -mfLimitY;
                        else if (mfReferencePointY > 0) mfReferencePointY = 0;

                        mLastPosX0 = arg1.getX(0);
                        mLastPosY0 = arg1.getY(0);
                        // The current distance becomes the baseline, so each move zooms only by
                        // its own change.
                        mfScaleDist_org = mfDist;
                    }
                    break;
                }
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture flowing to this listener.
            return true;
        }
    };


    @Override
    public void drawSurface(byte[] data, int width, int height) {
        boolean isFirst = false;

        if (data == null || data.length <= 0)
            return;

        if (mBmp == null) {
            isFirst = true;
        }

        mBmp = createMyBitmap(data, width, height);
        if (mBmp == null)
            return;

        // Only the first frame resets the view to the fill scale with no offset; later frames keep
        // the user's pan and zoom.
        if (isFirst) {
            updateSizeInfo();

            mfScaleFactorX = mfScaleMinLimitX;
            mfScaleFactorY = mfScaleMinLimitY;
            mfReferencePointX = 0;
            mfReferencePointY = 0;
        }

        Matrix matrix = new Matrix();
        // Scaling happens before translating, so the reference point is applied in screen pixels.
        matrix.postScale(mfScaleFactorX, mfScaleFactorY);
        matrix.postTranslate(mfReferencePointX, mfReferencePointY);

        // A null canvas means no surface to draw on, and the frame is dropped.
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(mBmp, matrix, null);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // After construction, only this callback changes isReady.
        isReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the system release the SurfaceTexture once it is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
