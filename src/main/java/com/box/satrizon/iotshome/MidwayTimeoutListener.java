/*
 * Timeout handler. It returns the poll task to its idle step, dismisses the loading view, and
 * shows a timeout alert whose positive button runs deleteListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class MidwayTimeoutListener implements TimeoutListener {
		final ActivityUserMidwayServerLogin parent;
		
		MidwayTimeoutListener(ActivityUserMidwayServerLogin parent) {
			this.parent = parent;
		}

		@Override
		public void onTimeout() {	
			// resumeState 0 stops further sends, since the task's idle step only holds state at 0.
			parent.resumeState = 0;
			
			parent.loginLayoutHelper.dismissLoading();
			parent.loginLayoutHelper.setPositiveListener(parent.deleteListener);
			parent.loginLayoutHelper.setNegativeListener(null);
			parent.loginLayoutHelper.setNeutralListener(null);
			parent.loginLayoutHelper.showAlert(true, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_timeout));
		}
}
