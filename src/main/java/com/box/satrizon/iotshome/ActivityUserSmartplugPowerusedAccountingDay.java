/*
 * Picks an accounting day from six fixed choices (1, 5, 10, 15, 20 and 25) and shows one image per
 * choice. onCreate maps the incoming ACCOUNTING_DAY extra to an index. selectDay keeps the index
 * in range and swaps the image. onBackPressed hands the chosen day back as the result when
 * returnResult is set. Button taps and touch gestures are handled by listener objects that receive
 * this activity.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivityUserSmartplugPowerusedAccountingDay extends Activity {

    private boolean resultPending;
    private int orientation = -1;

    ImageView dayImageView;
    float touchStartX, touchStartY;

    /**
     * Index into dayValues and dayImages; -1 means nothing is chosen, which onBackPressed reports
     * as RESULT_CANCELED.
     */
    int selectedIndex = -1;

    /**
     * dayValues and dayImages are parallel arrays and must keep the same order and length.
     */
    int[] dayValues = new int[]{1, 5, 10, 15, 20, 25};

    int[] dayImages = new int[]{R.drawable.img_day_01, R.drawable.img_day_05, R.drawable.img_day_10, R.drawable.img_day_15, R.drawable.img_day_20, R.drawable.img_day_25};

    boolean returnResult = false;


    final void selectDay(int index) {
        // Out-of-range indexes are clamped, not wrapped: index 7 becomes 5 and shows img_day_25,
        // and index -2 becomes 0.
        if (index < 0) {
            index = 0;
        } else if (index >= dayImages.length) {
            index = dayImages.length - 1;
        }
        selectedIndex = index;
        dayImageView.setImageResource(dayImages[selectedIndex]);
    }


    View.OnClickListener buttonListener = new AccountingDayClickListener(this);

    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchListener = new AccountingDayTouchListener(this);


    @Override
    public void onBackPressed() {
        // With returnResult false, the normal back handling runs and this method sets no result.
        if (!returnResult) {
            super.onBackPressed();
        }
        else if (selectedIndex == -1) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        else {
            Intent returnIntent = new Intent();
            // The result carries the day itself, not the index: index 3 returns 15.
            returnIntent.putExtra("ACCOUNTING_DAY", dayValues[selectedIndex]);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            // Only the orientation is recorded.
            int newOrientation = newConfig.orientation;
            orientation = newConfig.orientation;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_powerused_accountingday);

        selectedIndex = -1;
        // A missing extra gives 0, which matches no entry, so the selection falls back to index 0,
        // day 1; an extra of 20 selects index 4.
        int accountingDay = getIntent().getIntExtra("ACCOUNTING_DAY", 0);
        for (int i = 0; i < dayValues.length; i++) {
            if (dayValues[i] == accountingDay) {
                selectedIndex = i;
            }
        }
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        resultPending = false;

        ImageView imgCancel = (ImageView) findViewById(R.id.imgCancel_user_smartplug_powerused_accountingday);
        ImageView imgOK = (ImageView) findViewById(R.id.imgOK_user_smartplug_powerused_accountingday);
        dayImageView = (ImageView) findViewById(R.id.imgDay_user_smartplug_powerused_accountingday);

        imgCancel.setClickable(true);
        imgCancel.setOnClickListener(buttonListener);
        imgOK.setClickable(true);
        imgOK.setOnClickListener(buttonListener);
        dayImageView.setOnTouchListener(touchListener);

        selectDay(selectedIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Apart from onCreate, nothing here clears resultPending, so a second onStart finishes the
        // screen with -77.
        if (resultPending) {
            setResult(-77);
            finish();
        }
        resultPending = true;
    }
}
