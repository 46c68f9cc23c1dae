/*
 * Shows two checkboxes tied to the application-wide isLogging and isNotifying flags. onCreate
 * loads the boxes from ApplicationIOTNoGroup, and onDestroy writes their checked states back, so a
 * change takes effect only when the screen is destroyed. The back image uses a
 * DebugModeBackListener built on this activity. The started flag and the -77 result code let the
 * screen close itself when it comes back to the foreground, and any child result of -77 or lower
 * is passed on to this screen's caller.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.box.satrizon.iotshome.widget.DialogManager;

public class ActivityUserDebugMode extends Activity {
    CheckBox needAuthCheckBox;
    CheckBox needCamAvailCheckBox;
    private DialogManager dialogHelper;
    View.OnClickListener backClickListener = new DebugModeBackListener(this);
    /**
     * Starts at -1, so the first configuration change always differs from it and gets recorded.
     */
    private int orientation = -1;
    /**
     * True once onStart has run. It is cleared when a child activity returns a result above -77.
     */
    private boolean started;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of -77 or lower mean "close everything". They are forwarded unchanged so each
        // caller in the chain that runs the same check also finishes.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Clearing started keeps the next onStart from treating this return as a resume from
            // the background.
            started = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_debug_mode);
        dialogHelper = new DialogManager(this);
        started = false;

        needAuthCheckBox = (CheckBox) findViewById(R.id.chkNoNeedAuth_user_debug_mode);
        needCamAvailCheckBox = (CheckBox) findViewById(R.id.chkNoNeedCamAvail_user_debug_mode);
        ImageView backImgView = (ImageView) findViewById(R.id.imgBack_user_debug_mode);
        ImageView tool2ImgView = (ImageView) findViewById(R.id.imgTool2_user_debug_mode);
        ImageView tool3ImgView = (ImageView) findViewById(R.id.imgTool3_user_debug_mode);

        tool2ImgView.setVisibility(View.INVISIBLE);
        tool3ImgView.setVisibility(View.INVISIBLE);
        // The box with the NoNeedAuth id mirrors isLogging, and the NoNeedCamAvail box mirrors
        // isNotifying. The same pairing is used when the values are saved in onDestroy.
        needAuthCheckBox.setChecked(ApplicationIOTNoGroup.getInstance().isLogging);
        needCamAvailCheckBox.setChecked(ApplicationIOTNoGroup.getInstance().isNotifying);
        backImgView.setClickable(true);
        backImgView.setOnClickListener(backClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper.reset();
        ApplicationIOTNoGroup.getInstance().isLogging = needAuthCheckBox.isChecked() ? true:false;
        ApplicationIOTNoGroup.getInstance().isNotifying = needCamAvailCheckBox.isChecked() ? true:false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart with started still set means the screen was brought back without a
        // child result. It reports -77 and closes, which starts the chain close described in
        // onActivityResult.
        if (started) {
            setResult(-77);
            finish();
        }
        started = true;
    }
}
