/*
 * Handles the back, finish and check buttons of the midway server login screen. Finish validates
 * the three text fields according to parent.mode and copies the accepted values into parent.server
 * and the parent's userName and password. It then sets resumeState, zeroes state and starts a
 * 30000 ms message, which hands the work to the background poll task. Check does the same for the
 * user name alone. When parent.kind is 0, finish acts as back and check only shows an alert.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class MidwayClickListener implements View.OnClickListener {
	final ActivityUserMidwayServerLogin parent;
	MidwayClickListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack_user_midway_server_login: {
				parent.onBackPressed();
				break;
			}
			case R.id.imgFinish_user_midway_server_login: {
				// With kind 0 the finish button behaves like back, and no account data is read or
				// changed.
				if (parent.kind == 0) {
					parent.onBackPressed();
				}
				else {
					final String userTemporary = parent.area1Edit.getText().toString();
					final String passTemporary = parent.area2Edit.getText().toString();
					final String confirmTemporary = parent.area3Edit.getText().toString();
					
					final String userNew = userTemporary.trim();
					final String passNew = passTemporary.trim();
					final String confirmNew = confirmTemporary.trim();
					
					// flagChange is true when any field has leading or trailing whitespace. For
					// example, " bob" trims to "bob", the strings differ, and the no-space alert
					// is shown instead of saving; the fields are left as typed.
					final boolean flagChange = !(userTemporary.equals(userNew) && passTemporary.equals(passNew) && confirmTemporary.equals(confirmNew));
					if (flagChange) {
						// Each alert wires its positive button to confirmListener and clears the
						// negative and neutral listeners left by any earlier alert.
						parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
						parent.loginLayoutHelper.setNegativeListener(null);
						parent.loginLayoutHelper.setNeutralListener(null);
						parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_noSpace));
					}
					else {
						// mode decides what the fields mean: in modes 0 and 2 they are user name,
						// password and password again; in mode 1 they are old password, new
						// password and new password again.
						switch (parent.mode) {
							case 0: {
								final String temporary1 = parent.area1Edit.getText().toString();
								final String temporary2 = parent.area2Edit.getText().toString();
								final String temporary3 = parent.area3Edit.getText().toString();
								
								// Only the user name must be non-empty; two empty password fields
								// are equal, so they pass the match test.
								if (temporary1.equals("")) {
									parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
									parent.loginLayoutHelper.setNegativeListener(null);
									parent.loginLayoutHelper.setNeutralListener(null);
									parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_user));
								}
								else {
									if (!temporary2.equals(temporary3)) {
										parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
										parent.loginLayoutHelper.setNegativeListener(null);
										parent.loginLayoutHelper.setNeutralListener(null);
										parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_password));
									}
									else {
										// Arrays.copyOf pads with zero bytes or truncates, so the
										// name always fills exactly 48 bytes and the password 128.
										// For example, "bob" becomes 3 bytes followed by 45 zeros.
										// getBytes uses the platform default charset.
										parent.server.leadingBlock = Arrays.copyOf(temporary1.getBytes(), 48);
										parent.server.trailingBlock = Arrays.copyOf(temporary2.getBytes(), 128);
										parent.userName = temporary1;
										parent.password = temporary2;										
										// connectCount above 1, together with mode 0, makes the
										// task's account-check step put the password into its
										// certificate block.
										parent.connectCount = 2;
										
										// resumeState 2 selects the task's account-check step.
										// Zeroing state makes that step send on its next 65 ms
										// tick instead of waiting out its resend counter.
										parent.resumeState = 2;
										parent.state = 0;
										parent.loginLayoutHelper.showMessageForDuration("", 30000L);										
									}
								}
								break;
							}
							case 1: {
								final String temporary1 = parent.area1Edit.getText().toString();
								final String temporary2 = parent.area2Edit.getText().toString();
								final String temporary3 = parent.area3Edit.getText().toString();
								
								// The first field must equal the stored password, decoded from
								// server.trailingBlock by NetworkUtils.bytesToStringTrimmed;
								// otherwise the old-password warning is shown.
								if (!temporary1.equals(NetworkUtils.bytesToStringTrimmed(parent.server.trailingBlock))) {
									parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
									parent.loginLayoutHelper.setNegativeListener(null);
									parent.loginLayoutHelper.setNeutralListener(null);
									parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_passwordOld));
								}
								else {
									if (!temporary2.equals(temporary3)) {
										parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
										parent.loginLayoutHelper.setNegativeListener(null);
										parent.loginLayoutHelper.setNeutralListener(null);
										parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_password));
									}
									else {
										// Only the password bytes are replaced, so leadingBlock
										// keeps the stored user name. userName is cleared, and
										// password holds the old password typed in the first
										// field.
										parent.server.trailingBlock = Arrays.copyOf(temporary2.getBytes(), 128);
										parent.userName = "";
										parent.password = temporary1;										
										parent.connectCount = 2;
										
										// resumeState 3 selects the task step that serializes
										// parent.server into a settings packet.
										parent.resumeState = 3;
										parent.state = 0;
										parent.loginLayoutHelper.showMessageForDuration("", 30000L);										
									}
								}
								break;
							}
							// Same checks and assignments as mode 0, leading to the same
							// account-check step.
							case 2: {
								final String temporary1 = parent.area1Edit.getText().toString();
								final String temporary2 = parent.area2Edit.getText().toString();
								final String temporary3 = parent.area3Edit.getText().toString();
								
								if (temporary1.equals("")) {
									parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
									parent.loginLayoutHelper.setNegativeListener(null);
									parent.loginLayoutHelper.setNeutralListener(null);
									parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_user));
								}
								else {
									if (!temporary2.equals(temporary3)) {
										parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
										parent.loginLayoutHelper.setNegativeListener(null);
										parent.loginLayoutHelper.setNeutralListener(null);
										parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_password));
									}
									else {
										parent.server.leadingBlock = Arrays.copyOf(temporary1.getBytes(), 48);
										parent.server.trailingBlock = Arrays.copyOf(temporary2.getBytes(), 128);
										parent.userName = temporary1;
										parent.password = temporary2;										
										parent.connectCount = 2;
										
										parent.resumeState = 2;
										parent.state = 0;
										parent.loginLayoutHelper.showMessageForDuration("", 30000L);										
									}
								}
								break;
							}
						}
					}
				}
				break;
			}
			case R.id.txtCheck_user_midway_server_login: {
				if (parent.kind == 0) {
					parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
					parent.loginLayoutHelper.setNegativeListener(null);
					parent.loginLayoutHelper.setNeutralListener(null);
					parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_accountNotUsed));
				}
				else {
					// The trimmed name is stored in parent.userName even when the alert below
					// rejects it as empty.
					parent.userName = parent.area1Edit.getText().toString().trim();
					if (parent.userName.equals("")) {
						parent.loginLayoutHelper.setPositiveListener(parent.confirmListener);
						parent.loginLayoutHelper.setNegativeListener(null);
						parent.loginLayoutHelper.setNeutralListener(null);
						parent.loginLayoutHelper.showAlert(false, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_serverAccount_warning_user));
					}
					else {
						// Unlike the finish path, state is not reset and connectCount keeps its
						// previous value. The first account check therefore goes out when the
						// task's counter next wraps to 0, which can be up to 21 ticks later.
						parent.resumeState = 2;
						parent.loginLayoutHelper.showMessageForDuration("", 30000L);	
					}
				}
				break;
			}
		}
	}
}
