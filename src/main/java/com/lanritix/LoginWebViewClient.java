/*
 * Watches page loads in the account web view and reacts to two kinds of URL. A URL marking a
 * finished login supplies the account id and user name; these go into the fragment's fields and
 * preferences, then the view is sent to the account page and purchases are registered and fetched.
 * A URL naming a KMZ, GPX or KML file is handed to ImportFileTask through the purchases singleton,
 * and the activity closes.
 */
package com.lanritix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.ImportFileTask;
import com.ixvimex.support.InAppPurchases;

final class LoginWebViewClient extends WebViewClient {
	final LoginShareFragment fragment;

	LoginWebViewClient(final LoginShareFragment fr) {
		super();
		fragment = fr;
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

		if (url.contains("thank-you")) {
			final UrlQuerySanitizer loginQuerySanitizer = new UrlQuerySanitizer(url);

			fragment.accountId = loginQuerySanitizer.getValue("GEC");

			fragment.accountUser = loginQuerySanitizer.getValue("username");
			Log.i("GCAccountLoginFragment", String.format("Id = %s,  user=%s", "***", fragment.accountUser));

			// The layer parameter is 1 for one configured app type and 2 for all others; the host
			// is prefixed on the next step.
			if (AppConstants.appType.equalsIgnoreCase("TerraMap"))
				fragment.pageUrl = String.format("/MyTerraApp.html?GEC=%s&layer=%s", fragment.accountId, Integer.valueOf(1));
			else
				fragment.pageUrl = String.format("/MyTerraApp.html?GEC=%s&layer=%s", fragment.accountId, Integer.valueOf(2));

			fragment.pageUrl = "https://www.vendor.example" + fragment.pageUrl;
			fragment.titleText.setText(fragment.accountUser);
			fragment.logoutText.setClickable(true);
			fragment.logoutText.setTextColor(Color.RED);
			// Each preference is written in its own edit and committed synchronously before the
			// page loads.
			fragment.prefs.edit().putString("gecaccount_id", fragment.accountId).commit();
			fragment.prefs.edit().putString("gecaccount_user", fragment.accountUser).commit();
			InAppPurchases.getInstance().registerPurchasedApps();
			view.loadUrl(fragment.pageUrl);
			InAppPurchases.getInstance().startFetch(fragment.getActivity());

		} else if (url.toLowerCase().contains("kmz") || url.toLowerCase().contains("gpx") || url.toLowerCase().contains("kml")) {
			// The extension check ignores case and matches anywhere in the URL, not only at its
			// end.
			final InAppPurchases purc = InAppPurchases.getInstance();
			purc.downloadUrl = url;
			// The local path keeps the last URL segment with its leading slash, so a URL ending in
			// /trip.gpx is saved as tmpDir followed by /trip.gpx.
			purc.localPath = AppConstants.tmpDir + purc.downloadUrl.substring(purc.downloadUrl.lastIndexOf("/"));
			new ImportFileTask(purc).execute();
			fragment.getActivity().finish();
		} else
			Log.i("GCAccount page", "No action on webview load");
	}
}
