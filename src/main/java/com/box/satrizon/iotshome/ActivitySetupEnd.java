/*
 * Final setup screen for a node. It reads the NODE, KIND and SETTINGPACK extras. Each onStart
 * shows a 45-second loading dialog whose timeout goes to timeoutListener. Each onResume resets
 * phase and state, then connects the shared NetServiceClient with this screen's listeners. Each
 * onPause dismisses the dialog, interrupts worker and releases the client. The listener and worker
 * objects live in separate classes and work through the package-visible flags and fields.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

public class ActivitySetupEnd extends Activity
{
    DeviceState settingsPack;
    /**
     * volatile, so a write from one thread is visible to reads on another.
     */
    volatile int state;
    ChannelSettings node;

    int kind;
    volatile int phase;
    boolean paused;
    /**
     * These flags are reset only in onCreate, so they keep their values across pause and resume,
     * while phase and state are reset on every resume.
     */
    boolean connecting, finished, connected, failed, dialogShown, navigated, retried;
    Thread worker;
    DialogManager waitTimer;
    private int lastOrientation = -1;

    DataListener dataListener = new SetupEndRecvListener(this);
    ConnectListener connectListener = new SetupConnectListener(this);
    TimeoutListener timeoutListener = new SetupTimeoutListener(this);
    DialogInterface.OnClickListener retryClickListener = new SetupEndExitDialogListener(this);
    DialogInterface.OnClickListener cancelClickListener = new SetupEndDialogListener(this);
    DialogInterface.OnClickListener okClickListener = new SetupEndDialogListener2(this);
    DialogInterface.OnClickListener skipClickListener = new SetupEndDialogListener3(this);
    Runnable endRunnable = new SetupEndWorker(this);

    // ************************* MAIN *************************

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation)
        {
            int setting = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_init);
        Logger.log("ActivitySetupEnd", "onCreate");
        // Starts null so onPause skips the interrupt when no worker was started.
        worker = null;
        paused = false;
        phase = 0;
        connecting = false;
        finished = false;
        connected = false;
        failed = false;
        dialogShown = false;
        navigated = false;
        retried = false;
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        settingsPack = (DeviceState)getIntent().getSerializableExtra("SETTINGPACK");

        TextView txtTitle = (TextView)findViewById(R.id.txtTitle_setinit);
        txtTitle.setText(getString(R.string.act_setup_end_title));
        waitTimer = new DialogManager(this);
        // The listener is attached before onStart first shows the dialog.
        waitTimer.setTimeoutListener(timeoutListener);
        return;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        return;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        waitTimer.dismissLoading();

        paused = true;
        if ((worker != null) && worker.isAlive())
        {
            worker.interrupt();
        }
        // Released only after the worker is interrupted; onResume connects again.
        NetServiceClient.getInstance().release();
        return;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        // Reset before connect, so callbacks from the new connection start from phase 0 and state
        // 12.
        phase = 0;
        state = 12;
        NetServiceClient manager = NetServiceClient.getInstance();
        manager.connect(getApplicationContext(), node, kind, dataListener, connectListener);
        return;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // 45000 ms is 45 s. onStart runs before onResume, so the dialog is up before the
        // connection attempt begins.
        waitTimer.showForDuration(45000L);

        return;
    }
}
