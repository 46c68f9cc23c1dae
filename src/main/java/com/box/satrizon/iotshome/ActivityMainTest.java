/*
 * Test version of the main menu: nine layout rows each receive one menu item, its icon followed by
 * its label. onCreate must fill menuRows before calling addMenuItem, which indexes the array
 * directly.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class ActivityMainTest extends Activity
{
    /**
     * Null until onCreate; indexes 0 to 8 map to the layout rows llayout01 to llayout09.
     */
    LinearLayout[] menuRows;

    // ********** helper func(s) **********
    public void addMenuItem(int whichRow, MenuItemView uiItem)
    {
        // whichRow must be 0 to 8. The icon is added before the label, which sets their order in
        // the row. Each item can be added only once, because an Android view that already has a
        // parent cannot be added again.
        menuRows[whichRow].addView(uiItem.icon);
        menuRows[whichRow].addView(uiItem.label);
        return;
    }

    // ********** framework callback(s) **********
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_test);

        // link menu rows
        menuRows = new LinearLayout[9];
        menuRows[0] = (LinearLayout)findViewById(R.id.llayout01_user_main);
        menuRows[1] = (LinearLayout)findViewById(R.id.llayout02_user_main);
        menuRows[2] = (LinearLayout)findViewById(R.id.llayout03_user_main);
        menuRows[3] = (LinearLayout)findViewById(R.id.llayout04_user_main);
        menuRows[4] = (LinearLayout)findViewById(R.id.llayout05_user_main);
        menuRows[5] = (LinearLayout)findViewById(R.id.llayout06_user_main);
        menuRows[6] = (LinearLayout)findViewById(R.id.llayout07_user_main);
        menuRows[7] = (LinearLayout)findViewById(R.id.llayout08_user_main);
        menuRows[8] = (LinearLayout)findViewById(R.id.llayout09_user_main);

        // initialize menu items
        MenuItemView itemDoorbell = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_doorbell), R.drawable.img_menuicon_doorbell);
        MenuItemView itemLightctrl = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_lightctrl), R.drawable.img_menuicon_lightctrl);
        MenuItemView itemSmartplug = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_smartplug), R.drawable.img_menuicon_smartplug);
        MenuItemView itemDvr = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_dvr), R.drawable.img_menuicon_dvr);
        MenuItemView itemOverheadDoor = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_overheaddoor), R.drawable.img_menuicon_overheaddoorctrl);
        MenuItemView itemRemoteCtrl = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_remotecontroll), R.drawable.img_menuicon_remotecontroll);
        MenuItemView itemIot = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_iot), R.drawable.img_menuicon_iot);
        MenuItemView itemWifiCam = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_wificam), R.drawable.img_menuicon_wificam);
        MenuItemView itemSensor = new MenuItemView(this, getApplicationContext(), getString(R.string.act_main_icon_sensor), R.drawable.img_menuicon_sensor);

        // attach menu items
        addMenuItem(0, itemDoorbell);
        addMenuItem(1, itemLightctrl);
        addMenuItem(2, itemSmartplug);
        addMenuItem(3, itemDvr);
        addMenuItem(4, itemOverheadDoor);
        addMenuItem(5, itemRemoteCtrl);
        addMenuItem(6, itemIot);
        addMenuItem(7, itemWifiCam);
        addMenuItem(8, itemSensor);

        return;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        return;
    }
}
