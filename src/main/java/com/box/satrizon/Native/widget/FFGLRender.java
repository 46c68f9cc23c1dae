package com.box.satrizon.Native.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Video view of one stream: wraps a GLRenderer and its GLSurfaceView. FFRTSP hands this object to
 * the decoder, which sizes it with init() and passes each YUV 4:2:0 frame to update().
 */
public class FFGLRender
{
    /**
     * onStart is called from update()'s thread, and onCaptureFinish from the GL thread.
     */
    public interface OnRenderStatusListener {
        void onExceptionFinish(int aStatusCode);
        void onCaptureFinish(Bitmap aBitmap);
        void onStart();
    }

    private GLRenderer mRenderer = null;
    private OnRenderStatusListener mListener = null;

    public FFGLRender()
    {
    }

    /**
     * Builds a new renderer and view; the view reports its size to the renderer on each layout.
     */
    public void createRender(Context aContext)
    {
        final GLRenderer renderer = new GLRenderer(this, aContext, -1, -1);
        renderer.setOnStatusListener(mListener);
        renderer.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                renderer.setSurfaceSize(r - l, b - t);
            }
        });
        mRenderer = renderer;
    }

    /**
     * Null until createRender and after clearRender.
     */
    public GLSurfaceView getView()
    {
        return (mRenderer == null) ? null : mRenderer.getView();
    }

    public void setStatusListener(OnRenderStatusListener aListener)
    {
        mListener = aListener;
        if (mRenderer != null)
            mRenderer.setOnStatusListener(aListener);
    }

    public void requestFresh()
    {
        if (mRenderer != null)
            mRenderer.getView().requestRender();
    }

    /**
     * Drops the renderer; the next createRender builds a new one.
     */
    public void clearRender()
    {
        mRenderer = null;
    }

    /**
     * Draws black until the next frame arrives (update() clears the flag).
     */
    public void setBlackScreen()
    {
        if (mRenderer != null)
            mRenderer.mblnIsDutyScreen = true;
    }

    public boolean isBufferAvailable()
    {
        return mRenderer != null && mRenderer.isBufferAvailable();
    }

    /**
     * true asks for the next drawn frame through onCaptureFinish.
     */
    public void setCaptureRequest(boolean aCapture)
    {
        if (aCapture && mRenderer != null)
            mRenderer.setCaptureRequest();
    }

    public void scale(float x, float y, float fscale, float ratio)
    {
        if (mRenderer != null)
            mRenderer.scale(x, y, fscale, ratio);
    }

    /** Decoder side: the stream's frame size. */
    public void init(int aWidth, int aHeight, boolean aScale)
    {
        if (mRenderer != null)
            mRenderer.init(aWidth, aHeight, aScale);
    }

    /** Decoder side: one frame's Y, U and V planes and their lengths. */
    public void update(byte[] baY, byte[] baU, byte[] baV, int intY, int intU, int intV)
    {
        if (mRenderer != null)
            mRenderer.update(baY, baU, baV, intY, intU, intV);
    }

    /**
     * GLES 2 program drawing three luminance textures (Y, U, V) as RGB on a quad. Its textures
     * use units 3 * target to 3 * target + 2.
     */
    class GLProgram
    {
        private static final String VERTEX = "attribute vec4 vPosition; attribute vec2 aTex; varying vec2 tc;"
                + " void main() { gl_Position = vPosition; tc = aTex; }";
        private static final String FRAGMENT = "precision mediump float; uniform sampler2D ty, tu, tv; varying vec2 tc;"
                + " void main() { float y = texture2D(ty, tc).r; float u = texture2D(tu, tc).r - 0.5;"
                + " float v = texture2D(tv, tc).r - 0.5;"
                + " gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }";
        // image row 0 at the top of the quad
        private final FloatBuffer texCoords = floats(new float[] {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

        private final int unit;
        private int program = 0;
        private int positionHandle, texHandle;
        private final int[] samplers = new int[3];
        private final int[] textures = new int[3];
        // the whole view until createBuffers gives another quad
        private volatile FloatBuffer vertices = floats(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

        GLProgram(int target)
        {
            unit = target * 3;
        }

        public boolean isProgramBuilt()
        {
            return program != 0;
        }

        public void buildProgram()
        {
            int p = GLES20.glCreateProgram();
            GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(p);
            positionHandle = GLES20.glGetAttribLocation(p, "vPosition");
            texHandle = GLES20.glGetAttribLocation(p, "aTex");
            samplers[0] = GLES20.glGetUniformLocation(p, "ty");
            samplers[1] = GLES20.glGetUniformLocation(p, "tu");
            samplers[2] = GLES20.glGetUniformLocation(p, "tv");
            GLES20.glGenTextures(3, textures, 0);
            program = p;
        }

        /**
         * Uploads the planes: Y at width x height, U and V at half that in each direction.
         */
        public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height)
        {
            ByteBuffer[] planes = {y, u, v};
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            for (int i = 0; i < 3; i++) {
                int w = (i == 0) ? width : width / 2, h = (i == 0) ? height : height / 2;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }

        /**
         * The quad's four corners as x, y pairs in triangle-strip order.
         */
        public void createBuffers(float[] vert)
        {
            vertices = floats(vert);
        }

        /**
         * Draws nothing (the cleared black) while the screen is marked black.
         */
        public void drawFrame()
        {
            FloatBuffer quad = vertices;
            GLRenderer renderer = mRenderer;
            if (program == 0 || (renderer != null && renderer.mblnIsDutyScreen))
                return;
            GLES20.glUseProgram(program);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, quad);
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(texHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
            GLES20.glEnableVertexAttribArray(texHandle);
            for (int i = 0; i < 3; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glUniform1i(samplers[i], unit + i);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texHandle);
        }

        private int shader(int type, String source)
        {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            return s;
        }

        private FloatBuffer floats(float[] values)
        {
            FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            fb.put(values).position(0);
            return fb;
        }
    }
}
