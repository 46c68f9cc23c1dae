// Stand-in for the EGL helper library com.a.a.a (a full-frame rectangle): draws a texture over the viewport.
package com.a.a.a;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws a texture over the whole viewport with program. */
public class e {
    static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    static final FloatBuffer COORDS = floats(0, 0, 1, 0, 0, 1, 1, 1);
    g program;

    public e(g program) {
        this.program = program;
    }

    static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Creates the texture the camera draws into. */
    public int a() {
        return program.texture();
    }

    /** Draws the texture with its transform matrix. */
    public void a(int texture, float[] matrix) {
        int p = program.program;
        GLES20.glUseProgram(p);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(p, "m"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(p, "p");
        int coords = GLES20.glGetAttribLocation(p, "t");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, QUAD);
        GLES20.glEnableVertexAttribArray(coords);
        GLES20.glVertexAttribPointer(coords, 2, GLES20.GL_FLOAT, false, 8, COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coords);
        GLES20.glUseProgram(0);
    }

    /** Releases the program; with false the EGL context is already gone and nothing is deleted. */
    public void a(boolean deleteProgram) {
        if (program != null && deleteProgram) GLES20.glDeleteProgram(program.program);
        program = null;
    }
}
