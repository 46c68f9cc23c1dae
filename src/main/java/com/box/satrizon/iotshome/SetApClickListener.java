/*
 * Click handler for ActivitySetupSetAP's buttons. The Wi-Fi button passes node, kind, work mode
 * and the current access-point list to ActivitySetupAPList. The next button stores the typed
 * password in act.settingPack and moves to device or SSID setup, depending on lastTarget.subKind.
 * Back, help and refresh go to the activity, a toast and the dialog.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

import java.io.Serializable;
import java.util.Arrays;

class SetApClickListener implements View.OnClickListener
{
	final ActivitySetupSetAP act;

	SetApClickListener(ActivitySetupSetAP act)
	{
		this.act = act;
	}

    @Override
    public void onClick(View v)
    {
        Intent intent;

        switch (v.getId())
        {
            case R.id.btnWiFi_setup_set_ap:

                intent = new Intent(act, ActivitySetupAPList.class);
                intent.putExtra("NODE", act.node);
                intent.putExtra("KIND", act.kind);
                // When AP mode is off, a Wi-Fi scan is started and work mode 0 is sent in place of
                // subKind.
                if (act.apEnabled)
                    intent.putExtra("WORKMODE", act.settingPack.lastTarget.subKind);
                else
                {
                    act.scanWifi();
                    intent.putExtra("WORKMODE", (byte) 0x00);
                }
                intent.putExtra("SKIPFIRST", true);
                intent.putExtra("SCANALL", true);
                intent.putExtra("APNUM", act.apList.size());

                // Each access point goes in its own extra, AP-0 to AP-(n-1), with APNUM giving n;
                // three entries give keys AP-0, AP-1 and AP-2. apList must be non-null here
                // because its size is read.
                for (int i = 0; i < act.apList.size(); i++)
                {
                    intent.putExtra("AP-" + i, (Serializable) act.apList.get(i));
                }

                act.startActivityForResult(intent, 0x28);
                break;

            case R.id.imgHelp_setup_set_ap:

                Toast.makeText(act.getApplicationContext(), "請參閱操作手冊", Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgBack_setup_set_ap:

                act.onBackPressed();
                break;

            case R.id.imgRefresh_setup_set_ap:

                act.dialog.showForDuration(1000L);
                break;

            case R.id.imgNext_setup_set_ap:

                if (act.settingPack.lastTarget.subKind == 2)
                {
                    // Arrays.copyOf fixes the field at 26 bytes of the default-charset encoding. A
                    // 3-byte password gets 23 zero bytes, and a 30-byte one loses its last 4.
                    act.settingPack.primaryStatus.signature = Arrays.copyOf(act.passwordEdit.getText().toString().getBytes(), 26);

                    // In subKind 2 an empty username brings up the no-target alert, and this break
                    // keeps the user on this screen.
                    if (NetworkUtils.bytesToString(act.settingPack.primaryStatus.username, true).equals(""))
                    {
                        act.dialog.setPositiveListener(act.noTargetDialogListener);
                        act.dialog.showAlert(true, act.getString(R.string.dialog_title_message), act.getString(R.string.dialog_content_noTargetAP));
                        break;
                    }
                } else
                    act.settingPack.primaryKeys.password = Arrays.copyOf(act.passwordEdit.getText().toString().getBytes(), 26);

                if (act.settingPack.lastTarget.subKind == 2)
                    intent = new Intent(act, ActivitySetupSetDevice.class);
                else
                    intent = new Intent(act, ActivitySetupSetSSID.class);

                intent.putExtra("NODE", act.node);
                intent.putExtra("KIND", act.kind);
                intent.putExtra("SETTINGPACK", act.settingPack);

                act.startActivityForResult(intent, 0x0);
                break;
        }
    }
}
