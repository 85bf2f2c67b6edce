package com.ixdevia.weilyne.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;

/**
 * Runtime permission helpers for one permission at a time.
 */
public class PermissionUtils {

	/**
	 * Asks for the permission; the answer arrives in the activity's onRequestPermissionsResult
	 * with requestId. When the user has refused before, finishActivity decides whether the
	 * activity closes after the explanation shown instead.
	 */
	public static void requestPermission(final Activity activity, final int requestId, final String permission,
			final boolean finishActivity) {
		// True after an earlier refusal without "don't ask again"; the dialog then explains before
		// asking again.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			new AlertDialog.Builder(activity)
					.setMessage("This screen needs the permission " + permission + ".")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK repeats the system request; its answer arrives as in the direct
							// branch.
							ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel sends no request, so onRequestPermissionsResult is not called
							// on this path.
							if (finishActivity) {
								activity.finish();
							}
						}
					})
					.show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
		}
	}

	/** whether the permission is among those granted in a permission result */
	public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
		// grantResults is read at the same index as permissions; a permission absent from the
		// result, as in an empty result, counts as not granted.
		for (int i = 0; i < permissions.length; i++) {
			if (permission.equals(permissions[i])) {
				return grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

	/**
	 * Tells the user a needed permission was refused; closes the activity when dismissed if
	 * built with finishActivity.
	 */
	public static class PermissionDeniedDialog extends DialogFragment {
		private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

		public static PermissionDeniedDialog newInstance(boolean finishActivity) {
			Bundle arguments = new Bundle();
			arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
			PermissionDeniedDialog dialog = new PermissionDeniedDialog();
			// Kept in the arguments, not a field, so the flag survives the fragment being
			// recreated.
			dialog.setArguments(arguments);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setMessage("The location permission was refused, so this screen cannot show where you are.")
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// Dismissal by OK, back or an outside touch all end here; getActivity is null once the
			// fragment is detached.
			if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
				getActivity().finish();
			}
		}
	}
}
