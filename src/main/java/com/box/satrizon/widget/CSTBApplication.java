package com.box.satrizon.widget;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CSTBNetService;

/**
 * Base of the app's Application. CSTBNetService registers itself in netService when it is created
 * and reads restartOnKill when its task is removed; Receive_Bcakground reads restartOnExit.
 */
public class CSTBApplication extends Application {
    public CSTBNetService netService = null;
    public boolean restartOnKill = true;
    public boolean restartOnExit = true;
    public ChannelSettings currentNode = null;

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel of CSTBNetService's foreground notification.
            NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.createNotificationChannel(new NotificationChannel(
                "com.box.satrizon.channel.service", "CSTBNetService", NotificationManager.IMPORTANCE_MIN));
        }
    }
}
