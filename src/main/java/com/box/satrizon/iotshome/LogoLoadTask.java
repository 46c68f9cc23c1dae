/*
 * On a worker thread, imports the initial camera list data and closes the initializer. It then
 * runs the same stepped fade as the plain logo screen, posting each alpha through LogoLoadHandler
 * every 100 ms. Finally it forces alpha to 1, posts it and forwards to the main screen.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.utility.CameraListDbInitializer;

//---------------------------------------------------------------------------------------------
class LogoLoadTask implements Runnable
{   final ActivityUserLogo2 logo;


    LogoLoadTask( ActivityUserLogo2 logo)
    {   this.logo = logo;
    }

    @Override
    public void run()
    {
        // The import and close finish before the fade loop starts, so the logo keeps its starting
        // alpha for as long as the import takes.
        CameraListDbInitializer dbInitializer = new CameraListDbInitializer( logo.getApplicationContext());    
        dbInitializer.importInitialData();
        try
         {   Thread.sleep( 100);
         }   
         catch( InterruptedException e)
         {   e.printStackTrace();
         }

        dbInitializer.close();

        while( logo.progress <= 12)
        {
            // Clearing logo.running at either check ends the task without forwarding to the main
            // screen.
            if( logo.running == false) return;

            ++ logo.progress;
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

            logo.handler.sendEmptyMessage( 1);

            try
            {
                Thread.sleep( 100);
            }
            catch( InterruptedException e)
            {   e.printStackTrace();
            }

            if( logo.running == false) return;
        }

        logo.alpha = 1f;

        logo.handler.sendEmptyMessage( 1);
        logo.forwardToMain();

    }
}
//---------------------------------------------------------------------------------------------
