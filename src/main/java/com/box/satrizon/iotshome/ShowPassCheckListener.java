/*
 * Switches ActivitySetupSetAP's password field between visible and masked text when its
 * show-password box changes. Changes from other buttons are ignored.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class ShowPassCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ActivitySetupSetAP act;

	ShowPassCheckListener(ActivitySetupSetAP act)
	{
		this.act = act;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.chkAPShowPass_setup_set_ap:

                if (isChecked)
                {
                    // setInputType can move the caret. The selection end is read before the change
                    // and restored after it, so the cursor stays where the user left it.
                    int pos = act.passwordEdit.getSelectionEnd();
                    act.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    act.passwordEdit.setSelection(pos);
                }
                else
                {
                    int pos = act.passwordEdit.getSelectionEnd();
                    act.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    act.passwordEdit.setSelection(pos);
                }
                break;
        }
    }
}
