/*
 * Keeps the two page indicator dots in step with the grid's ViewPager. When a page is selected, it
 * swaps img_dot_w and img_dot_b between dot1 and dot2; the scroll callbacks do nothing.
 */
package com.box.satrizon.iotshome;

import android.support.v4.view.ViewPager;

//---------------------------------------------------------------------------------------------
class MainGridPageListener implements ViewPager.OnPageChangeListener
{   final ActivityUserMainGrid grid;

    MainGridPageListener( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    @Override
    public void onPageScrollStateChanged( int arg0)
    {
    }

    @Override
    public void onPageScrolled( int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected( int position)
    {   switch( position)
        {   case 0:
                grid.dot1.setImageResource( R.drawable.img_dot_w);
                grid.dot2.setImageResource( R.drawable.img_dot_b);
                break;

            case 1:
                grid.dot1.setImageResource( R.drawable.img_dot_b);
                grid.dot2.setImageResource( R.drawable.img_dot_w);
                break;

        }
    }
}
//---------------------------------------------------------------------------------------------
