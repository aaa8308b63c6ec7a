/*
 * Singleton that logs a user in to the ActiveCaptain service, keeps the returned account code and
 * sync state in SharedPreferences, and fills the local ActiveCaptainDatabase with marina details
 * and reviews. A first sync fetches counts, downloads gzip files of details and reviews and
 * converts them; later syncs page through changes since the stored "ac_time" and then sweep from
 * the "ac_sweeptime" that getSyncCounts records. The current phase is stored as a SyncStatus
 * ordinal under "ac_stat", and each change is broadcast locally so other components can follow
 * progress. Work runs on one background thread held in syncThread, and the loops check for
 * interruption so stopSync can end them. Every request is a form-encoded POST built the same way
 * through openConnection.
 */
package com.ixvimex.activecaptain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.StringIds;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.CountingInputStream;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.PasswordHasher;
import com.ixvimex.support.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance per process, obtained through getInstance; its state lives partly in fields and
 * partly in the shared preferences file.
 */
public final class ActiveCaptainManager {
	String logTag = "ACServerManager";
	/**
	 * Record counts from fetchCounts or getSyncCounts; each method resets them to zero first, and
	 * the download methods send them as the "count" parameter.
	 */
	public long detailsCount, reviewsCount;
	/**
	 * Raw bytes read by the last download, including the 15 header bytes, so each is 15 more than
	 * the size of the file written once any data arrives.
	 */
	public long detailsBytes, reviewsBytes;
	private static ActiveCaptainManager instance = null;
	public long syncSweepCount, syncRecordCount;
	/**
	 * Only the most recently started thread is kept, so isSyncRunning and stopSync see only that
	 * one.
	 */
	Thread syncThread = null;

	/**
	 * Holds the parser only while a parse or property read is running; every method that sets it
	 * clears it in its finally block.
	 */
	ActiveCaptainParser parser = null;
	public CountingInputStream listener = null;

	/**
	 * Uses a single read call, so the result holds whatever that first read delivers, up to size
	 * characters; for example, a 40-character reply read with size 512 yields a 40-character
	 * string.
	 */
	private static String readString(InputStream in, int size) throws IOException {
		Reader r = new InputStreamReader(in, "ASCII");
		char[] buffer = new char[size];
		// read returns -1 at end of stream; clamping to zero turns that into an empty string
		// instead of a negative array size.
		int n = Math.max(r.read(buffer), 0);
		char[] buffer2 = new char[n];
		System.arraycopy(buffer, 0, buffer2, 0, n);
		String res = new String(buffer2);

		return res;
	}

