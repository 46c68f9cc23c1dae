/*
 * About screen that shows the software version, a develop version tag and the stored cloud account
 * from AppSettings, with buttons for back, home and an ONVIF camera list. The pendingFinish flag
 * makes any onStart after the first one close the screen with -77, unless the ONVIF button or a
 * returning result has cleared it. Home, and a -77 result from a child, also close the screen with
 * -77. The AppSettings opened in onCreate is closed in onDestroy.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.iotshome.test.ActivityTestOnvifCamList;

public class ActivityUserAboutApp extends Activity {

    private int lastOrientation = -1;
    private boolean pendingFinish;
    /**
     * Opened in onCreate and closed in onDestroy; in between it is only read for the server name.
     */
    private AppSettings cloudSession;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only exactly -77 is passed on here, while the setup screens pass on any code at or below
        // -77. For example, -78 just clears pendingFinish and the screen stays open.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            pendingFinish = false;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            int ori = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_aboutapp);

        cloudSession = new AppSettings(getApplicationContext());
        pendingFinish = false;

        TextView text = (TextView) findViewById(R.id.txtVersion_user_aboutapp);
        ImageView back = (ImageView) findViewById(R.id.imgBack_user_aboutapp);
        ImageView home = (ImageView) findViewById(R.id.imgHome_user_aboutapp);
        ImageView onvifScan = (ImageView) findViewById(R.id.imgOnvifScan_user_aboutapp);

        String firmwareVersion = "軟體正式版號 : _S2IOT010601_S2IOT010601(" + ApplicationIOTNoGroup.getInstance().getVersionName() + ")";
        String developVersion = "SHome-20200610-1";
        String account = cloudSession.getServerName();
        // When no name is stored, account stays empty and the text ends with a blank line in place
        // of a login line.
        if (!account.equals("")) account = "雲端登入帳號 : " + account;
        String display = "\n" + firmwareVersion + "\n" + "軟體開發版號 : " + developVersion + "\n\n" + account;
        text.setText(display);

        back.setClickable(true);
        back.setOnClickListener(clickListener);
        home.setClickable(true);
        home.setOnClickListener(clickListener);
        onvifScan.setClickable(true);
        onvifScan.setOnClickListener(clickListener);
        text.setLongClickable(true);
        text.setOnLongClickListener(longClickListener);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the settings object opened in onCreate.
        if (cloudSession != null) cloudSession.close();
    }


    //==============================================================================================
    // Life Cycle
    //==============================================================================================
    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart after onCreate passes. Any later one, such as coming back from the
        // background, closes this screen with -77 unless pendingFinish was cleared first, as the
        // ONVIF finder's button and onActivityResult do.
        if (pendingFinish) {
            setResult(-77);
            finish();
        }
        pendingFinish = true;
    }

    /* 按下或點擊的事件處理 */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /* 回上一頁 */
                case R.id.imgBack_user_aboutapp:
                    finish();
                    break;
                /* 回首頁 */
                case R.id.imgHome_user_aboutapp:
                    // -77 tells the caller to close as well; it is the same code this screen
                    // passes on in onActivityResult.
                    setResult(-77);
                    finish();
                    break;
                case R.id.imgOnvifScan_user_aboutapp:
                    // This is started without a result, so pendingFinish is cleared here to let
                    // the return to onStart pass.
                    pendingFinish = false;
                    Intent intent = new Intent(ActivityUserAboutApp.this, ActivityTestOnvifCamList.class);
                    ActivityUserAboutApp.this.startActivity(intent);
                    break;
            }
        }

    };

    /* 長按的的事件處理 */
    View.OnLongClickListener longClickListener = new AboutAppLongClickListener(this);
}
