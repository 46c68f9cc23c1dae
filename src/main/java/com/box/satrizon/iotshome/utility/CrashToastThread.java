/*
 * Shows a long toast from a fresh thread, which needs its own Looper; Looper.loop then keeps the
 * thread running so the toast can be displayed.
 */
package com.box.satrizon.iotshome.utility;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread
{
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler handler)
    {
        super();
        this.crashHandler = handler;
    }

    public void run()
    {
        Looper.prepare();

        Toast.makeText(this.crashHandler.context, "很抱歉,程序出現異常,即將退出.", Toast.LENGTH_LONG).show();

        Looper.loop();
    }
}
