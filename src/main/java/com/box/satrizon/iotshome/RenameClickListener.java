/*
 * Applies the name typed into the rename dialog to the activity's selected device. It saves the
 * name with storeName, updates the filter and redraws the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class RenameClickListener implements DialogInterface.OnClickListener
{
	final ActivityUserLightCtrlList activity;
	
	// 輸入命名之用的元件
	private final EditTextByteLength nameInput;
    	
	RenameClickListener(ActivityUserLightCtrlList activity, EditTextByteLength editor)
	{
		this.activity = activity;
		nameInput = editor;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// 讀取命名欄位的內容
		String inContent = nameInput.getText().toString().trim();

		// 檢查內容
		if (inContent.equals("") || inContent.equals(activity.selected.name))
		{
		}
		else 
		{
			activity.selected.name = inContent;
			activity.storeName(activity.selected);
			
			if (activity.filter != null)
			{
				activity.filter.addOrUpdate(activity.selected, false);
				activity.filter.clearPending();
			}
			
			if (activity.adapter != null)
			{
				// items is pointed at activity.devices as it stands, because getSelected is not
				// called again here.
				activity.adapter.items = activity.devices;
				activity.adapter.notifyDataSetChanged();
			}
		}      			
	}
}
