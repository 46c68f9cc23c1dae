/*
 * Runs the first step of device setup. Each onResume clears a DeviceState and opens a
 * NetServiceClient connection for the node and kind taken from the launching intent, and
 * stateListener and eventListener receive that connection's traffic. When stage is still 0 at
 * onStart, a waiting dialog with a 45-second timeout is shown. onPause dismisses the dialog,
 * interrupts the worker thread and releases the connection. startNextActivity hands node, kind and
 * the filled DeviceState to the connect-mode screen or the access-point screen, and result codes
 * of -77 or lower are passed back up.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetupInit extends Activity
{
    int kind, attempt;
    ChannelSettings node;
    DialogManager waitIndicator;
    DeviceState settingPack;

    Thread worker;
    volatile int stage, progress;
    boolean ready;
    boolean paused;
    int status;
    List<LoginReply2> itemList;

    private int lastOrientation = -1;

    DataListener stateListener = new SetupMessageHandler(this);

    ConnectListener eventListener = new SetupInitConnectListener(this);
    TimeoutListener widgetListener = new SetupInitTimeoutListener(this);
    DialogInterface.OnClickListener dialogClickListener = new SetupInitExitClickListener(this);
    Runnable waitTask = new DeviceQueryTask(this);

    /**
     * Sets lastTarget.subKind to 1 when lastTarget.kind is 0 and to 3 otherwise. It then sets
     * retryCount to 1 on the connect-mode path and 0 on the access-point path. Both screens use
     * request code 0, so onActivityResult treats their results the same way.
     */
    final void startNextActivity()
    {
        if(settingPack.lastTarget.kind == 0)
            settingPack.lastTarget.subKind = 1;
        else
            settingPack.lastTarget.subKind = 3;

        if(supportsConnectMode())
        {
            settingPack.retryCount = 1;
            Intent intent = new Intent(this, ActivitySetupSetConnectMode.class);
            intent.putExtra("NODE", node);
            intent.putExtra("KIND", kind);
            intent.putExtra("SETTINGPACK", settingPack);
            startActivityForResult(intent, 0);
        }
        else
        {
            settingPack.retryCount = 0;
            Intent intent = new Intent(this, ActivitySetupSetAP.class);
            intent.putExtra("NODE", node);
            intent.putExtra("KIND", kind);
            intent.putExtra("SETTINGPACK", settingPack);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Returns false when settingPack is null. When a session exists, its flagB alone decides.
     * Otherwise the type is kind read as an unsigned byte, for example a byte of -1 gives 0xff,
     * and that value means the type is read from lastTarget.sequence instead.
     */
    private boolean supportsConnectMode()
    {
        boolean ret = false;
        if(settingPack == null)
            return ret;
        if(settingPack.session != null)
            ret = (settingPack.session.flagB > 0);
        else
        {
            int type = settingPack.lastTarget.kind & 0xff;
            if(type == 0xff)
                type = settingPack.lastTarget.sequence;

            // Type 7 qualifies only when active is set and keyA, read as trimmed text, starts with
            // "SS0DB_", and FrameBlock.checkVersion then passes for "18". Each type in the list
            // below qualifies with no further check.
            if(type == 7)
            {
                if(settingPack.active && NetworkUtils.bytesToStringTrimmed(settingPack.primaryQueue.keyA).startsWith("SS0DB_"))
                    ret = FrameBlock.checkVersion(settingPack.primaryQueue.keyA, "18", false);
            }
            else if(type == 18 || type == 303 || type == 17 || type == 29 || type == 302 || type == 305 || type == 308 || type == 10 || type == 301 || type == 11 || type == 25 || type == 27 || type == 306 || type == 28 || type == 204)
                ret = true;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code of -77 or below is copied to this activity's result and the activity finishes.
        // Other codes, including RESULT_OK (-1) and RESULT_CANCELED (0), keep this screen open.
        if(resultCode <= -77)
        {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only lastOrientation is recorded, because every case of the switch is empty.
        if(lastOrientation != newConfig.orientation)
        {
            switch(newConfig.orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
                default:
                    break;
            }
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_init);

        Logger.log("ActivitySetupInit", "onCreate");

        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);

        settingPack = new DeviceState();
        itemList = new ArrayList();

        waitIndicator = new DialogManager(this);
        waitIndicator.setTimeoutListener(widgetListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        waitIndicator.dismissLoading();
        
        paused = true;
        if(worker != null && worker.isAlive())
        {
            worker.interrupt();
        }
        NetServiceClient.getInstance().release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume starts over at stage 0 with no worker and a reset settingPack, so a setup
        // cut short by a pause begins again and does not continue.
        stage = 0;
        worker = null;
        paused = false;
        ready = false;
        
        settingPack.reset();

        NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, stateListener, eventListener);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // stage is reset to 0 in each onResume, so on a restart after a pause it holds whatever
        // was reached since the last resume. In that case the dialog appears only if no progress
        // was made. widgetListener receives the 45000 ms timeout.
        if(stage == 0)
            waitIndicator.showMessageForDuration("", 45000L);
    }
}
