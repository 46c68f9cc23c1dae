/*
 * Detects a two-stage gesture on the main grid's root layout: a drag down followed by a drag
 * right. When the finger lifts after both stages, it opens ActivityUserBoxList with DMK_DEVICEKIND
 * -1. The start point and the stage flags are kept on the grid.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

//---------------------------------------------------------------------------------------------
class MainGridTouchListener implements View.OnTouchListener
{   final ActivityUserMainGrid grid;

    MainGridTouchListener( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch( View v, MotionEvent event)
    {   switch( v.getId())
        {   case R.id.llayoutRoot_user_main:
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();

                switch( event.getAction())
                {   case MotionEvent.ACTION_DOWN:
                        grid.touchStartX = touchX;
                        grid.touchStartY = touchY;
                        grid.swipeDown = false;
                        grid.swipeRight = false;
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Both flags are cleared on every lift, whether or not the list opened, so
                        // a partial gesture never carries into the next touch.
                        if( grid.swipeDown && grid.swipeRight)
                        {   grid.swipeDown = false;
                            grid.swipeRight = false;
                            Intent itSnapshot = new Intent( grid, ActivityUserBoxList.class);
                            itSnapshot.putExtra( "DMK_DEVICEKIND", -1);
                            grid.startActivity( itSnapshot);
                        }
                        grid.swipeDown = false;
                        grid.swipeRight = false;
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        // Rightward travel is checked only after the downward stage has passed,
                        // and both are measured from the down point. Starting from (100, 200),
                        // reaching y 601 marks down (401 > 400), then reaching x 351 marks right
                        // (251 > 250).
                        if( grid.swipeDown == false)
                        {   if( touchY - grid.touchStartY > 400)
                                grid.swipeDown = true;
                        }
                        else
                        {   if( touchX - grid.touchStartX > 250)
                                grid.swipeRight = true;
                        }
                        return true;
                }
        }

        return false;
    }
}
//---------------------------------------------------------------------------------------------
