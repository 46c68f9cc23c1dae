/*
 * Runs the logo fade-in off the main thread. Each pass raises the shared alpha, asks
 * LogoFadeHandler to apply it, then sleeps 100 ms, until progress passes 12. At the end, alpha is
 * forced to 1 and the activity moves to its main screen; clearing logo.running stops the loop
 * early without forwarding.
 */
package com.box.satrizon.iotshome;

//---------------------------------------------------------------------------------------------
class LogoFadeTask implements Runnable
{   final ActivityUserLogo logo;

    LogoFadeTask( ActivityUserLogo logo)
    {   this.logo = logo;
    }

    @Override
    public void run()
    {
        logo.log( "Runnable enter");

        while( logo.progress <= 12)
        {
        logo.log( "Runnable while"+ logo.progress);
            if( logo.running == false) return;

            ++ logo.progress;
            // Steps grow with the incremented progress: 0.05 below 5, one twelfth from 5 to 8 and
            // 0.125 from 9 on. So four steps add 0.2 and the next four add about 0.33, and once
            // alpha exceeds 1 it is clamped instead.
            if( logo.alpha > 1f)
                logo.alpha = 1f;
            else
            {   if( logo.progress < 5)
                    logo.alpha += 0.05f;
                else if( logo.progress < 9)
                    logo.alpha += 0.083333336f;
                else
                    logo.alpha += 0.125f;
            }
        logo.log( "Runnable while sendEmptyMessage");

            logo.handler.sendEmptyMessage( 1);

            try
            {
        logo.log( "Runnable sleep");
                Thread.sleep( 100);
            }
            catch( InterruptedException e)
            {
        logo.log( "Runnable InterruptedException");
            }

            if( logo.running == false) return;
        }

        logo.log( "Runnable fAlpha=1");
        logo.alpha = 1f;
        logo.log( "Runnable sendEmptyMessage");
        logo.handler.sendEmptyMessage( 1);
        logo.log( "Runnable forwardTo");
        logo.forwardToMain();
    }
}
//---------------------------------------------------------------------------------------------
