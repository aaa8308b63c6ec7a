/*
 * The checks run in order: account first, then network, then the shared URI list. Any failure
 * shows a dialog the user cannot cancel, and its OK ends the activity. On the upload path a
 * progress dialog the user cannot cancel stays up until onDestroy dismisses it. The InAppPurchases
 * singleton carries this activity to the upload tasks.
 */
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
 * Share target that uploads the files of the EXTRA_STREAM list to the user's account. Each file
 * gets its own UploadFileTask thread; a task finishes this activity on success and shows its
 * error dialog on it otherwise.
 */
public class SendToGECAccountActivity extends Activity {

	private ProgressDialog progressDialog;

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

		ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// A missing or empty list is reported with the same message as a failed upload.
		if (uris == null || uris.isEmpty()) {
			showFinishDialog(StringIds.account_error, StringIds.error_uploading);
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(StringIds.uploading_to_gec));
		// The user cannot dismiss the progress dialog while uploads run. It goes away only when
		// the activity is destroyed.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The upload tasks post their dialogs to this activity and finish it.
		purchases.activity = this;
		for (Uri uri : uris) {
			// purchases.thread is overwritten on each pass, so after the loop it refers only to
			// the last file's thread. Every thread is still started.
			purchases.thread = new Thread(new UploadFileTask(purchases, uri));
			purchases.thread.start();
		}
	}

	/**
	 * Used for every early exit. The dialog cannot be cancelled, so OK, which finishes the
	 * activity, is the only way out.
	 */
	private void showFinishDialog(int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(title);
		builder.setPositiveButton(StringIds.ok, new FinishOnClickListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// progressDialog is null when a check failed early. Dismissing it here keeps the dialog
		// from outliving the activity's window.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
