/*
 * Callback receiving the option number, 1 to 5, chosen in RelayPickerDialog.
 */
package com.box.satrizon.iotshome;

public interface OptionSelectListener {
	public void onOptionSelected(int id);
}
