/*
 * Shows a three-field form whose labels, byte limits and hints come from the MODE intent extra: 0
 * and 2 ask for a user name and a password twice, and 1 asks for an old password and a new one
 * twice. All user actions, dialog buttons and network callbacks go to separate listener objects
 * built with this activity, which share its package-visible fields such as state, paused,
 * pollThread, the edit fields, userName and password. When KIND is nonzero, onResume connects the
 * NetServiceClient singleton with the NODE settings, and onPause interrupts the poll thread and
 * releases that client. A second or later onStart closes the screen with result -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.CertificateBlock;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserMidwayServerLogin extends Activity {

    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first
     * configuration change counts as a new orientation.
     */
    private int lastOrientation = -1;

    /**
     * node comes from the NODE extra; server and serverDetail are set only when KIND is nonzero
     * and otherwise stay null.
     */
    ChannelSettings node;
    CertificateBlock server, serverDetail;
    /**
     * In modes 0 and 2 these hold user name, password and repeated password; in mode 1 they hold
     * old password, new password and repeated new password.
     */
    EditTextByteLength area1Edit, area2Edit, area3Edit;
    DialogManager loginLayoutHelper;
    int kind, mode;

    /**
     * Interrupted in onPause if it is still alive; onCreate leaves it null.
     */
    Thread pollThread;
    boolean paused;
    /**
     * Volatile, so a write on one thread is seen by reads on another; onResume resets state to 0
     * and resumeState to 1.
     */
    volatile int state, resumeState;

    /**
     * Reset to 0 in onCreate and again on every onResume.
     */
    int connectCount;
    private boolean hasStarted;
    String userName, password;

    /**
     * Field initializers run before onCreate, so these listeners get this activity while node,
     * kind, mode and the views are still at their defaults.
     */
    DataListener connectCallback = new MidwayLoginReceiver(this);
    ConnectListener statusCallback = new MidwayConnectListener(this);

    View.OnClickListener clickListener = new MidwayClickListener(this);

    CompoundButton.OnCheckedChangeListener checkListener = new MidwayShowPassListener(this);

    TimeoutListener areaSelectListener = new MidwayTimeoutListener(this);

    DialogInterface.OnClickListener confirmListener = new MidwayDialogDismissListener(this);

    DialogInterface.OnClickListener cancelListener = new MidwayConfirmAccountListener(this);

    DialogInterface.OnClickListener retryListener = new MidwayServerBoxListener(this);

    DialogInterface.OnClickListener skipListener = new MidwayResultListener(this);

    DialogInterface.OnClickListener deleteListener = new MidwayLoginDialogListener(this);

    /**
     * Only created here; no code in this class starts it.
     */
    Runnable connectTask = new MidwayServerLoginTask(this);

    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // lastOrientation changes only when the reported orientation differs from the last one
        // seen.
        if (lastOrientation != newConfig.orientation) {

            int mode = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_midway_server_login);

        Logger.log("ActivityUserMidwayServerLogin", "onCreate");
        // Missing KIND or MODE extras read as 0, so a bare intent gets the mode 0 login layout and
        // no network connection.
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        mode = getIntent().getIntExtra("MODE", 0);

        if (kind != 0) {

            // With a nonzero KIND the SERVER extra must be present, because copy() is called on it
            // right away and a null would throw.
            server = (CertificateBlock) getIntent().getSerializableExtra("SERVER");
            serverDetail = server.copy();
        }

        // Clears run state so that a fresh instance starts idle; hasStarted false lets the first
        // onStart pass.
        pollThread = null;
        paused = false;
        state = 0;
        connectCount = 0;
        hasStarted = false;

        loginLayoutHelper = new DialogManager(this);

        // Registered before any dialog is shown, so the timeout callback reaches
        // areaSelectListener.
        loginLayoutHelper.setTimeoutListener(areaSelectListener);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_midway_server_login);
        ImageView imgFinish = (ImageView) findViewById(R.id.imgFinish_user_midway_server_login);
        TextView titleText = (TextView) findViewById(R.id.txtTitle_user_midway_server_login);
        TextView area1Label = (TextView) findViewById(R.id.txtArea1_user_midway_server_login);
        TextView area2Label = (TextView) findViewById(R.id.txtArea2_user_midway_server_login);
        TextView area3Label = (TextView) findViewById(R.id.txtArea3_user_midway_server_login);
        TextView checkText = (TextView) findViewById(R.id.txtCheck_user_midway_server_login);
        area1Edit = (EditTextByteLength) findViewById(R.id.editArea1_user_midway_server_login);
        area2Edit = (EditTextByteLength) findViewById(R.id.editArea2_user_midway_server_login);
        area3Edit = (EditTextByteLength) findViewById(R.id.editArea3_user_midway_server_login);
        CheckBox showPass1Check = (CheckBox) findViewById(R.id.chkShowPassArea1_user_midway_server_login);
        CheckBox showPass2Check = (CheckBox) findViewById(R.id.chkShowPassArea2_user_midway_server_login);
        CheckBox showPass3Check = (CheckBox) findViewById(R.id.chkShowPassArea3_user_midway_server_login);
        TextView selServerText = (TextView) findViewById(R.id.txtSelServer_user_midway_server_login);
        Button selServerButton = (Button) findViewById(R.id.btnSelServer_user_midway_server_login);

        switch (mode) {

            case 0:

                titleText.setText(getString(R.string.act_user_midway_server_login_title));

                area1Label.setText(getString(R.string.act_user_midway_server_login_user));
                area2Label.setText(getString(R.string.act_user_midway_server_login_password));
                area3Label.setText(getString(R.string.act_user_midway_server_login_repassword));

                // The user name is capped at 47 bytes and each password at 127; EditTextByteLength
                // counts bytes, not characters.
                area1Edit.setMaxByteLength(47);
                area2Edit.setMaxByteLength(127);
                area3Edit.setMaxByteLength(127);

                area1Edit.setHint(getString(R.string.act_user_midway_server_login_01_hint_1));
                area2Edit.setHint(getString(R.string.act_user_midway_server_login_01_hint_2));
                area3Edit.setHint(getString(R.string.act_user_midway_server_login_01_hint_3));

                // The visible-password input type shows the user name as plain text, so its
                // show-password box is hidden below.
                area1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                checkText.setVisibility(View.GONE);

                showPass1Check.setVisibility(View.GONE);
                break;

            case 1:

                titleText.setText(getString(R.string.act_user_midway_server_login_title_change));

                area1Label.setText(getString(R.string.act_user_midway_server_login_password_changeOld));
                area2Label.setText(getString(R.string.act_user_midway_server_login_password_changeNew));
                area3Label.setText(getString(R.string.act_user_midway_server_login_repassword_change));

                // In change mode all three fields are passwords, so each gets the 127-byte limit
                // and keeps its show-password box.
                area1Edit.setMaxByteLength(127);
                area2Edit.setMaxByteLength(127);
                area3Edit.setMaxByteLength(127);

                area1Edit.setHint(getString(R.string.act_user_midway_server_login_02_hint_1));
                area2Edit.setHint(getString(R.string.act_user_midway_server_login_02_hint_2));
                area3Edit.setHint(getString(R.string.act_user_midway_server_login_02_hint_3));

                checkText.setVisibility(View.GONE);

                // A password change hides the server selector, while modes 0 and 2 keep it
                // visible.
                selServerText.setVisibility(View.GONE);
                selServerButton.setVisibility(View.GONE);
                break;

            case 2:

                titleText.setText(getString(R.string.act_user_midway_server_login_title_add));

                area1Label.setText(getString(R.string.act_user_midway_server_login_user));
                area2Label.setText(getString(R.string.act_user_midway_server_login_password));
                area3Label.setText(getString(R.string.act_user_midway_server_login_repassword));

                area1Edit.setMaxByteLength(47);
                area2Edit.setMaxByteLength(127);
                area3Edit.setMaxByteLength(127);

                area1Edit.setHint(getString(R.string.act_user_midway_server_login_03_hint_1));
                area2Edit.setHint(getString(R.string.act_user_midway_server_login_03_hint_2));
                area3Edit.setHint(getString(R.string.act_user_midway_server_login_03_hint_3));

                area1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                showPass1Check.setVisibility(View.GONE);

                // Only add mode shows checkText; modes 0 and 1 hide it.
                checkText.setVisibility(View.VISIBLE);

                break;

            // Any other MODE value leaves labels, limits and visibility as the layout defines
            // them.
            default:
                break;
        }

        imgBack.setClickable(true);
        // One click listener serves the back image, the finish image and checkText, and one check
        // listener serves all three show-password boxes.
        imgBack.setOnClickListener(clickListener);

        imgFinish.setClickable(true);
        imgFinish.setOnClickListener(clickListener);

        checkText.setClickable(true);
        checkText.setOnClickListener(clickListener);

        showPass1Check.setOnCheckedChangeListener(checkListener);
        showPass2Check.setOnCheckedChangeListener(checkListener);
        showPass3Check.setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before the thread is interrupted and the client released; onResume clears it again.
        paused = true;

        // The alive check skips the interrupt when no poll thread was made or it has already
        // ended.
        if (pollThread != null && pollThread.isAlive()) {

            pollThread.interrupt();
        }

        if (kind != 0) {

            // Matches the connect in onResume, so each pause releases the client that the last
            // resume connected.
            NetServiceClient.getInstance().release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These counters are reset on every resume, so a return from pause starts again from state
        // 0.
        connectCount = 0;
        paused = false;
        state = 0;
        resumeState = 1;

        if (kind != 0) {

            // Passes the application context, not the activity, along with both callbacks that
            // receive data and connection status.
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, connectCallback, statusCallback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Returning to this screen after it was stopped closes it with a special result code
        if (hasStarted) {

            // -77 is not a standard Activity result constant, so the caller must check for this
            // exact value.
            this.setResult(-77);

            this.finish();
        }

        hasStarted = true;
    }
}
