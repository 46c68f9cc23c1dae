/*
 * Handles the three toolbar buttons of the item-widget configuration screen. Back delegates to
 * onBackPressed. Tool 2 ends the screen with result -77. Tool 3 binds the selected device to the
 * widget and returns RESULT_OK with the widget id, or acts like back when widgetId is 0.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.ItemWidgetProvider;

class ItemWidgetConfigClickListener implements View.OnClickListener {
    final ActivityItemWidgetConfig activity;

    ItemWidgetConfigClickListener(ActivityItemWidgetConfig activityItemWidgetConfig) {
        this.activity = activityItemWidgetConfig;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imgBack_user_common_list:
                this.activity.onBackPressed();
                break;
            case R.id.imgTool2_user_common_list:
                this.activity.setResult(-77);
                this.activity.finish();
                break;
            case R.id.imgTool3_user_common_list:
                if (this.activity.widgetId == 0) {
                    this.activity.onBackPressed();
                } else {
                    // selectedPosition must be a valid index into the adapter's items.
                    DeviceRecord selectedDevice = (DeviceRecord) this.activity.adapter.items.get(
                        this.activity.adapter.selectedPosition);
                    long serialNo = selectedDevice.serialLow;
                    // A zero serial is not stored, but updateWidget still receives it.
                    if (serialNo != 0) {
                        ActivityItemWidgetConfig.setWidgetValue(this.activity, this.activity.widgetId, serialNo);
                    }
                    ItemWidgetProvider.updateWidget(this.activity, this.activity.widgetId, serialNo);
                    // The widget id extra in the OK result is what the app-widget host reads from
                    // a configuration screen to accept the widget.
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.activity.widgetId);
                    this.activity.setResult(Activity.RESULT_OK, resultValue);
                    this.activity.finish();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
