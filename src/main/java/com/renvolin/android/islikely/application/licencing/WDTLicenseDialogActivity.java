/*
 * Shows a non-cancelable licensing dialog chosen by an int extra whose key is prefixed with the
 * package name. Id 0 offers buy and exit buttons, and id 1 shows an error message taken from a
 * second extra. Back presses are ignored, so only a dialog button leaves the screen.
 */
package com.renvolin.android.islikely.application.licencing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import unnamed.LicenseDialogBuyListener;
import unnamed.LicenseDialogCloseListener;
import unnamed.LicenseDialogDismissListener;

public class WDTLicenseDialogActivity extends Activity {

	private Dialog dialog = null; 
	private String errorMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WDTIsLikelyApplication app = WDTIsLikelyApplication.getInstance2(); 
		String packageName = app.getPackageName();

		Intent i = this.getIntent();
		// A missing extra defaults to 0, which shows the not-licensed dialog.
		int dialogId = i.getIntExtra(packageName + ".licenseDialogId", 0);
		// 1 is the licensing error dialog
		if( dialogId == 1 ) {
			this.errorMessage = i.getStringExtra(packageName + ".licenseDialogErrMsg");
		}
		// The first showDialog call for an id builds the dialog through onCreateDialog below.
		this.showDialog(dialogId);
	}

	@Override
	public void onBackPressed() {
		// disable the back button
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		// An id other than 0 or 1 yields a dialog with no title, message or buttons that cannot be
		// cancelled.
		switch(id) {
		case 0: // not licensed
			String unlicensedMessage = String.format(
					"This copy of %s is not licensed. Please purchase it from Google Play.", 
					WDTIsLikelyApplication.getInstance2().getAppName());
			builder.setTitle("Application not licensed");
			builder.setMessage(unlicensedMessage);
			builder.setPositiveButton("Buy app", new LicenseDialogBuyListener(this));
			builder.setNegativeButton("Exit", new LicenseDialogDismissListener(this));
			break;
		case 1: // licensing error
			builder.setTitle("Licensing Error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(errorMessage);
			builder.setPositiveButton(android.R.string.ok, new LicenseDialogCloseListener(this));
			break;
		}

		// Kept in a field so onDestroy can dismiss it.
		dialog = builder.create();
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		dialog = null;
	}
}
