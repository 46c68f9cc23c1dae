package com.box.satrizon.iotshome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Developer menu: five buttons, each opening a screen through MainButtonClickListener.
 */
public class ActivityMain extends Activity {

    View.OnClickListener clickListener = new MainButtonClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        for (int id : ids) findViewById(id).setOnClickListener(clickListener);
    }
}
