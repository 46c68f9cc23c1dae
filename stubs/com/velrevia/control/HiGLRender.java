/*
 * Stand-in for the camera SDK (com.velrevia): the renderer of a HiGLMonitor. It draws each
 * sample's luminance plane (a grey picture) over the whole view. Fisheye dewarping, cruise,
 * slide, zoom and view modes are accepted and not applied; only the circle's radius is kept, for
 * getFishLager.
 */
package com.velrevia.control;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HiGLRender implements GLSurfaceView.Renderer {
    private static final String VERTEX = "attribute vec4 p; attribute vec2 t; varying vec2 tc; void main() { gl_Position = p; tc = t; }";
    private static final String FRAGMENT = "precision mediump float; uniform sampler2D y; varying vec2 tc;"
            + " void main() { float l = texture2D(y, tc).r; gl_FragColor = vec4(l, l, l, 1.0); }";
    // a strip over the whole view, image row 0 at the top: x, y, s, t
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private final GLSurfaceView view;
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int program, texture;
    private ByteBuffer luma;
    private int width, height;
    private float cirR;

    public HiGLRender(HiGLMonitor monitor, Context context) {
        view = monitor;
        quad.put(QUAD).position(0);
    }

    /** Keeps the frame's Y plane (the first width x height bytes) and asks for a redraw. */
    public void writeSample(byte[] yuv420, int w, int h) {
        if (yuv420 == null || w <= 0 || h <= 0 || yuv420.length < w * h) return;
        synchronized (this) {
            if (luma == null || width != w || height != h) luma = ByteBuffer.allocateDirect(w * h);
            luma.clear();
            luma.put(yuv420, 0, w * h).position(0);
            width = w;
            height = h;
        }
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        texture = t[0];
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (luma == null) return;
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, luma);
        }
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "y"), 0);
        int p = GLES20.glGetAttribLocation(program, "p"), t = GLES20.glGetAttribLocation(program, "t");
        quad.position(0);
        GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(p);
        GLES20.glEnableVertexAttribArray(t);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public void SetCirInfo(float x, float y, float r) {
        cirR = r;
    }

    /** The correction circle's radius as set by SetCirInfo. */
    public float getFishLager() {
        return cirR;
    }

    // accepted, not applied (see the top of the file)
    public void setCruise(boolean cruise) {}
    public void setCruise(boolean cruise, int screen) {}
    public void setSlide(int side) {}
    public void setSlide(int side, int screen) {}
    public void setPosition(boolean open, int pos) {}
    public void setViewType(int type) {}
    public void setViewType_EXT(int type, int displayType) {}
    public void setScreenSize(int w, int h) {}
    public void setZoom(boolean expand) {}
    public void setShowScreenMode(int screen, int type) {}
    public void setFlensType(int type) {}
    public void setMatrix(int maxRadius, int centerX, int centerY, int shape) {}
    public void reLoadGPU(String path, int w, int h) {}
}
