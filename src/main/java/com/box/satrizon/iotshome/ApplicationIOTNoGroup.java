/*
 * Application subclass that publishes itself through a static field and installs MultiDex when its
 * base context is attached. On create it registers notification channels on API 26 and later, sets
 * the client's deviceNames and a fresh attribute map, and installs a crash logger. Only after that
 * does it call the superclass onCreate.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.utility.CrashLogHandler;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.CSTBApplication;

import java.util.HashMap;

public class ApplicationIOTNoGroup extends CSTBApplication {
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static ApplicationIOTNoGroup instance;
    public HashMap attributeMap = null;
    public boolean isLogging = false;
    public boolean isNotifying = true;

    public static ApplicationIOTNoGroup getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Reads this package's versionName through the static instance. Any exception, including a
     * call made before onCreate, is printed and gives null.
     */
    public String getVersionName() {
        try {
            // ---get the package info---
            PackageInfo pi =
                instance.getPackageManager()
                    .getPackageInfo(instance.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds four channels: near with low importance, dbell, dbell_no_disturb and normal. dbell
     * has vibration, lights and a packaged sound. dbell_no_disturb has vibration and lights but no
     * sound. normal uses the default notification tone. Re-creating an existing channel id only
     * updates its name and description, so sound and vibration stay as first registered.
     */
    @SuppressLint("NewApi")
    public void createNotificationChannels() {
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel1 = new NotificationChannel(
            "com.box.satrizonchannel.notify.near",
            "接近偵測通知",
            NotificationManager.IMPORTANCE_LOW);
        NotificationChannel notificationChannel2 = new NotificationChannel(
            "com.box.satrizonchannel.notify.dbell",
            "門鈴響鈴通知",
            NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel notificationChannel3 = new NotificationChannel(
            "com.box.satrizonchannel.notify.dbell_no_disturb",
            "門鈴通知(勿擾模式)",
            NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel notificationChannel0 = new NotificationChannel(
            "com.box.satrizonchannel.notify.normal",
            "一般推播通知",
            NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel2.enableVibration(true);
        notificationChannel2.enableLights(true);
        // The sound is addressed by a numeric resource id inside this package.
        Uri sound =
            Uri.parse("android.resource://" + getPackageName() + "/2131034114");
        notificationChannel2.setSound(sound,
            new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());
        notificationChannel3.enableVibration(true);
        notificationChannel3.enableLights(true);
        notificationChannel3.setSound(null, null);
        notificationChannel0.enableVibration(true);
        notificationChannel0.enableLights(true);
        sound =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationChannel0.setSound(sound,
            new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());

        notifyMgr.createNotificationChannel(notificationChannel1);
        notifyMgr.createNotificationChannel(notificationChannel2);
        notifyMgr.createNotificationChannel(notificationChannel3);
        notifyMgr.createNotificationChannel(notificationChannel0);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate() {
        // Assigned first, so getInstance and getVersionName work during the rest of startup.
        instance = this;
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannels();
        }
        // Replaces the client's device-name list with a single entry.
        NetServiceClient.getInstance().deviceNames = new String[]{"com.box.satrizon.iotshomeplus"};
        attributeMap = new HashMap();
        Thread.UncaughtExceptionHandler crashHandler = new CrashLogHandler(getPackageName());
        // The crash logger becomes the default handler for uncaught exceptions on all threads.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The superclass runs last, after channels, client settings and the crash handler are in
        // place.
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.log("ApplicationIOTNoGroup", "onTerminate");
    }
}
