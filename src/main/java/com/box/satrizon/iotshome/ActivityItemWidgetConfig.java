/*
 * Lets the user choose which device a home-screen widget targets, and keeps a set of group ids.
 * Static helpers hold the per-widget choice and the comma-separated group ids in a private
 * SharedPreferences file. onCreate builds the list from a default "random device" entry followed
 * by the qualifying devices of every node the network service knows, then hands clicks to separate
 * listener objects. The started flag, onStart and onActivityResult work together: a second onStart
 * finishes with -77 unless a returning child result cleared the flag first.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

public class ActivityItemWidgetConfig extends Activity
{
    /**
     * Stays 0 when the launching intent carries no EXTRA_APPWIDGET_ID.
     */
    int widgetId = 0;
    BoxItemAdapter adapter;
    /**
     * Starts at -1 so the first configuration change always counts as an orientation change.
     */
    private int lastOrientation = -1;
    /**
     * Set by the first onStart. While it is still true, a later onStart closes the screen.
     */
    private boolean started;

    View.OnClickListener clickListener = new ItemWidgetConfigClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new WidgetConfigItemClickListener(this);

    // ************************* MAIN *************************

    // ********** helper func(s) **********
    public static long getWidgetValue(Context context, int appWidgetId)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.box.satrizon.iotshome.ActivityItemWidgetConfig", Context.MODE_PRIVATE);
        // Key is "appwidget_<id>". A missing key returns 0, so "never set" and a stored 0 read the
        // same.
        long devId = prefs.getLong("appwidget_" + appWidgetId, 0);
        return devId;
    }

    public static void setWidgetValue(Context context, int appWidgetId, long devId)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.box.satrizon.iotshome.ActivityItemWidgetConfig", Context.MODE_PRIVATE).edit();
        prefs.putLong("appwidget_" + appWidgetId, devId);
        // commit writes synchronously and returns only after the write, so a read right after sees
        // the new value; its boolean result is ignored.
        prefs.commit();
    }

    /**
     * Merges ids into the stored set, keeping stored order and appending only new ids. For stored
     * "3,5" and {5,7}, the result is "3,5,7".
     */
    public static void addGroupIds(Context context, int[] grpIds)
    {
        int[] savedIds = ActivityItemWidgetConfig.getGroupIds(context);
        ArrayList<Integer> listedIds = new ArrayList<Integer>();
        if (savedIds != null)
        {
            for (int id: savedIds)
                listedIds.add(id);
        }
        for (int id: grpIds)
        {
            if (!listedIds.contains(id))
                listedIds.add(id);
        }
        String newIds = "";
        int num = listedIds.size();
        for (int i = 0; i < num; ++i)
        {
            int id = listedIds.get(i);
            // Ids of 0 are never written out.
            if (id != 0)
            {
                newIds += Integer.toString(id);
                if (i < (num - 1))
                    newIds += ",";
            }
        }
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.box.satrizon.iotshome.ActivityItemWidgetConfig", Context.MODE_PRIVATE).edit();
        // An empty result removes the key, so getGroupIds then returns null instead of an empty
        // array.
        if (newIds.equals(""))
            prefs.remove("ID_GROUP");
        else
            prefs.putString("ID_GROUP", newIds);
        prefs.commit();
    }

    /**
     * Returns null when nothing is stored; otherwise each comma-separated part is parsed, so
     * "3,5,7" becomes {3,5,7}. A part that is not an integer throws NumberFormatException.
     */
    public static int[] getGroupIds(Context context)
    {
        int[] theIds = null;
        SharedPreferences prefs = context.getSharedPreferences("com.box.satrizon.iotshome.ActivityItemWidgetConfig", Context.MODE_PRIVATE);
        String segments = prefs.getString("ID_GROUP", "");
        if (!segments.equals(""))
        {
            String[] ids = segments.split(",");
            theIds = new int[ids.length];
            int i = 0;
            for (String spath: ids)
                theIds[i++] = Integer.parseInt(spath);
        }
        return theIds;
    }

    /**
     * Removes the given ids from the stored set. For stored "3,5,7" and {5}, the result is "3,7";
     * ids not stored are ignored.
     */
    public static void removeGroupIds(Context context, int[] grpIds)
    {
        int[] savedIds = ActivityItemWidgetConfig.getGroupIds(context);
        ArrayList<Integer> listedIds = new ArrayList<Integer>();
        if (savedIds != null)
        {
            for (int id: savedIds)
                listedIds.add(id);
        }
        for (int id: grpIds)
        {
            if (listedIds.contains(id))
                listedIds.remove(Integer.valueOf(id));
        }
        String newIds = "";
        int num = listedIds.size();
        for (int i = 0; i < num; ++i)
        {
            int id = listedIds.get(i);
            if (id != 0)
            {
                newIds += Integer.toString(id);
                if (i < (num - 1))
                    newIds += ",";
            }
        }
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.box.satrizon.iotshome.ActivityItemWidgetConfig", Context.MODE_PRIVATE).edit();
        if (newIds.equals(""))
            prefs.remove("ID_GROUP");
        else
            prefs.putString("ID_GROUP", newIds);
        prefs.commit();
    }

    // ********** framework callback(s) **********
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes at or below -77, the range onStart itself sets, are passed up and close this
        // screen as well.
        if ((int)resultCode <= -77)
        {
            setResult(resultCode);
            finish();
        }
        else started = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only records the latest orientation; nothing is laid out again here.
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
        setContentView(R.layout.activity_user_common_list);
        ListView theList = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        started = false;

        // get pointers to ui elements
        TextView widgetTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
        theList = (ListView)findViewById(R.id.listviewMain_user_common_list);
        ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
        ImageView imgSetting = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgFinish = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        // set ui texts to constant strings
        widgetTitle.setText("設定小工具的目標門神");
        imgSetting.setVisibility(View.INVISIBLE);
        imgFinish.setImageResource(R.drawable.img_sure);

        // turn known devices into list, default entry first
        ArrayList<DeviceRecord> listedDevices = new ArrayList<DeviceRecord>();
        // The default entry always comes first, with serialLow 0 and iconIndex 100.
        DeviceRecord item = new DeviceRecord();
        item.name = "預設:隨機選取門神裝置";
        item.serialLow = 0;
        item.iconIndex = 100;
        listedDevices.add(item);

        // With no service, the list holds only the default entry.
        CSTBNetService netService = ApplicationIOTNoGroup.getInstance().netService;
        if (netService != null)
        {
            NetServiceClient manager = NetServiceClient.getInstance();
            manager.setNetService(netService);
            ArrayList<ChannelSettings> knownNodes = netService.getNodeStatuses();
            for (ChannelSettings node: knownNodes)
            {
                // The flags are checked in order: enabled gives 1, then logging gives 3, then
                // flagJ gives 2. A node with enabled false and both logging and flagJ true gets 3
                // and uses externalEntries. A node with none of them is skipped.
                int kind = 0;
                if (node.enabled)
                    kind = 1;
                else if (node.logging)
                    kind = 3;
                else if (node.flagJ)
                    kind = 2;
                if (kind == 0)
                    continue;
                ArrayList<DeviceRecord> entries = null;
                if (kind == 1)
                    entries = node.entries;
                else if (kind == 3)
                    entries = node.externalEntries;
                else if (kind == 2)
                    entries = node.serverEntries;
                if (entries != null)
                {
                    for (DeviceRecord entry: entries)
                    {
                        // only these device types can be widget targets
                        switch (entry.serialCode)
                        {
                        case 17:
                        case 29:
                        case 302:
                        case 308:
                        case 305:
                            listedDevices.add(entry);
                            break;

                        default:
                            break;
                        }
                    }
                }
            }
        }

        // Clicks on list rows are handled by itemClickListener, and the back and finish images by
        // clickListener.
        adapter = new BoxItemAdapter(this, this.getApplicationContext(), listedDevices);
        theList.setAdapter(adapter);
        theList.setOnItemClickListener(itemClickListener);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgFinish.setClickable(true);
        imgFinish.setOnClickListener(clickListener);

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
        return;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        return;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (started)
        {
            // -77 falls in the range onActivityResult forwards and finishes on.
            setResult(-77);
            finish();
        }
        // Set after the check, so the first onStart never finishes the screen.
        started = true;
        return;
    }
}
