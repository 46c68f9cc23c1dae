/*
 * Renders planar YUV frames onto a GLSurfaceView in render-when-dirty mode and can hand back a
 * screenshot of what was drawn. A caller runs init with the frame size, which allocates a Y buffer
 * of width×height bytes and U and V buffers of a quarter of that, and which sets the quad the
 * picture is drawn on. Each update then copies the three planes into those buffers and requests a
 * render. On the GL thread, onDrawFrame uploads the buffers as textures through the GLProgram and
 * draws, so update and onDrawFrame share the buffers under this object's lock. A capture request
 * is served on the next drawn frame and delivered through the status listener, which also gets
 * onStart after the first update following each init.
 */
package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer
{
    private FFGLRender.GLProgram prog;

    //Target View
    private GLSurfaceView mTargetSurface;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    //View Data
    float[] squareVertices = { -1f,  -1f,
                                1f,  -1f,
                               -1f,   1f,
                                1f,   1f};

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Filled by update on the caller's thread and read by onDrawFrame on the GL thread, always
     * under the lock on this object.
     */
    private volatile ByteBuffer y;
    private volatile ByteBuffer u;
    private volatile ByteBuffer v;

    /**
     * The last arrays passed to update, possibly replaced by padded copies sized to the plane
     * buffers.
     */
    private byte[]  mbaY_t;		// raw byteArray for update
    private byte[]  mbaU_t;		// raw byteArray for update
    private byte[]  mbaV_t;		// raw byteArray for update

    private int   mintY_t;		// raw size for update
    private int   mintU_t;		// raw size for update
    private int   mintV_t;		// raw size for update

    //Capture Variable
    private boolean   mblnIsNeedCapture;
    private FFGLRender.OnRenderStatusListener   monStatusIn;

    //Init Flag
    private boolean   mblnIsInitForFirst;
    public volatile boolean   mblnIsDutyScreen;

    public GLRenderer(FFGLRender aWrap, Context aContext, int aWidth, int aHeight)
    {
        prog = aWrap.new GLProgram(0);
        mTargetSurface = new GLSurfaceView(aContext);
        mTargetSurface.setEGLContextClientVersion(2);
        mTargetSurface.setRenderer(this);
        // Frames are drawn only after requestRender in update or on surface events, never
        // continuously.
        mTargetSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mSurfaceWidth   = aWidth;
        mSurfaceHeight  = aHeight;

        // -1 marks that no frame size is known yet, so the first init with positive sizes always
        // allocates buffers.
        mVideoWidth     = -1;
        mVideoHeight    = -1;

        y               = null;
        u               = null;
        v               = null;
        mbaY_t          = null;
        mbaU_t          = null;
        mbaV_t          = null;

        mintY_t         = -1;
        mintU_t         = -1;
        mintV_t         = -1;

        mblnIsNeedCapture   = false;
        monStatusIn         = null;

        mblnIsInitForFirst  = false;
    }

    ///////////////PUBLIC FUNCTIONS///////////////
    public FFGLRender.OnRenderStatusListener getOnStatusListener(){
        return monStatusIn;
    }
    public int getVideoHeight(){
        return mVideoHeight;
    }
    public int getVideoWidth(){
        return mVideoWidth;
    }
    public GLSurfaceView getView(){
        return mTargetSurface;
    }

    public void init(int dataWidth,int dataHeight,boolean shouldScale)
    {
        // Non-positive sizes leave all state unchanged. A repeat call with the same size and
        // existing buffers also returns before the quad is rebuilt, so a new shouldScale or
        // surface size has no effect here unless the video size changes.
        if (dataWidth <= 0 || dataHeight <= 0)
            return;

        /* is init already */
        if ((dataWidth == this.mVideoWidth) && (dataHeight == this.mVideoHeight)
                && (this.y != null) && (this.u != null) && (this.v != null))
            return;

        Log.d("Render", "INIT E");

        /* recreate buffers */
        if(shouldScale)
        {
            // With scaling, the quad fills the whole viewport and the picture is stretched to the
            // surface.
            this.prog.createBuffers(squareVertices);
        }
        else
        {
            // Without scaling, the picture keeps its aspect ratio; if the surface size is not yet
            // known, the quad is left as it was.
            if (mSurfaceWidth > 0 && mSurfaceHeight > 0)
            {
                // fdw is surface height over width, and fvw is video height over width. The quad
                // shrinks by the smaller ratio over the larger, so its extent stays within ±1. For
                // example, a 2:1 portrait surface (fdw 2) with 4:3 video (fvw 0.75) gives fw 0.375,
                // so y spans ±0.375 and the picture is letterboxed.
                float fdw = (float)mSurfaceHeight * 1.0f / (float)mSurfaceWidth;
                float fvw = (float)dataHeight * 1.0f / (float)dataWidth;

                if (fdw == fvw)
                    this.prog.createBuffers(squareVertices);

                else if (fdw < fvw)
                {
                    // The video is relatively taller than the surface, so the x extent shrinks and
                    // the picture is pillarboxed: fdw 0.5 with fvw 0.75 gives fw of about 0.667.
                    float fw = fdw / fvw;

                    this.prog.createBuffers(new float[]{-fw, -1f,
                             fw, -1f,
                            -fw,	1f,
                             fw,	1f});
                }
                else
                {
                    float fw = fvw / fdw;

                    this.prog.createBuffers(new float[]{-1.0f, -fw,
                            1.0f, -fw,
                            -1.0f,	fw,
                            1.0f,  fw});
                }
            }
        }

        // Buffers are reallocated only when the size changes, so a call that only rebuilds the
        // quad keeps the current picture.
        if ((dataWidth != this.mVideoWidth) || (dataHeight != this.mVideoHeight))
        {
            this.mVideoWidth  = dataWidth;
            this.mVideoHeight = dataHeight;

            // Chroma planes are a quarter of the luma plane: 640×480 gives 307200 bytes of Y and
            // 76800 bytes each of U and V. A product not divisible by four is rounded down.
            int yRatio = dataWidth * dataHeight;
            int uvRatio = yRatio / 4;

            /* clear data buffer if resolution changed, it will be refilled after this step */
            synchronized (this)
            {
                // Assigned together under the lock, so onDrawFrame never pairs a new Y buffer with
                // old U and V buffers.
                this.y = ByteBuffer.allocate(yRatio);
                this.u = ByteBuffer.allocate(uvRatio);
                this.v = ByteBuffer.allocate(uvRatio);
            }
        }
        Log.d("Render", "INIT X");
        // Arms the one-shot onStart callback that the next update fires.
        mblnIsInitForFirst = true;
    }

    /**
     * True only once init has allocated the planes and update has stored at least one set of input
     * arrays.
     */
    public boolean isBufferAvailable(){
        return y != null && u != null && v != null &&
                mbaY_t != null && mbaU_t != null && mbaV_t != null;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) 
    {
        // The lock stops update from rewriting the planes mid-upload; only y is checked because
        // init assigns all three together.
        synchronized (this)
        {
            if (this.y != null)
            {
                // Rewinds each buffer, because the put in update left its position at the end.
                this.y.position(0);
                this.u.position(0);
                this.v.position(0);
                this.prog.buildTextures(this.y, this.u, this.v, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                this.prog.drawFrame();
            }
        }

        // The readback happens in the same frame, right after drawing, so the pixels are the
        // picture just drawn.
        if (mblnIsNeedCapture) {
            mblnIsNeedCapture = false;

            if (monStatusIn!=null) {
                // Uses the size set by the constructor or setSurfaceSize, not the size passed to
                // onSurfaceChanged.
                int width = mSurfaceWidth;
                int height = mSurfaceHeight;
                int screenshotSize = width * height;
                ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
                int[] pixelsBuffer = new int[screenshotSize];

                bb.order(ByteOrder.nativeOrder());
                // Four RGBA bytes per pixel are read into bb, which is then viewed as one int per
                // pixel.
                glUnused.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
                bb.asIntBuffer().get(pixelsBuffer);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                // Starting at the last row with a negative stride flips the image vertically,
                // since GL rows start at the bottom.
                bitmap.setPixels(pixelsBuffer, screenshotSize - width, -width, 0, 0, width, height);

                short sBuffer[] = new short[screenshotSize];
                ShortBuffer sb = ShortBuffer.wrap(sBuffer);
                bitmap.copyPixelsToBuffer(sb);

                //Making created bitmap (from OpenGL points) compatible with Android bitmap
                for (int i = 0; i < screenshotSize; ++i) {
                    short v = sBuffer[i];
                    // Swaps the low and high five-bit fields of each 565 pixel, which exchanges
                    // the red and blue channels.
                    sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
                }
                sb.rewind();
                bitmap.copyPixelsFromBuffer(sb);

                // The listener receives an ARGB_8888 copy of the corrected 565 bitmap.
                monStatusIn.onCaptureFinish(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {	    
        Log.d("Render", "GLFrameRenderer :: onSurfaceChanged");
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        Log.d("Render", "GLFrameRenderer :: onSurfaceCreated");
        // Builds the shader program only when the GLProgram reports that it is not built yet.
        if (!this.prog.isProgramBuilt())
        {
            this.prog.buildProgram();
            Log.d("Render", "GLFrameRenderer :: buildProgram done");
        }
    }
    
    /**
     * Rebuilds the quad with half-width fscale and half-height ratio, shifted by minus x and minus
     * y. For example, fscale 2, ratio 2, x 0.5 and y 0 span x from -2.5 to 1.5 and y from -2 to 2,
     * so part of the picture lies off screen. No render is requested here.
     */
    public void scale(float x, float y, float fscale, float ratio)
    {		
        float fpx 	= -1.0f * fscale;
        float fnx 	=  1.0f * fscale;
        float fpy 	= -1.0f * ratio;
        float fny 	=  1.0f * ratio;
        
        fpx -= x;				
        fnx -= x;				
        fpy -= y;				
        fny -= y;				
                
	    /* recreate buffers */
        this.prog.createBuffers( new float[]{ fpx, fpy,
				                              fnx, fpy,
				                              fpx, fny,
				                              fnx, fny});

    }

    public void setCaptureRequest(){
        mblnIsNeedCapture = true;
    }
    public void setOnStatusListener(FFGLRender.OnRenderStatusListener aListener){
        monStatusIn = aListener;
    }
    /**
     * Non-positive sizes are ignored. A new size changes the quad only at the next init that gets
     * past its early return, and it changes the size of the next capture.
     */
    public void setSurfaceSize(int width, int height){
        if (width > 0 && height > 0) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }
    }

    /**
     * Copies one frame; intY, intU and intV are the counts of valid bytes in each array. Nothing
     * happens until init has allocated the planes.
     */
    public void update(byte[] baY, byte[] baU, byte[] baV, int intY, int intU, int intV)//allocator update
    {
        if ((this.y == null) || (this.u == null) || (this.v == null))
            return;

        // Cleared on every frame that is accepted.
        this.mblnIsDutyScreen = false;		// clear duty status

        int outY, outU, outV;
        this.mbaY_t = baY;
        this.mbaU_t = baU;
        this.mbaV_t = baV;

        this.mintY_t = intY;
        this.mintU_t = intU;
        this.mintV_t = intV;

        synchronized (this)
        {
            outY = this.y.capacity();
            outU = this.u.capacity();
            outV = this.v.capacity();
            // A short plane is padded up to the buffer capacity: Y with zeros, and U and V with
            // 0x80. For a 76800-byte U buffer and intU of 70000, bytes 70000 to 76799 become 0x80.
            // Longer input is cut to the capacity by the puts below.
            if (mintY_t < outY)
                mbaY_t = Arrays.copyOf(mbaY_t, outY);
            if (mintU_t < outU) {
                mbaU_t = Arrays.copyOf(mbaU_t, outU);
                Arrays.fill(mbaU_t, mintU_t, outU, (byte) 0x80);
            }
            if (mintV_t < outV) {
                mbaV_t = Arrays.copyOf(mbaV_t, outV);
                Arrays.fill(mbaV_t, mintV_t, outV, (byte) 0x80);
            }

            // Resets the position to 0 so each put fills the buffer from the start.
            y.clear();
            u.clear();
            v.clear();

            // A put whose array is shorter than the buffer throws before writing anything. The
            // failure is logged, and that plane keeps the previous frame's data.
            try
            {
                y.put(mbaY_t, 0, outY);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("FFGLRender", "y=" + y.capacity() + " baY=" + mbaY_t.length + " capY=" + outY);
            }

            try
            {
                u.put(mbaU_t, 0, outU);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("FFGLRender", "u=" + u.capacity() + " baU=" + mbaU_t.length + " capU=" + outU);
            }

            try
            {
                v.put(mbaV_t, 0, outV);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("FFGLRender", "v=" + v.capacity() + " baV=" + mbaV_t.length + " capV=" + outV);
            }
        }

        // Called outside the lock; the draw runs later on the GL thread.
        mTargetSurface.requestRender();

        // onStart fires once, on the first frame after each init.
        if(mblnIsInitForFirst){
            mblnIsInitForFirst = false;

            if(monStatusIn!=null){
                monStatusIn.onStart();
            }
        }
    }
}
