/*
 * Shows a smart plug's power use for a chosen day, week, month or year as a line chart, with date
 * titles, a range description and a summed total. onResume connects to the device through
 * NetServiceClient with the device's serial, and onPause releases the connection; replies arrive
 * in dataListener and link events in statusListener. The tab and arrow listeners call selectRange
 * and moveTime, and selectRange starts a background thread running loadTask while the loading flag
 * is false. After a reply, stopLoadTask sets the flag back, and refreshView redraws from records.
 * calendarState holds the selected date that moveTime changes and the chart and text read; the
 * device record goes back to the caller under "DEVICE", and result code -77 closes the whole chain
 * of screens.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.LabeledLineChart;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.RangeState;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.SkillInfo;
import com.github.mikephil.charting.charts.LineChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityUserSmartplugPowerusedConfig extends Activity
{
    /**
     * True while no request is outstanding, false while a load waits for its answer. Clicks,
     * moveTime and selectRange act only when it is true. startLoadTask clears it;
     * stopLoadTask (on the matching reply), onPause and onResume set it.
     */
    boolean loading;
    /**
     * Background thread running loadTask; startLoadTask replaces it, and stopLoadTask and onPause
     * interrupt it.
     */
    Thread loaderThread;
    /**
     * Reset to 0 whenever a new load task starts.
     */
    int progress;
    /**
     * Shows the waiting screen and the alert dialogs, and is reset in onPause.
     */
    DialogManager loadingHelper;
    /**
     * Stopped and set to null in onPause if it was set.
     */
    ConnectRetryController powerHelper;
    /**
     * True from onStart until onActivityResult clears it, so a second onStart with no result in
     * between makes onStart close this screen with -77.
     */
    private boolean resultPending;
    /**
     * Registered in onResume and unregistered in onPause, created for the device passed in.
     */
    private Receive_Foreground receiver;
    private IconImageCache screenHelper;

    /**
     * Backgrounds for the range tabs; highlightTab gives the selected tab the active one and every
     * other tab the inactive one.
     */
    int inactiveDrawable = R.drawable.img_smartplug_powerused_select_inactive;
    int activeDrawable = R.drawable.img_smartplug_powerused_select_active;

    TextView tabDay = null;
    TextView tabWeek = null;
    TextView tabMonth = null;
    TextView tabYear = null;
    TextView tabCustom = null;

    TextView yearTitle = null;
    TextView monthTitle = null;
    TextView dayTitle = null;
    TextView rangeDescription = null;
    TextView powerUsedValue = null;

    ImageView yearLeftArrow = null;
    ImageView yearRightArrow = null;
    ImageView monthLeftArrow = null;
    ImageView monthRightArrow = null;
    ImageView dayLeftArrow = null;
    ImageView dayRightArrow = null;


    /**
     * Last orientation seen by onConfigurationChanged; it starts unspecified, so the first change
     * always differs from it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    int selectedRange = 0;          // 0: day, 1: week, 2 (28~31): month, 3: year, 4: custom
    /**
     * Selected date and week bounds shared by moveTime, updateChart, updateTitles and
     * updateDescription; weeks start on Monday, as set in onCreate.
     */
    RangeState calendarState = new RangeState();

    DeviceRecord device;            // device info
    /**
     * Copy of device, replaced together with device when the setup screen returns a new record.
     */
    DeviceRecord deviceInfo;
    ChannelSettings node;           // connection info
    /**
     * Connection kind from the "KIND" extra; at 0, onResume makes no connection and onPause
     * releases nothing.
     */
    int dataKind;                   // device data type
    SkillInfo requestHolder;

    byte deviceType;                // device info
    byte flagsByte, typeByte;
    short shortValue;
    // The date of the last query; PowerusedConfigRecvHandler takes only the reply that matches it.
    short queryYear;
    byte queryMonth, queryDay;

    /**
     * Doubles from the last matching power-use reply, one per slot.
     */
    ArrayList records = new ArrayList();
    /**
     * Float values, or null padding for week slots outside the month, rebuilt by updateChart and
     * summed by updateTotal.
     */
    ArrayList points = new ArrayList();
    /**
     * Wraps the layout's LineChart; updateChart gives it the range code and the points.
     */
    LabeledLineChart powerChart;



    //====================================================
    //
    //  Setup UI
    //
    //====================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Reads the launch extras, builds the helpers, binds every view to the shared
        // clickListener and starts on the day range; the connection waits until onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_powerused_config);

        // connection parameters
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        // Defaults to 0 when "KIND" is missing, which turns off the network connection.
        dataKind = getIntent().getIntExtra("KIND", 0);

        // device information
        device = (DeviceRecord) getIntent().getSerializableExtra("DATA");
        // Calls a method on device at once, so a launch with no "DATA" extra fails here.
        deviceInfo = device.copy();

        // component
        progress = 0;
        loadingHelper = new DialogManager(this);
        receiver = new Receive_Foreground(this, device);
        screenHelper = new IconImageCache();
        resultPending = false;

        // get UI components
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerused_config);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerused_config);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_powerused_config);
        tabDay = (TextView) findViewById(R.id.textDay_user_smartplug_powerused_config);
        tabWeek = (TextView) findViewById(R.id.textWeek_user_smartplug_powerused_config);
        tabMonth = (TextView) findViewById(R.id.textMonth_user_smartplug_powerused_config);
        tabYear = (TextView) findViewById(R.id.textYear_user_smartplug_powerused_config);
        tabCustom = (TextView) findViewById(R.id.textCustom_user_smartplug_powerused_config);
        yearLeftArrow = (ImageView) findViewById(R.id.imgSelectYearLeft_user_smartplug_powerused_config);
        yearRightArrow = (ImageView) findViewById(R.id.imgSelectYearRight_user_smartplug_powerused_config);
        monthLeftArrow = (ImageView) findViewById(R.id.imgSelectMonthLeft_user_smartplug_powerused_config);
        monthRightArrow = (ImageView) findViewById(R.id.imgSelectMonthRight_user_smartplug_powerused_config);
        dayLeftArrow = (ImageView) findViewById(R.id.imgSelectDayLeft_user_smartplug_powerused_config);
        dayRightArrow = (ImageView) findViewById(R.id.imgSelectDayRight_user_smartplug_powerused_config);
        yearTitle = (TextView) findViewById(R.id.textTimeYearRangeTitle);
        monthTitle = (TextView) findViewById(R.id.textTimeMonthRangeTitle);
        dayTitle = (TextView) findViewById(R.id.textTimeDayRangeTitle);
        rangeDescription = (TextView) findViewById(R.id.textTimeRangeDescription);
        powerUsedValue = (TextView) findViewById(R.id.textPowerUsedValue);

        // setup chart for plot line    chart_smartplug_powerused
        LineChart chart = (LineChart) findViewById(R.id.chart_smartplug_powerused);
        // The wrapper needs the chart view before updateChart can draw.
        powerChart = new LabeledLineChart(this);
        powerChart.setChart(chart);

        // setup listeners
        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(clickListener);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(clickListener);
        tabDay.setClickable(true);
        tabDay.setOnClickListener(clickListener);
        tabWeek.setClickable(true);
        tabWeek.setOnClickListener(clickListener);
        tabMonth.setClickable(true);
        tabMonth.setOnClickListener(clickListener);
        tabYear.setClickable(true);
        tabYear.setOnClickListener(clickListener);
        tabCustom.setClickable(true);
        tabCustom.setOnClickListener(clickListener);
        yearLeftArrow.setClickable(true);
        yearLeftArrow.setOnClickListener(clickListener);
        yearRightArrow.setClickable(true);
        yearRightArrow.setOnClickListener(clickListener);
        monthLeftArrow.setClickable(true);
        monthLeftArrow.setOnClickListener(clickListener);
        monthRightArrow.setClickable(true);
        monthRightArrow.setOnClickListener(clickListener);
        dayLeftArrow.setClickable(true);
        dayLeftArrow.setOnClickListener(clickListener);
        dayRightArrow.setClickable(true);
        dayRightArrow.setOnClickListener(clickListener);

        // time selection
        selectedRange = 0;
        // Monday first decides which days belong to each week slot, which both the week padding in
        // updateChart and the week titles use.
        calendarState.setFirstDayOfWeek(Calendar.MONDAY);
    }


    //====================================================
    //
    //  Release fragment memory
    //
    //====================================================
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the icon cache and its default bitmap once the screen is destroyed.
        screenHelper.clearCache();
        screenHelper.recycleDefaultBitmap();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Setting loading first marks the screen idle, so the poll thread's loop ends and clicks
        // are taken again after resume.
        loading = true;
        if ((loaderThread != null)&&
                (loaderThread.isAlive())) loaderThread.interrupt();

        loadingHelper.dismissLoading();
        if (dataKind != 0)
        {
            // Mirrors the connect in onResume, which also happens only when dataKind is nonzero.
            NetServiceClient.getInstance().release();
        }

        receiver.unregister();
        screenHelper.clearCache();
        // Stops the helper and drops it, so a later resume starts with none.
        if (powerHelper!= null)
        {
            powerHelper.stop();
            powerHelper = null;
        }

        loadingHelper.reset();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Marks the screen idle so the first tab click or arrow works before any load.
        loading = true;
        receiver.register();

        // connection part
        if (dataKind != 0)
        {
            // The connection asks for just this one device, named by the low part of its serial.
            long ids[] = new long[1];
            ids[0] = device.serialLow;

            NetServiceClient.getInstance().connect(getApplicationContext(), node, dataKind, ids,
                    dataListener, statusListener);
        }
    }


    //====================================================
    //
    //  Return results to the caller
    //
    //====================================================
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();

        // Returns the current record, which may be the one the setup screen sent back, so the
        // caller sees any changes.
        intent.putExtra("DEVICE", device);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // -77 from a child screen closes this one with the same code, passing the signal up the
        // stack.
        if (resultCode == -77)
        {
            setResult(-77);
            finish();
            return;
        }

        // A result came back, so the next onStart is expected and must not close the screen.
        resultPending = false;

        // get result from device setup
        if ((requestCode == 42)&&
                (resultCode == RESULT_OK))
        {
            // Only a successful result for request 42 carrying a non-null "DEVICE" replaces the
            // record; any other result keeps the old one.
            if (data != null)
            {
                DeviceRecord newDevice = (DeviceRecord) data.getSerializableExtra("DEVICE");
                if (newDevice != null)
                {
                    device = newDevice;
                    deviceInfo = device.copy();
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // check if this page is still alive or not
        if (resultPending)
        {
            // resultPending still true means onStart ran twice with no onActivityResult between,
            // so the screen closes with -77 instead.
            setResult(-77);
            finish();
            return;
        }
        // Cleared again only by onActivityResult.
        resultPending = true;

        // remove notification if any comes from this device
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (device != null)
        {
            // The device's notification uses the low serial cast to int as its id; with no device,
            // id 1 is cancelled instead.
            notificationManager.cancel((int) device.serialLow);
        }
        else notificationManager.cancel(1);
    }


    //====================================================
    //
    //  Device power used load task
    //
    //====================================================
    private void startLoadTask()
    {
        // check if a old load task is running or not
        if ((loaderThread != null)&&(loaderThread.isAlive()))
        {
            // An old thread is interrupted and loading set so its loop exits; the busy wait below
            // spins on the UI thread until it really ends, so two poll threads never run at once.
            loaderThread.interrupt();
            loading = true;
            while (loaderThread.isAlive());
        }

        // start a new fresh new load task
        progress = 0;
        // Clearing loading before the thread starts keeps its loop running and makes clicks and
        // arrows ignored until stopLoadTask.
        loading = false;
        loaderThread = null;
        loaderThread = new Thread(loadTask);
        // The waiting screen is shown after the thread starts and is dismissed by stopLoadTask or
        // onPause.
        loaderThread.start();
        loadingHelper.show();
    }

    /**
     * Resends the power-use query for the selected time until loading is set again.
     */
    Runnable loadTask = new PowerusedConfigPollThread(this);



    final void sendTime(long newTime)
    {
        // Builds one frame with sequence 0x7A and subtype 8 carrying newTime, and sends it through
        // the shared client.
        FrameBlock frame = new FrameBlock();

        // frame header
        frame.sequence = 0x7A;
        frame.subtype = 8;

        // Eight bytes, least significant first: 0x0102 gives payload[0] = 0x02, payload[1] = 0x01
        // and zeros in payload[2] to payload[7].
        frame.payload[0] = (byte) (newTime & 0xFF);
        frame.payload[1] = (byte) ((newTime >> 8) & 0xFF);
        frame.payload[2] = (byte) ((newTime >> 16) & 0xFF);
        frame.payload[3] = (byte) ((newTime >> 24) & 0xFF);
        frame.payload[4] = (byte) ((newTime >> 32) & 0xFF);
        frame.payload[5] = (byte) ((newTime >> 40) & 0xFF);
        frame.payload[6] = (byte) ((newTime >> 48) & 0xFF);
        frame.payload[7] = (byte) ((newTime >> 56) & 0xFF);

        ChannelSettings scanNode = new ChannelSettings();
        // The frame goes out with a freshly built ChannelSettings, not the node used to connect.
        NetServiceClient.getInstance().sendData(frame.toBytes(), scanNode, 2);
    }






    //====================================================
    //
    //  Waiting screen control
    //
    //====================================================
    final void stopLoadTask()
    {
        // Marks idle, ends the poll thread and removes the waiting screen; a matching reply and
        // both dialog buttons call this.
        loading = true;
        if ((loaderThread != null)&&(loaderThread.isAlive()))
        {
            loaderThread.interrupt();
        }
        loadingHelper.dismissLoading();
    }

    // change selected tab
    private void updateSelectorVisibility(int length)
    {
        // Shows the year, month and day pickers the range needs; codes 28 to 31 count as month,
        // like 2.
        switch (length)
        {
            case 0:             // day, week
            case 1:
                yearTitle.setVisibility(View.VISIBLE);
                yearLeftArrow.setVisibility(View.VISIBLE);
                yearRightArrow.setVisibility(View.VISIBLE);
                monthTitle.setVisibility(View.VISIBLE);
                monthLeftArrow.setVisibility(View.VISIBLE);
                monthRightArrow.setVisibility(View.VISIBLE);
                dayTitle.setVisibility(View.VISIBLE);
                dayLeftArrow.setVisibility(View.VISIBLE);
                dayRightArrow.setVisibility(View.VISIBLE);
                break;

            case 2: // month
            case 28:
            case 29:
            case 30:
            case 31:
                yearTitle.setVisibility(View.VISIBLE);
                yearLeftArrow.setVisibility(View.VISIBLE);
                yearRightArrow.setVisibility(View.VISIBLE);
                monthTitle.setVisibility(View.VISIBLE);
                monthLeftArrow.setVisibility(View.VISIBLE);
                monthRightArrow.setVisibility(View.VISIBLE);
                dayTitle.setVisibility(View.INVISIBLE);
                dayLeftArrow.setVisibility(View.INVISIBLE);
                dayRightArrow.setVisibility(View.INVISIBLE);
                break;

            case 3:     // year
                yearTitle.setVisibility(View.VISIBLE);
                yearLeftArrow.setVisibility(View.VISIBLE);
                yearRightArrow.setVisibility(View.VISIBLE);
                monthTitle.setVisibility(View.INVISIBLE);
                monthLeftArrow.setVisibility(View.INVISIBLE);
                monthRightArrow.setVisibility(View.INVISIBLE);
                dayTitle.setVisibility(View.INVISIBLE);
                dayLeftArrow.setVisibility(View.INVISIBLE);
                dayRightArrow.setVisibility(View.INVISIBLE);
                break;

            // For custom, the titles and right arrows are hidden and only the three left arrows
            // stay visible.
            case 4:     // custom
                yearTitle.setVisibility(View.INVISIBLE);
                yearLeftArrow.setVisibility(View.VISIBLE);
                yearRightArrow.setVisibility(View.INVISIBLE);
                monthTitle.setVisibility(View.INVISIBLE);
                monthLeftArrow.setVisibility(View.VISIBLE);
                monthRightArrow.setVisibility(View.INVISIBLE);
                dayTitle.setVisibility(View.INVISIBLE);
                dayLeftArrow.setVisibility(View.VISIBLE);
                dayRightArrow.setVisibility(View.INVISIBLE);
                break;

        }
    }

    private void resetTabs()
    {
        // Clears all five tabs so that, after highlightTab, at most one looks selected.
        tabDay.setBackgroundResource(inactiveDrawable);
        tabWeek.setBackgroundResource(inactiveDrawable);
        tabMonth.setBackgroundResource(inactiveDrawable);
        tabYear.setBackgroundResource(inactiveDrawable);
        tabCustom.setBackgroundResource(inactiveDrawable);
    }

    private void highlightTab(int length)
    {
        // An unknown code leaves every tab inactive.
        resetTabs();
        switch (length)
        {
            case 0:     // day
                tabDay.setBackgroundResource(activeDrawable);
                break;
            case 1:     // week
                tabWeek.setBackgroundResource(activeDrawable);
                break;
            case 2:     // month
            case 28:
            case 29:
            case 30:
            case 31:
                tabMonth.setBackgroundResource(activeDrawable);
                break;
            case 3:     // year
                tabYear.setBackgroundResource(activeDrawable);
                break;
            case 4:     // custom
                tabCustom.setBackgroundResource(activeDrawable);
                break;
        }
    }








    //====================================================
    //
    //  User action handlers
    //
    //====================================================
    View.OnClickListener clickListener = new PowerusedConfigClickListener(this);

    final void selectRange(int requestCode)
    {
        // Acts only when idle; a click during a load is dropped silently, leaving the tab, pickers
        // and query unchanged.
        if (loading)
        {
            selectedRange = requestCode;
            updateSelectorVisibility(requestCode);
            highlightTab(requestCode);
            startLoadTask();
        }

    }



    //====================================================
    //
    //  Time selection control
    //
    //====================================================
    final void moveTime(int step, int range)
    {
        // check busy or not
        if (!loading)
        {
            // When busy, moveTime shows a toast asking the user to wait and leaves the date
            // unchanged.
            Toast.makeText(getApplicationContext(),
                    "請等候前一個動作完成", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Works on a copy so calendarState changes only once, at the end, after the new date is
        // known.
        calendar.setTimeInMillis(calendarState.getCalendar().getTimeInMillis());

        switch (range)
        {
            case 0:     // day
            {
                int currentDate = calendar.get(Calendar.DATE) + step;
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Calendar.add carries over month and year ends: Jan 31 plus 1 day gives Feb 1.
                calendar.add(Calendar.DAY_OF_MONTH, step);
            }   break;

            case 1:     // week
            {
                // A week step stays inside the month unless it would leave it, and then lands on
                // the next month's first day or the previous month's last day.
                int currentDate = calendar.get(Calendar.DATE);
                int totalDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                // adjust current date
                if (step > 0)
                    currentDate += 7;
                else if (step < 0)
                    currentDate -= 7;
                // Jan 3 with step -1 gives -4, so the date becomes Jan 1 minus a day, Dec 31; a
                // step of 0 keeps the date.
                if (currentDate < 1)
                {
                    calendar.set(Calendar.DATE, 1);
                    calendar.add(Calendar.DATE, -1);
                }
                else if (currentDate > totalDate)
                {
                    // Jan 29 with step +1 gives 36, beyond 31, so the date becomes Jan 31 plus a
                    // day, Feb 1; Jan 10 gives Jan 17 in the else branch.
                    calendar.set(Calendar.DATE, totalDate);
                    calendar.add(Calendar.DATE, 1);
                }
                else calendar.set(Calendar.DATE, currentDate);
            }   break;

            case 2:     // month
            case 28: case 29:
            case 30: case 31:
            {
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                if (currentMonth + step >= 1)
                {
                }
                // Calendar.add clamps the day to the new month's length, so Jan 31 plus 1 month
                // gives the last day of February.
                calendar.add(Calendar.MONTH, step);
            }   break;

            case 3:     // year
            {
                int currentYear = calendar.get(Calendar.YEAR);
                // Years stop at 1970: with 1970 and step -1 the date stays the same.
                if (currentYear + step >= 1970)
                {
                    calendar.add(Calendar.YEAR, step);
                }
            }   break;
        }
        // Custom range 4 matches no case, so the date is written back unchanged.
        calendarState.getCalendar().setTimeInMillis(calendar.getTimeInMillis());
    }

    final void refreshView()
    {
        // updateChart must run first, since updateTotal sums the points it builds.
        updateChart();
        updateTitles();
        updateDescription();
        updateTotal();
    }

    private void updateChart()
    {
        int i;

        // An empty reply opens a dialog whose button stops the load and closes the screen. The
        // rest of refreshView still runs.
        if (records.size() == 0)
        {
            // Both buttons of this alert go to dialogClickListener, which stops the load and
            // finishes the screen.
            loadingHelper.setPositiveListener(dialogClickListener);
            loadingHelper.setNegativeListener(null);
            loadingHelper.showAlert(true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_invalid_value)+
                            "(record count = 0)");
            return;
        }

        // redraw the line chart
        points = new ArrayList();
        // Day, month and year plot every record in order, and the week plots one slice of them.
        switch (selectedRange)
        {
            case 0:     // day
            case 2:     // month
            case 3:     // year
            case 28:    case 29:
            case 30:    case 31:
                for (i = 0; i < records.size(); i ++)
                {
                    // Each record must be a Double, or the cast throws.
                    points.add(((Double) records.get(i)).floatValue());
                }
                powerChart.updateChart(selectedRange, points);
                break;

            case 1:     // week
                // add padding to the front
                if (calendarState.isFirstWeek())
                {
                    // Pads the first week so its days sit in their weekday slots: a start value of
                    // 3 gives count 2 and one null, and a value of 1 gives count 7 and six nulls.
                    int count = calendarState.getStartDayOfWeek();
                    count = count-1;

                    if (count == 0) count = 7;
                    for (i = 1; i < count; i ++) points.add(null);
                }

                // add real records
                int start = calendarState.getStartDay();
                // Start and end are day numbers, so start 8 and end 14 take records 7 to 13; the
                // size check stops early when fewer records came back.
                int end = calendarState.getEndDay();
                for (i =(start-1); (i < end)&&(i < records.size()); i ++)
                {
                    points.add(((Double) records.get(i)).floatValue());
                }

                // add padding to the end
                if (calendarState.isLastWeek())
                {
                    // Pads the last week with nulls up to seven slots.
                    int length = points.size();
                    for (i = length; i < 7; i ++) points.add(null);
                }
                powerChart.updateChart(selectedRange, points);
                break;
        }
    }

    private void updateTitles()
    {
        // Writes the picker titles with the year and month units; for a week, the day title shows
        // the week number in the month; custom changes nothing.
        int rangeValue = 0;
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(calendarState.getCalendar().getTimeInMillis());

        switch (selectedRange)
        {
            case 0:
                yearTitle.setText(currentCalendar.get(Calendar.YEAR) + " 年");
                monthTitle.setText((currentCalendar.get(Calendar.MONTH)+1) + " 月");
                dayTitle.setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + " 日");
                break;

            case 1:
                yearTitle.setText(currentCalendar.get(Calendar.YEAR) + " 年");
                monthTitle.setText((currentCalendar.get(Calendar.MONTH)+1) + " 月");

                // The week number comes from calendarState, not the Calendar copy.
                rangeValue = calendarState.getWeekOfMonth();
                dayTitle.setText("第" +rangeValue + " 週");
                break;

            case 2:
            case 28: case 29:
            case 30: case 31:
                yearTitle.setText(currentCalendar.get(Calendar.YEAR) + " 年");
                monthTitle.setText((currentCalendar.get(Calendar.MONTH)+1) + " 月");
                break;

            case 3:
                yearTitle.setText(currentCalendar.get(Calendar.YEAR) + " 年");
                break;
        }
    }

    private void updateDescription()
    {
        int day;
        int endDay;

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(calendarState.getCalendar().getTimeInMillis());

        switch (selectedRange)
        {
            // Day shows month and day; month runs from day 1 to the month's real last day, so 28
            // to 31; year shows months 1 to 12; custom leaves the text as it was.
            case 0:
                rangeDescription.setText((currentCalendar.get(Calendar.MONTH)+1) + " 月 "+
                        currentCalendar.get(Calendar.DAY_OF_MONTH)+" 日");
                break;

            case 1: // week
                // Both ends of a week use the current month, since moveTime keeps a week inside
                // one month.
                day = calendarState.getStartDay();
                endDay = calendarState.getEndDay();
                int month = currentCalendar.get(Calendar.MONTH) + 1;
                rangeDescription.setText(month + "月" + day +
                        "日 - " + month + "月" + endDay + "日");
                break;

            case 2:
            case 28: case 29:
            case 30: case 31:
                // getActualMaximum gives the month's real length, such as 29 for February in a
                // leap year.
                rangeDescription.setText((currentCalendar.get(Calendar.MONTH)+1) + " 月 "+
                        "1 日 - "+
                        (currentCalendar.get(Calendar.MONTH)+1) +" 月"+
                                currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) +" 日");
                break;

            case 3:
                rangeDescription.setText(currentCalendar.get(Calendar.YEAR) + " 年 1 月 - 12 月");
                break;
        }
    }

    private void updateTotal()
    {
        // Sums the non-null points, skipping week padding, and shows the result with the kWh unit.
        float values = 0;

        for (int i = 0; i < points.size(); i ++)
        {
            if (points.get(i) != null)
                values += (Float) points.get(i);
        }

        // Uses the default locale and at most three decimals: a sum of 3.23456 shows as 3.235.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(3);

        String label = "約已使用 " + formatter.format(values) + " kwh";
        powerUsedValue.setText(label);

    }








    //====================================================
    //
    //  User action listeners
    //
    //====================================================
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Both buttons stop the load and close the screen, without a result, so the caller
            // gets the default.
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    stopLoadTask();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    stopLoadTask();
                    finish();
                    break;
            }
            // The dialog is dismissed for any button, including ones the switch does not match.
            dialog.dismiss();
        }
    };


    //====================================================
    //
    //  Timeout listener
    //
    //====================================================
    TimeoutListener rangeListener = new PowerusedConfigTimeoutListener(this);










    //====================================================
    //
    //  Network communication Listener
    //
    //====================================================
    DataListener dataListener = new PowerusedConfigRecvHandler(this);




    //====================================================
    //
    //  Connection status listener
    //
    //====================================================
    ConnectListener statusListener = new PowerusedConfigConnectListener(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only notes the new orientation; the activity neither recreates nor redraws anything
        // here.
        super.onConfigurationChanged(newConfig);

        // remember the new orientation
        if (orientation != newConfig.orientation)
        {
            int oldOrientation = orientation;
            orientation = newConfig.orientation;
        }
    }






}
