/*
 * Routes clicks on the server-login screen. The login image checks the typed server name and
 * password and restarts the login thread, back defers to the activity, and refresh shows a short
 * message. Before a new login starts, any running thread is stopped and the counters shared with
 * the poll thread and receiver are reset.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class ServerLoginClickListener implements View.OnClickListener {
    final ActivityUserServerLogin activity;

    ServerLoginClickListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgServerLogin_user_server_login:
                // Login does nothing while the activity's kind is 0.
                if(activity.kind != 0) {
                    String serialStr = activity.serverNameField.getText().toString();
                    String passStr = activity.passwordField.getText().toString();
                    boolean validated = true;
                    // Input with leading or trailing whitespace is rejected rather than trimmed.
                    // For example "box1 " trims to "box1", which differs, so the noSpace alert is
                    // shown.
                    String trimmed = serialStr.trim();
                    if(!serialStr.equals(trimmed)) {
                        validated = false;
                    }
                    trimmed = passStr.trim();
                    if(!passStr.equals(trimmed)) {
                        validated = false;
                    }

                    if(validated) {
                        // cancelled is raised before the interrupt because the thread's loop exits
                        // on it. The spin waits until the old thread has ended, so it cannot send
                        // with the reset counters.
                        activity.cancelled = true;
                        if(activity.loginThread != null && activity.loginThread.isAlive()) {
                            activity.loginThread.interrupt();
                            while(activity.loginThread.isAlive())
                                ;
                        }
                        // attempts 0 makes the new thread start with its first frame, and
                        // loginState 0 makes it send on its first pass.
                        activity.cancelled = false;
                        activity.attempts = 0;
                        activity.loginState = 0;
                        activity.loginThread = null;
                        activity.loginThread = new Thread( activity.loginTask );
                        activity.loginThread.start();
                        activity.foregroundHelper.setTimeoutListener( activity.pollListener );
                        // A 20-second waiting message runs with pollListener as its timeout
                        // handler while the thread polls.
                        activity.foregroundHelper.showMessageForDuration("", 20000);
                    }
                    else {
                        activity.foregroundHelper.setPositiveListener( activity.dialogListener );
                        activity.foregroundHelper.setNegativeListener( null );
                        activity.foregroundHelper.setNeutralListener( null );
                        activity.foregroundHelper.showAlert(
                                false,
                                activity.getString(R.string.dialog_title_message),
                                activity.getString(R.string.dialog_content_noSpace)
                        );
                    }
                }
                break;
            case R.id.imgBack_user_server_login:
                activity.onBackPressed();
                break;
            case R.id.imgRefresh_user_server_login:
                // Any timeout handler left by a login is cleared, so this 1.5-second message
                // triggers none.
                activity.foregroundHelper.setTimeoutListener(null);
                activity.foregroundHelper.showMessageForDuration("", 1500);
                break;
        }
    }
}
