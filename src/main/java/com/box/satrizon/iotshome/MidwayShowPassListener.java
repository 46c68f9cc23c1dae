/*
 * Toggles password masking on the three login fields as their show-password boxes change. Checking
 * a box switches its field to a visible-password text type, and unchecking switches it back to a
 * masked password type. The first field is toggled only in mode 1, where it holds the old
 * password. The second and third fields respond in modes 0, 1 and 2. Any other mode leaves every
 * field unchanged.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class MidwayShowPassListener implements CompoundButton.OnCheckedChangeListener {
	final ActivityUserMidwayServerLogin parent;
	
	MidwayShowPassListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.chkShowPassArea1_user_midway_server_login: {
				// isChecked chooses visible or masked; mode decides whether this field is treated
				// as a password field at all.
				if (isChecked) {
					switch (parent.mode) {
						case 1: {
							// Changing the input type can move the cursor, so the selection end is
							// saved first and restored afterwards.
							final int pos = parent.area1Edit.getSelectionEnd();
							// TYPE_CLASS_TEXT is combined in because a variation only applies
							// within its class; VISIBLE_PASSWORD shows the typed characters.
							parent.area1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area1Edit.setSelection(pos);
							break;
						}
					}
				}
				else {
					// In modes 0 and 2 the first field holds the user name, so its box leaves the
					// field as it is.
					switch (parent.mode) {
						case 1: {
							final int pos = parent.area1Edit.getSelectionEnd();
							// TYPE_TEXT_VARIATION_PASSWORD masks the text again, using the same
							// cursor handling.
							parent.area1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area1Edit.setSelection(pos);
							break;
						}
					}
				}
				break;
			}
			// The second and third fields hold a password and its confirmation in every mode, so
			// their branches are identical for modes 0 to 2.
			case R.id.chkShowPassArea2_user_midway_server_login: {
				if (isChecked) {
					switch (parent.mode) {
						case 0: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
						case 1: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
						case 2: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
					}
				}
				else {
					// Unchecking restores masking in all three modes, saving and restoring the
					// cursor as above.
					switch (parent.mode) {
						case 0: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
						case 1: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
						case 2: {
							final int pos = parent.area2Edit.getSelectionEnd();
							parent.area2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area2Edit.setSelection(pos);
							break;
						}
					}
				}
				break;
			}
			// Third field, the confirmation entry, handled exactly like the second.
			case R.id.chkShowPassArea3_user_midway_server_login: {
				if (isChecked) {
					switch (parent.mode) {
						case 0: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
						case 1: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
						case 2: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
					}
				}
				else {
					switch (parent.mode) {
						case 0: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
						case 1: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
						case 2: {
							final int pos = parent.area3Edit.getSelectionEnd();
							parent.area3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							parent.area3Edit.setSelection(pos);
							break;
						}
					}
				}
				break;
			}
		}
	}
}