	/**
	 * Wraps any failure, including a malformed URL, in an IOException so callers need only one
	 * catch clause.
	 */
	private static HttpURLConnection openConnection(String providedUrl) throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(providedUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// Requests an uncompressed body, so the bytes read are exactly what the server sent
			// and the 15-byte header offset in the download methods stays valid.
			urlConnection.setRequestProperty("Accept-Encoding", "Identity");
		} catch (Exception e) {
			throw new IOException("Unable to open connection", e);
		}
		return urlConnection;
	}

	/**
	 * Returns null on success and a localized error message otherwise; on success the
	 * "&"-separated key=value pairs are stored, for example "uc=ABC" saves "ABC" under "ac_code"
	 * after substring(3) strips "uc=".
	 */
	private String handleValidationResponse(String response) {
		String returnError = null;
		// A plain substring test, so "result=OK" anywhere in the reply counts as success.
		if (response.contains("result=OK")) {
			String[] components = response.split("&");
			for (int i = 0; i < components.length; i++) {
				// The account code is a credential; keep it out of the log
				if (!components[i].startsWith("uc=")) {
					Log.i("Component found: ", components[i]);
				}
				if (components[i].startsWith("uc=")) {
					prefs.edit().putString("ac_code", components[i].substring(3)).commit();
				}
				if (components[i].startsWith("id=")) {
					prefs.edit().putString("ac_id", components[i].substring(3)).commit();
				}
				if (components[i].startsWith("url=")) {
					prefs.edit().putString("ac_url", components[i].substring(4)).commit();
				}
			}
			Log.i("AC validation", "Result is ok");
		} else {
			// Checked in order: "reason=acct" wins over "reason=pwd", and any other failure falls
			// back to the general error text.
			if (response.contains("reason=acct")) {
				returnError = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.ac_account_error);
			} else if (response.contains("reason=pwd")) {
				returnError = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.ac_password_error);
			} else {
				returnError = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.general_error);
			}
		}

		return returnError;
	}

	/**
	 * Returns null when the login succeeded and a user-facing error message otherwise, so callers
	 * test for null rather than for a flag.
	 */
	public final String login(String provided_user, String provided_password) {
		String returnError = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		// The password is lowercased, passed through rot13 and then hashed before it is sent, so
		// the server must expect the same transform.
		String password = PasswordHasher.hash(Utility.rot13(provided_password.toLowerCase()));

		try {
			conn = openConnection("https://www.activecaptain.com/AQUA/v2015_1.php");
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "login").appendQueryParameter("u", provided_user)
					.appendQueryParameter("p", password).appendQueryParameter("s", "4.5.1");
			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();
			String resp_mes = null;
			// Any status other than 200 and any IOException both map to the general error message,
			// so callers cannot tell network failures from server refusals.
			if (response == HttpURLConnection.HTTP_OK) {
				resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + response + " " + resp_mes);
				is = conn.getInputStream();
				// Convert the InputStream into a string
				String login_res = readString(is, 512);
				returnError = this.handleValidationResponse(login_res);

			} else {
				returnError = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.general_error);
			}

		} catch (IOException e) {
			returnError = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.general_error);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}

		return returnError;
	}

	/**
	 * The empty-string default covers both a key never written and one blanked by logout.
	 */
	public final boolean hasAccountCode() {
		return !(prefs.getString("ac_code", "").equals(""));
	}

	public final boolean isSyncRunning() {
		return (syncThread != null && syncThread.isAlive());
	}

	public final boolean isDownloading() {
		// These range checks rely on the declaration order of SyncStatus; reordering its constants
		// changes which states each method reports.
		return (getStatus().ordinal() >= SyncStatus.DetailsDownload.ordinal() && getStatus().ordinal() <= SyncStatus.ReviewsDownload.ordinal());
	}

	public final boolean isImporting() {
		return (getStatus().ordinal() >= SyncStatus.DetailsImport.ordinal() && getStatus().ordinal() <= SyncStatus.ReviewsImport.ordinal());
	}

	public final boolean isImportDone() {
		// Any state declared after ReviewsImport, Completed included, counts as import done.
		return (getStatus().ordinal() > SyncStatus.ReviewsImport.ordinal());
	}

	public final boolean isUpdating() {
		return (getStatus().ordinal() == SyncStatus.DetailsUpdate.ordinal() || getStatus().ordinal() == SyncStatus.ReviewsUpdate.ordinal());
	}

	public final boolean isSweeping() {
		return (getStatus().ordinal() == SyncStatus.DetailsSweep.ordinal() || getStatus().ordinal() == SyncStatus.ReviewsSweep.ordinal());
	}

	public final boolean isCompleted() {
		return (getStatus().ordinal() == SyncStatus.Completed.ordinal());
	}

	// Stop AC sync
	public final void stopSync() {
		// Only interrupts; the download loops and the paged sync loops stop at their next
		// interruption check, so the thread ends after its current chunk or page.
		if (this.isSyncRunning()) {
			syncThread.interrupt();
		}
	}

	public final void logoutWhenSyncStopped() {
		// Runs StatusPollRunnable on its own thread so the caller does not wait for the sync
		// thread to end.
		new Thread(new StatusPollRunnable(this)).start();
	}

	public final void setStatus(SyncStatus newStatus) {
		// Setting the current status again writes nothing and sends no broadcast, so listeners
		// only hear about real changes.
		if (newStatus != this.getStatus()) {
			prefs.edit().putInt("ac_stat", newStatus.ordinal()).commit();
			Log.i(logTag, "SET Status: " + newStatus);
			Log.d("sender", "Broadcasting message");
			Intent intent = new Intent("Gec_Event_ACChanged");
			// The intent carries no extras; receivers must call getStatus to learn the new state.
			LocalBroadcastManager.getInstance(ApplicationContextProvider.getAppContext()).sendBroadcast(intent);
		}
	}

	public final SyncStatus getStatus() {
		// Defaults to Nothing when no status was ever saved; a stored ordinal outside the enum's
		// range would throw.
		return SyncStatus.values()[prefs.getInt("ac_stat", SyncStatus.Nothing.ordinal())];
	}

	/**
	 * Posts a new review built from the marina's fields and returns true only when the server
	 * replies with both a review id and a comment text; on success it writes those back into the
	 * marina.
	 */
	public final boolean uploadReview(MarinaBase marina) {
		boolean status = false;
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			conn = openConnection("https://www.activecaptain.com/AQUA/v2015_1.php");
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "newR")
					.appendQueryParameter("ID", String.valueOf(marina.getExtraCount())).appendQueryParameter("s", String.valueOf(marina.getRating())).appendQueryParameter("t", marina.getExtra())
					.appendQueryParameter("r", marina.getNotes()).appendQueryParameter("cu", String.valueOf(marina.getCurrentProtection()))
					.appendQueryParameter("ho", String.valueOf(marina.getHoldingProtection())).appendQueryParameter("wi", String.valueOf(marina.getWindProtection()))
					.appendQueryParameter("wa", String.valueOf(marina.getWakeProtection())).appendQueryParameter("sc", String.valueOf(marina.getSceneryQuality()))
					.appendQueryParameter("sh", String.valueOf(marina.getShoppingFacilities())).appendQueryParameter("uc", prefs.getString("ac_code", ""));

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();
			String resp_mes = null;
			if (response == HttpURLConnection.HTTP_OK) {
				resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + response + " " + resp_mes);
				is = conn.getInputStream();
				// Convert the InputStream into a string
				String preport_res = readString(is, 128);
				Log.d(logTag, "Calculating size to be downloaded: " + preport_res);
				// A reply such as "result=OK&rID=123&cTxt=Nice%20spot" gives id 123 and, after
				// substring(5) and Uri.decode, the title "Nice spot".
				if (preport_res.contains("result=OK")) {
					String[] components = preport_res.split("&");
					long id = -1;
					String new_comment = "";
					for (int i = 0; i < components.length; i++) {
						Log.i("Component found: ", components[i]);
						if (components[i].startsWith("rID")) {
							components[i].substring(4);
							id = Long.parseLong(components[i].substring(4));
						}
						if (components[i].startsWith("cTxt")) {
							components[i].substring(5);
							new_comment = Uri.decode(components[i].substring(5));

						}
					}

					// Both parts must be present: an id of -1 means "rID" was missing, and a
					// comment of two characters or fewer is treated as no comment.
					if (id != -1 && new_comment.length() > 2) {
						marina.setRowId(id);
						marina.setTitle(new_comment);
						status = true;
					}
				}

			} else {
				status = false;
			}
		} catch (IOException e) {
			Log.i("Uploading error ", e.getMessage());
			status = false;
		} finally {

			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}

		return status;
	}

	/**
	 * Field initializers run before the constructor body, so prefs is ready when the constructor
	 * reads the status even though it is declared after earlier methods.
	 */
	SharedPreferences prefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);

	/**
	 * Creates the instance on the first call; later calls return the same object and so share its
	 * fields and thread.
	 */
	public static ActiveCaptainManager getInstance() {
		if (instance == null) {
			instance = new ActiveCaptainManager();
		}
		return instance;
	}

	private ActiveCaptainManager() {

		// The download methods write into this directory, so it is created before any sync can
		// start.
		File AcDatadirectory = new File(AppConstants.acDataDir);

		if (!AcDatadirectory.exists()) {
			boolean result = AcDatadirectory.mkdirs();
			if (!result) {
				Log.d(logTag, "Unable to create ACData directory");
			}

		}

		Log.i(logTag, "Status: " + getStatus());

		// The stored status can claim the import finished while the database is empty; in that
		// case the account is logged out and the state reset so a fresh login starts from scratch.
		if (this.isImportDone() && !ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).isPopulated()) {
			this.logout();
			this.setStatus(SyncStatus.Nothing);
		}

		// Any state from DetailsUpdate onward is collapsed to Completed at startup, so
		// resumeSyncIfNeeded below restarts only an unfinished download or import, never an
		// update.
		if (getStatus().ordinal() >= SyncStatus.DetailsUpdate.ordinal()) {
			setStatus(SyncStatus.Completed);
		}

		this.resumeSyncIfNeeded();
	}

	/**
	 * With a network and an account code, a download or import phase restarts the full download
	 * and an update phase restarts the detail sync; the network receiver is enabled when offline
	 * and disabled when there is no account code.
	 */
	public final void resumeSyncIfNeeded() {
		if (NetworkStatusReceiver.isNetworkConnected()) {
			if (hasAccountCode()) {
				if (isDownloading() || isImporting()) {
					this.startReviewSync();
				} else if (isUpdating()) {
					this.startDetailSync();
				}
			} else {
				NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());
			}

		} else {
			NetworkStatusReceiver.enableReceiver(ApplicationContextProvider.getAppContext());
		}
	}

	/**
	 * clearAccount runs first, deleting the database and resetting status; the credentials and
	 * "ac_time" are then blanked, so a later sync asks for changes since time zero.
	 */
	public final void logout() {
		this.clearAccount();
		prefs.edit().putString("ac_code", "").commit();
		prefs.edit().putString("ac_id", "").commit();
		prefs.edit().putString("ac_url", "").commit();
		prefs.edit().putLong("ac_time", 0L).commit();
	}

	final void clearAccount() {
		ActiveCaptainDatabase.deleteDatabase(ApplicationContextProvider.getAppContext());
		this.setStatus(SyncStatus.Nothing);
	}

	/**
	 * Fills detailsCount and reviewsCount from a reply such as "result=OK&dSize=1200&rSize=3400";
	 * substring(6) strips "dSize=" or "rSize=", giving 1200 and 3400.
	 */
	final boolean fetchCounts() {
		InputStream is = null;
		HttpURLConnection conn = null;
		detailsCount = 0;
		reviewsCount = 0;

		try {
			conn = openConnection("https://www.activemap.com/xmlload.php");
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "counts").appendQueryParameter("uc", prefs.getString("ac_code", "")).appendQueryParameter("z", "2");

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();
			String resp_mes = null;
			if (response == HttpURLConnection.HTTP_OK) {
				resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + response + " " + resp_mes);
				is = conn.getInputStream();
				// Convert the InputStream into a string
				String preport_res = readString(is, 128);
				Log.d(logTag, "Calculating size to be downloaded: " + preport_res);
				// Split the response into its key=value components
				if (preport_res.contains("result=OK")) {
					String[] components = preport_res.split("&");
					for (int i = 0; i < components.length; i++) {
						Log.i("Component found: ", components[i]);
						if (components[i].startsWith("dSize")) {
							detailsCount = Long.parseLong(components[i].substring(6), 10);
						}
						if (components[i].startsWith("rSize")) {
							reviewsCount = Long.parseLong(components[i].substring(6), 10);
						}
					}
				}
			}
		} catch (IOException e) {

		} finally {

			try {
				if (conn != null) {
					conn.disconnect();
				}

				if (is != null) {
					is.close();
				}

			} catch (IOException e) {

			}
		}

		// The counts stay at zero when the request fails
		return true;

	}

	/**
	 * Streams the details export into detailsFile after removing a 15-byte header, and returns the
	 * outcome of the header check in the first chunk.
	 */
	final boolean downloadDetails() {
		boolean result = false;
		InputStream is = null;
		HttpURLConnection conn = null;
		OutputStream out = null;
		Log.d(logTag, "Download Details --- STARTED ---");

		try {
			conn = openConnection("https://www.activemap.com/xmlload.php");
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "details").appendQueryParameter("start", "0").appendQueryParameter("count", String.valueOf(detailsCount))
					.appendQueryParameter("uc", prefs.getString("ac_code", "")).appendQueryParameter("z", "2");

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();
			String resp_mes = conn.getResponseMessage();
			Log.d(logTag, "The response is: " + response + " " + resp_mes);
			if (response == HttpURLConnection.HTTP_OK) {

				is = conn.getInputStream();
				out = new FileOutputStream(detailsFile);
				byte data[] = new byte[1024];
				int count;
				detailsBytes = 0;
				boolean headerOk = true;

				// Stops at end of stream, on interruption, or as soon as the first chunk's header
				// fails the check.
				while ((count = is.read(data)) > 0 && !Thread.currentThread().isInterrupted() && headerOk) {

					if (detailsBytes == 0) {
						// The first chunk carries a 15-byte header with "OK" at offset 7
						headerOk = (data[7] == 'O' && data[8] == 'K');

						// With a 1024-byte first read, bytes 15 to 1023 are written, 1009 in all;
						// a first chunk of 15 bytes or fewer writes nothing.
						if (headerOk && count > 15) {
							out.write(data, 15, count - 15);
						}
					} else {
						out.write(data, 0, count);
					}
					detailsBytes += count;
				}
				Log.d(logTag, "Download Details --- COMPLETED ---");
				result = headerOk;
			}
		} catch (IOException e) {

		} finally {

			try {
				if (conn != null) {
					conn.disconnect();
				}

				if (out != null) {
					out.flush();
					out.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}

		return result;
	}

	/**
	 * Parses a details export from the given stream into the database with the incremental flag
	 * off and records the export time as "ac_downtime".
	 */
	final boolean convertDetails(InputStream is) {
		Log.d(logTag, "Convert Details --- STARTED ---");
		boolean result = false;
		try {

			parser = new ActiveCaptainParser(is);
			Map<String, String> additionalInfo = new HashMap<String, String>();
			result = parser.parseDetails(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), false, additionalInfo);

			// The download time is saved only when the thread was not interrupted; without
			// "ExportTime" in the file the current time in epoch seconds is used instead.
			if (!Thread.currentThread().isInterrupted()) {
				if (additionalInfo.get("ExportTime") != null) {
					prefs.edit().putLong("ac_downtime", Long.parseLong(additionalInfo.get("ExportTime"), 10)).commit();
				} else {
					prefs.edit().putLong("ac_downtime", (new Date()).getTime() / 1000).commit();
				}
			}

			Log.d(logTag, "Convert Details --- COMPLETED ---");

		} catch (XmlPullParserException e) {
			Log.e("Parser", e.toString());
		} catch (IOException e) {
			Log.e("Parser", e.toString());
		} finally {
			parser = null;
		}

		return result;
	}

	/**
	 * Asks how many detail and review records changed since "ac_time" and returns true only when
	 * the reply says ok and carries "timeNow", which is saved as "ac_sweeptime" for the sweep
	 * methods.
	 */
	final boolean getSyncCounts() {
		boolean result = false;
		InputStream is = null;
		HttpURLConnection conn = null;
		long lastSync = prefs.getLong("ac_time", 0);
		detailsCount = 0;
		reviewsCount = 0;
		syncSweepCount = 0;
		syncRecordCount = 0;
		Log.d(logTag, "Sync Details --- GET SIZE ---");

		try {
			// The server URL returned at login is used when present; otherwise the default service
			// URL.
			conn = openConnection(prefs.getString("ac_url", "https://www.activecaptain.com/AQUA/v2015_1.php"));
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "syncCounts").appendQueryParameter("time", String.valueOf(lastSync))
					.appendQueryParameter("uc", prefs.getString("ac_code", ""));

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				String resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + response + " " + resp_mes);
				is = conn.getInputStream();
				Map<String, String> additionalInfo = new HashMap<String, String>();
				parser = new ActiveCaptainParser(is);
				try {
					if (parser.readProperties(additionalInfo)) {
						Log.d(logTag, additionalInfo.toString());
						if (additionalInfo.get("result") != null && additionalInfo.get("result").equalsIgnoreCase("ok")) {
							if (additionalInfo.get("timeNow") != null) {
								prefs.edit().putLong("ac_sweeptime", Long.parseLong(additionalInfo.get("timeNow"), 10)).commit();
								result = true;
							}
							if (additionalInfo.get("detailCount") != null) {
								detailsCount = Long.parseLong(additionalInfo.get("detailCount"), 10);
							}

							if (additionalInfo.get("reviewCount") != null) {
								reviewsCount = Long.parseLong(additionalInfo.get("reviewCount"), 10);
							}
						}
					}

				} catch (XmlPullParserException e) {

				}
			}
		} catch (IOException e) {
			result = false;
		} finally {

			try {
				if (conn != null) {
					conn.disconnect();
				}
				parser = null;
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}

		return result;
	}

	/**
	 * Pages through changed details 500 at a time, starting at record "0" and then sending the
	 * last id of each page; for example, a page answering lastID=4521 with complete=0 makes the
	 * next request use rec=4521.
	 */
	final boolean syncDetails() {

		boolean result = false;
		long lastSync = prefs.getLong("ac_time", 0);
		Log.d(logTag, "Sync Details --- STARTED ---");
		InputStream is = null;
		HttpURLConnection conn = null;
		String record = "0";
		boolean updateComplete = false;
		do {

			try {
				conn = openConnection(prefs.getString("ac_url", "https://www.activecaptain.com/AQUA/v2015_1.php"));
				Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "syncD").appendQueryParameter("time", String.valueOf(lastSync))
						.appendQueryParameter("rec", record).appendQueryParameter("count", "500").appendQueryParameter("uc", prefs.getString("ac_code", ""));

				String query = postData.build().getEncodedQuery();

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				conn.connect();
				int request_id = conn.getResponseCode();
				String resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + request_id + " " + resp_mes);
				is = conn.getInputStream();

				Map<String, String> additionalInfo = new HashMap<String, String>();
				parser = new ActiveCaptainParser(is);

				result = parser.parseDetails(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), true, additionalInfo);

				if (!Thread.currentThread().isInterrupted()) {

					if (additionalInfo.get("complete") != null) {
						updateComplete = additionalInfo.get("complete").equalsIgnoreCase("1");
					}
					if (additionalInfo.get("lastID") != null) {
						record = additionalInfo.get("lastID");
					} else if (!updateComplete) {
						result = false;
					}

				}

			} catch (XmlPullParserException e) {
				result = false;
			} catch (IOException e) {
				result = false;
			} finally {
				try {
					parser = null;
					if (conn != null) {
						conn.disconnect();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {

				}

			}

		} while (!updateComplete && !Thread.currentThread().isInterrupted() && result);
		if (updateComplete) {
			Log.d(logTag, "Sync Details --- COMPLETED ---");
		} else {
			Log.d(logTag, "Sync Details --- FAILED ---");
		}
		return result;
	}

	/**
	 * Sends one request with count 0 for changes since "ac_sweeptime", parses the reply into the
	 * database incrementally, and on success updates "ac_downtime" from "timeNow" or the current
	 * time.
	 */
	final boolean sweepDetails() {
		boolean result = false;
		long lastSweep = prefs.getLong("ac_sweeptime", 0);
		String record = "0";
		Log.d(logTag, "Sweep Details --- STARTED ---");
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			conn = openConnection(prefs.getString("ac_url", "https://www.activecaptain.com/AQUA/v2015_1.php"));
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "syncD").appendQueryParameter("time", String.valueOf(lastSweep)).appendQueryParameter("rec", record)
					.appendQueryParameter("count", "0").appendQueryParameter("uc", prefs.getString("ac_code", ""));

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int request_id = conn.getResponseCode();
			String resp_mes = conn.getResponseMessage();
			if (request_id == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				Log.d(logTag, "The response is: " + request_id + " " + resp_mes);

				try {
					Map<String, String> additionalInfo = new HashMap<String, String>();
					parser = new ActiveCaptainParser(is);

					result = parser.parseDetails(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), true, additionalInfo);

					if (!Thread.currentThread().isInterrupted() && result) {
						if (additionalInfo.get("timeNow") != null) {
							prefs.edit().putLong("ac_downtime", Long.parseLong(additionalInfo.get("timeNow"), 10)).commit();
						} else {
							prefs.edit().putLong("ac_downtime", (new Date()).getTime() / 1000).commit();
						}
					}
				} catch (XmlPullParserException e) {
					result = false;
				}
			} else {
				result = false;
			}

			Log.d(logTag, "Sweep Details --- COMPLETED ---");

		} catch (IOException e) {
			result = false;
		} finally {
			try {
				parser = null;
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}
		return result;
	}

	/**
	 * Replaces syncThread with a new thread running FullDownloadRunnable; no check is made here
	 * for a thread already running.
	 */
	public final void startReviewSync() {
		syncThread = new Thread(new FullDownloadRunnable(this));
		syncThread.start();

	}

	/**
	 * Replaces syncThread with a new thread running SyncTask.
	 */
	public final void startDetailSync() {
		syncThread = new Thread(new SyncTask(this));
		syncThread.start();

	}

	/**
	 * Both files live in the directory the constructor creates, and each download overwrites its
	 * file.
	 */
	final File detailsFile = new File(AppConstants.acDataDir + "/" + "details.xml.gz");
	final File reviewsFile = new File(AppConstants.acDataDir + "/" + "reviews.xml.gz");

	/**
	 * Same flow as downloadDetails, using reviewsCount and reviewsFile and counting raw bytes in
	 * reviewsBytes.
	 */
	final boolean downloadReviews() {
		boolean result = false;
		InputStream is = null;
		HttpURLConnection conn = null;
		OutputStream out = null;
		Log.d(logTag, "Download Reviews --- STARTED ---");

		try {
			conn = openConnection("https://www.activemap.com/xmlload.php");
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "reviews").appendQueryParameter("start", "0").appendQueryParameter("count", String.valueOf(reviewsCount))
					.appendQueryParameter("uc", prefs.getString("ac_code", "")).appendQueryParameter("z", "2");

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int response = conn.getResponseCode();
			String resp_mes = conn.getResponseMessage();
			Log.d(logTag, "The response is: " + response + " " + resp_mes);
			if (response == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				out = new FileOutputStream(reviewsFile);
				byte data[] = new byte[1024];
				int count;
				reviewsBytes = 0;
				boolean headerOk = true;
				while ((count = is.read(data)) > 0 && !Thread.currentThread().isInterrupted() && headerOk) {

					if (reviewsBytes == 0) {
						// The first chunk carries a 15-byte header with "OK" at offset 7
						headerOk = (data[7] == 'O' && data[8] == 'K');
						if (headerOk && count > 15) {
							out.write(data, 15, count - 15);
						}
					} else {
						out.write(data, 0, count);
					}
					reviewsBytes += count;
				}
				Log.d(logTag, "Download Reviews --- COMPLETED ---");
				result = headerOk;
			}
		} catch (IOException e) {

		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}

				if (out != null) {
					out.flush();
					out.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}
		}

		return result;
	}

	/**
	 * Parses a reviews export into the database with the incremental flag off; unlike
	 * convertDetails it stores no download time.
	 */
	final boolean convertReviews(InputStream is) {
		Log.d(logTag, "Convert Reviews --- STARTED ---");
		boolean result = false;

		try {

			parser = new ActiveCaptainParser(is);
			Map<String, String> additionalInfo = new HashMap<String, String>();
			result = parser.parseReviews(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), false, additionalInfo);
			Log.d(logTag, "Convert Reviews --- COMPLETED ---");

		} catch (XmlPullParserException e) {
			Log.e("Parser", e.toString());
		} catch (IOException e) {
			Log.e("Parser", e.toString());
		} finally {
			parser = null;
		}

		return result;
	}

	/**
	 * Same paging as syncDetails for reviews: 500 records per request from "ac_time", with the
	 * "rec" cursor advanced to each page's "lastID" until "complete" is 1.
	 */
	final boolean syncReviews() {
		boolean result = false;
		long lastSync = prefs.getLong("ac_time", 0);

		boolean updateComplete = false;
		Log.d(logTag, "Sync Reviews --- STARTED ---");

		String record = "0";
		do {
			// The stream and connection are declared inside the loop, so each page gets fresh ones
			// that its finally block closes.
			InputStream is = null;
			HttpURLConnection conn = null;
			try {

				conn = openConnection(prefs.getString("ac_url", "https://www.activecaptain.com/AQUA/v2015_1.php"));
				Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "syncR").appendQueryParameter("time", String.valueOf(lastSync))
						.appendQueryParameter("rec", record).appendQueryParameter("count", "500").appendQueryParameter("uc", prefs.getString("ac_code", ""));

				String query = postData.build().getEncodedQuery();

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				conn.connect();
				int request_id = conn.getResponseCode();
				String resp_mes = conn.getResponseMessage();
				Log.d(logTag, "The response is: " + request_id + " " + resp_mes);
				is = conn.getInputStream();

				Map<String, String> additionalInfo = new HashMap<String, String>();
				parser = new ActiveCaptainParser(is);

				result = parser.parseReviews(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), true, additionalInfo);

				if (!Thread.currentThread().isInterrupted()) {

					if (additionalInfo.get("complete") != null) {
						updateComplete = additionalInfo.get("complete").equalsIgnoreCase("1");
					}
					if (additionalInfo.get("lastID") != null) {
						record = additionalInfo.get("lastID");
					} else if (!updateComplete) {
						result = false;
					}

				}

			} catch (XmlPullParserException e) {
				result = false;
			} catch (IOException e) {
				result = false;
			} finally {
				try {
					parser = null;
					if (conn != null) {
						conn.disconnect();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {

				}
			}

		} while (!updateComplete && !Thread.currentThread().isInterrupted() && result);

		Log.d(logTag, "Sync Reviews --- COMPLETED ---");
		return result;
	}

	/**
	 * Single count-0 request for review changes since "ac_sweeptime"; a parser exception leaves
	 * result false because the assignment from parseReviews never completes.
	 */
	final boolean sweepReviews() {
		boolean result = false;

		long lastSweep = prefs.getLong("ac_sweeptime", 0);
		String record = "0";

		InputStream is = null;
		HttpURLConnection conn = null;

		Log.d(logTag, "Sweep Reviews --- STARTED ---");
		try {
			conn = openConnection(prefs.getString("ac_url", "https://www.activecaptain.com/AQUA/v2015_1.php"));
			Uri.Builder postData = new Uri.Builder().appendQueryParameter("c", "syncR").appendQueryParameter("time", String.valueOf(lastSweep)).appendQueryParameter("rec", record)
					.appendQueryParameter("count", "0").appendQueryParameter("uc", prefs.getString("ac_code", ""));

			String query = postData.build().getEncodedQuery();

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			int request_id = conn.getResponseCode();
			String resp_mes = conn.getResponseMessage();
			if (request_id == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				Log.d(logTag, "The response is: " + request_id + " " + resp_mes);

				try {
					Map<String, String> additionalInfo = new HashMap<String, String>();
					parser = new ActiveCaptainParser(is);

					result = parser.parseReviews(ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()), true, additionalInfo);
				} catch (XmlPullParserException e) {

				}
			} else {
				result = false;
			}

			Log.d(logTag, "Sweep Details --- COMPLETED ---");

		} catch (IOException e) {
			result = false;
		} finally {
			try {
				parser = null;
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {

			}

		}
		return result;
	}
}
