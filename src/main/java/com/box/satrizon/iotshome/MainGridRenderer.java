/*
 * GLSurfaceView renderer for the main grid. Its creation, resize and per-frame callbacks are all
 * empty, so it issues no OpenGL calls of its own.
 */
package com.box.satrizon.iotshome;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//---------------------------------------------------------------------------------------------
class MainGridRenderer implements GLSurfaceView.Renderer
{   final ActivityUserMainGrid grid;

    MainGridRenderer( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    @Override
    public void onSurfaceCreated( GL10 unused, EGLConfig config)
    {
    }

    @Override
    public void onSurfaceChanged( GL10 unused, int width, int height)
    {
    }

    @Override
    public void onDrawFrame( GL10 unused)
    {
    }
}
//---------------------------------------------------------------------------------------------
