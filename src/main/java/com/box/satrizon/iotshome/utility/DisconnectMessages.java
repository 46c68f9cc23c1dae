/*
 * Turns a disconnect reason code into a localized dialog message taken from string resources.
 */
package com.box.satrizon.iotshome.utility;

import android.content.Context;

import com.box.satrizon.iotshome.R;

public class DisconnectMessages
{
    public static String getDisconnectMessage(Context context, int reason)
    {
        String msg = "";

        // A null context yields the empty string, since resources can't be read without it.
        if(context == null) return msg;

        // Codes 1 to 5 each map to one message; any other code, including 0, falls through and
        // returns the empty string.
        switch(reason)
        {
            case  1:
                msg = context.getString(R.string.dialog_content_disconnect_nonetwork);
                break;
            case  2:
                msg = context.getString(R.string.dialog_content_disconnect_noconnect);
                break;
            case  3:
                msg = context.getString(R.string.dialog_content_disconnect_timeout);
                break;
            case  4:
                msg = context.getString(R.string.dialog_content_disconnect_notarget);
                break;
            case  5:
                msg = context.getString(R.string.dialog_content_disconnect_netchange);
                break;
        }

        return msg;
    }
}
