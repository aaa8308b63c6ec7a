package com.ixvimex.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixvimex.support.InAppPurchases;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.UploadFileTask;
import com.lanritix.StringIds;

import java.util.ArrayList;

/**
 * Share target that uploads the files of the EXTRA_STREAM list to the user's account, one
 * UploadFileTask after another on one thread. A task finishes this activity on success, which
 * ends it after the last file, and shows its error dialog on it otherwise, which stops the rest.
 */
public class SendToGECAccountActivity extends Activity {

	private ProgressDialog progressDialog;
	/** The upload thread, and the files that it has not yet stored. */
	private Thread uploads;
	private volatile int left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InAppPurchases purchases = InAppPurchases.getInstance();

		// Without an account or a network there is nothing to upload to; OK closes the activity.
		if (!purchases.hasAccount()) {
			showFinishDialog(StringIds.account_error, StringIds.login_to_upload_msg);
			return;
		}
		if (!NetworkStatusReceiver.isNetworkConnected()) {
			showFinishDialog(StringIds.network_alert_title, StringIds.warning_account_no_internet);
			return;
		}

		final ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (uris == null || uris.isEmpty()) {
			showFinishDialog(StringIds.account_error, StringIds.error_uploading);
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(StringIds.uploading_to_gec));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The upload tasks post their dialogs to this activity and finish it.
		purchases.activity = this;
		left = uris.size();
		uploads = new Thread(new Runnable() {
			@Override
			public void run() {
				// The next file goes only while every file before it was stored
				for (int i = 0; i < uris.size() && left == uris.size() - i; i++)
					new UploadFileTask(purchases, uris.get(i)).run();
			}
		});
		purchases.thread = uploads;
		uploads.start();
	}

	/** A finish from the upload thread is a stored file; the activity ends with the last one. */
	@Override
	public void finish() {
		if (Thread.currentThread() == uploads && --left > 0)
			return;
		super.finish();
	}

	private void showFinishDialog(int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(title);
		builder.setPositiveButton(StringIds.ok, new FinishOnClickListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
