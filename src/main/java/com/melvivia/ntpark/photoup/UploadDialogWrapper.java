/*
 * Thin wrapper around an upload-progress dialog. Show, cancel, the hint text and the stop-button
 * listener are forwarded to the held Dialog, Button and TextView.
 */
package com.melvivia.ntpark.photoup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UploadDialogWrapper {

	Dialog mUploadDialog;
	Button mUploadingStop;
	TextView mUploadingHint;

	public UploadDialogWrapper(Activity context) {
	}

	public void showDialog() {
		mUploadDialog.show();
	}

	public void cancelDialog() {
		// Cancels only while the dialog is showing, so repeated calls do nothing.
		if(mUploadDialog.isShowing())
			mUploadDialog.cancel();

	}

	public void setText(String text) {
		mUploadingHint.setText(text);
	}

	public void setStopBtnListener(View.OnClickListener listener) {
		mUploadingStop.setOnClickListener(listener);
	}
}
