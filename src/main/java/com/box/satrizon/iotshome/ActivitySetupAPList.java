/*
 * Shows the access-point records known for a node. They are seeded from "AP-i" extras and handed
 * back to the caller on back press under the same keys. Only when kind and workMode are both
 * nonzero does onResume connect the shared NetServiceClient with this screen's listeners. In that
 * case onPause undoes it: it dismisses the loading dialog, interrupts scanThread and releases the
 * client. The listener and poll objects live in separate classes and work through package-visible
 * fields such as state, apList, apNames and scanThread.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivitySetupAPList extends Activity
{
    /**
     * workMode is read as a byte extra and widened. A value of 0 means no connection is made and
     * no records are returned.
     */
    int workMode, kind;
    boolean skipFirst, scanAll;
    /**
     * volatile, so a write from one thread is visible to reads on another.
     */
    volatile int state;
    /**
     * -1 when the APNUM extra is absent, and then no records are loaded.
     */
    private int apCount;
    boolean paused;
    ChannelSettings node;
    ArrayList<LoginReply2> apList;
    /**
     * Parallel to apList, one display name per record in the same order.
     */
    ArrayList<String> apNames;
    private ListView apListView;
    APListAdapter apAdapter;
    Thread scanThread;
    DialogManager waitTimer;
    private int lastOrientation = -1;

    DataListener dataListener = new SetupApListReceiver(this);
    ConnectListener connectListener = new SetupApConnectListener(this);
    View.OnClickListener clickListener = new SetupApListClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new SetupAPItemClickListener(this);
    DialogInterface.OnClickListener dialogClickListener = new ApDialogCancelListener(this);
    Runnable retryRunnable = new APListPollTask(this);

    // ************************* MAIN *************************

    @Override
    public void onBackPressed()
    {
        Intent data = new Intent();
        Bundle payload = new Bundle();

        // With workMode 0, the result carries an empty bundle. Otherwise it carries APNUM and AP-0
        // to AP-(n-1), the keys onCreate reads, so the list round-trips. The result code 0 is the
        // value of RESULT_CANCELED.
        if (workMode != 0)
        {
            payload.putInt("APNUM", apList.size());
            for (int i = 0; i < apList.size(); ++i)
                payload.putSerializable("AP-" + i, (Serializable)apList.get(i));
        }
        data.putExtras(payload);
        setResult(0, data);
        finish();
        return;
    }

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
        setContentView(R.layout.activity_setup_ap_list);
        Logger.log("ActivitySSetupAPList", "onCreate");
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        workMode = getIntent().getByteExtra("WORKMODE", (byte)0);
        skipFirst = getIntent().getBooleanExtra("SKIPFIRST", false);
        scanAll = getIntent().getBooleanExtra("SCANALL", false);
        Bundle extras = getIntent().getExtras();
        // APNUM came from the same extras, so when apCount >= 0 the extras bundle is present for
        // the reads below. For APNUM 2, the keys read are AP-0 and AP-1.
        apCount = getIntent().getIntExtra("APNUM", -1);

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_setup_aplist);
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgRefresh_setup_aplist);
        apListView = (ListView)findViewById(R.id.listviewMain_setup_aplist);
        if (apList == null)
            apList = new ArrayList<LoginReply2>();
        if (apNames == null)
            apNames = new ArrayList<String>();
        if (apCount >= 0)
        {
            for (int i = 0; i < apCount; ++i)
                apList.add((LoginReply2)(extras.getSerializable("AP-" + i)));
            for (LoginReply2 record: apList)
                apNames.add(NetworkUtils.bytesToString(record.dataBytes, true));
        }
        apAdapter = new APListAdapter(this, this.getApplicationContext());
        apListView.setAdapter(apAdapter);
        apListView.setOnItemClickListener(itemClickListener);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgRefresh.setClickable(true);
        imgRefresh.setOnClickListener(clickListener);

        // Created here and only used after onResume, which runs after onCreate.
        waitTimer = new DialogManager(this);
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

        // With kind or workMode 0, onResume connected nothing, so there is nothing to tear down;
        // paused also stays false in that case.
        if ((kind == 0) || (workMode == 0))
            return;
        else waitTimer.dismissLoading();
        paused = true;
        // Stops the scan before the client is released below.
        if ((scanThread != null) && scanThread.isAlive())
            scanThread.interrupt();
        NetServiceClient.getInstance().release();
        return;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        if ((kind == 0) || (workMode == 0))
            return;
        NetServiceClient manager = NetServiceClient.getInstance();
        // Reconnects on every resume, paired with the release in onPause.
        manager.connect(getApplicationContext(), node, kind, dataListener, connectListener);
        return;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        return;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stopping clears both lists, and onCreate does not run again on restart. A back press
        // after that returns APNUM 0 when workMode is nonzero.
        if (apList != null)
            apList.clear();
        if (apNames != null)
            apNames.clear();
        return;
    }
}
