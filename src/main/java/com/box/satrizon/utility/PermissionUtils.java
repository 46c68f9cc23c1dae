package com.box.satrizon.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.box.satrizon.StringIds;

/**
 * Utility class for permissions.
 */
public abstract class PermissionUtils {

	/**
	 * Check whether permission was granted, meaning the result is {@link
	 * PackageManager#PERMISSION_GRANTED} or not.
	 *
	 * @param permissions  Permissions in {@link Activity#onRequestPermissionsResult(int, String[],
	 * int[])}.
	 * @param grantResults Result in {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
	 * @param permission   Permission requested in {@link Activity#requestPermissions(String[],
	 * int)}.
	 * @return Whether permission was granted or not.
	 */
	public static boolean isPermissionGranted(String[] permissions, int[] grantResults,
									   String permission) {
		// Walks the two parallel arrays. The first matching entry decides the result, so
		// grantResults must be at least as long as permissions.
		for (int i = 0; i < permissions.length; i++) {
			if (permission.equals(permissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		// A permission that is not in the result counts as not granted. This includes an empty
		// result.
		return false;
	}

	/**
	 * A dialog that displays a permission denied message.
	 */
	public static class PermissionDeniedDialog extends DialogFragment {

		private boolean finishOnDismiss = false;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The host must set arguments with a "finish" boolean. A missing key reads as false,
			// but null arguments throw here.
			finishOnDismiss = getArguments().getBoolean("finish");
			return new AlertDialog.Builder(getActivity())
					.setMessage(StringIds.location_permission_denied)
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// When "finish" was set, any dismissal (OK, back or an outside tap) shows the toast
			// and closes the host activity.
			if (finishOnDismiss) {
				Toast.makeText(getActivity(), StringIds.permission_required_toast, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}

	/**
	 * A dialog that explains why the location permission is needed.
	 */
	public static class RationaleDialog extends DialogFragment {
		boolean finishOnDismiss = false;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle arguments = getArguments();
			// Passed on to the OK button's listener. A missing key reads as 0.
			int requestCode = arguments.getInt("requestCode");
			finishOnDismiss = arguments.getBoolean("finish");
			return new AlertDialog.Builder(getActivity())
					.setMessage(StringIds.permission_rationale_location)
					.setPositiveButton(android.R.string.ok,
							new RationaleClickListener(this, requestCode)
					)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// As in PermissionDeniedDialog, any dismissal closes the activity when "finish" was
			// set.
			if (finishOnDismiss) {
				Toast.makeText(getActivity(), StringIds.permission_required_toast, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
	}
}
