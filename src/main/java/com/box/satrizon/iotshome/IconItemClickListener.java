/*
 * When an item is tapped, sends its zero-based position back in the POS extra with RESULT_OK and
 * closes ActivitySetupSelectIcon. The copy paths send 255 in the same extra instead.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class IconItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivitySetupSelectIcon act;

	IconItemClickListener(ActivitySetupSelectIcon act)
	{
		this.act = act;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("POS", pos);
        intent.putExtras(data);

        act.setResult(Activity.RESULT_OK, intent);
        act.finish();
    }
}
