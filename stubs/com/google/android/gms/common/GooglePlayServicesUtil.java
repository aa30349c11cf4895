package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Play services' availability check: Play services are present.
 */
public class GooglePlayServicesUtil {
	
	/**
	 * This always returns SUCCESS, whereas Play services checks what the device has installed.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
	
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
