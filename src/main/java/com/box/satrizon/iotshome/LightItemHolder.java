/*
 * Plain holder that bundles the icon image, title text and on/off toggle button of one row in the
 * light list.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

//---------------------------------------------------------------------------------------------
public class LightItemHolder
{   ImageView icon;
    TextView title;
    ToggleButton toggle;
}
//---------------------------------------------------------------------------------------------
