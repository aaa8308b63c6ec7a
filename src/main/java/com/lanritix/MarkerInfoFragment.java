/*
 * Read-only detail screen for one stored marker, chosen by the marker id in the host's intent.
 * onCreateView() fills in the name, description, formatted coordinates, creation date, icon and
 * photo, and wires the show-on-map, delete and share buttons to listener classes. onResume() then
 * calls refreshView(), which reloads the marker through MarkerManager and redraws everything
 * except the date. shareMarker() exports the marker as KMZ and GPX files and opens a share chooser
 * carrying both files, a text summary and an extra entry for the app's own account activity.
 */
package com.lanritix;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.share.GpxManager;
import com.ixvimex.share.KmlManager;
import com.ixvimex.share.SendToGECAccountActivity;
import com.ixvimex.support.ImageUtils;
import com.ixvimex.support.Utility;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarkerInfoFragment extends Fragment {

    /**
     * Shared MarkerManager instance; marker is replaced on every refreshView().
     */
    MarkerManager markerDatabase;
    GCWaypoint marker;

    private ImageView photoView, iconView;
    private TextView nameView, descriptionView, latitudeView, longitudeView, dateView;

    private ImageButton shareButton, deleteButton;

    private TextView photoHintView;
    private ImageButton showOnMapButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same extra key the coordinate editor reads; when the extra is absent, -1 is
        // passed to getMarker unchanged.
        long id = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.marker_id", -1);
        markerDatabase = MarkerManager.getInstance(getActivity(), null);
        marker = markerDatabase.getMarker(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myLayout = inflater.inflate(LayoutIds.info_marker, container, false);

        nameView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerInfoName);
        nameView.setText(marker.name);
        descriptionView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerInfoDescription);
        descriptionView.setText(marker.description);

        latitudeView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerInfoLatitude);
        String formattedLatitude = Utility.formatCoordinateLatitude(marker.latitude);
        latitudeView.setText(formattedLatitude);
        longitudeView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerInfoLongitude);
        String formattedLongitude = Utility.formatCoordinateLongitude(marker.longitude);
        longitudeView.setText(formattedLongitude);

        // Long date with medium time in the default locale; the date view is filled only here, and
        // refreshView() leaves it as it is.
        DateFormat creationTimeFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        dateView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerInfoDate);
        dateView.setText(creationTimeFormat.format(marker.timestamp));

        iconView = (ImageView) myLayout.findViewById(ResourceIds.imageViewMarkerInfoIcon);
        Drawable markerDrawable = GCMarker.getMarkerIcon(marker);
        iconView.setImageDrawable(markerDrawable);

        photoView = (ImageView) myLayout.findViewById(ResourceIds.imageViewMarkerPhoto);
        photoHintView = (TextView) myLayout.findViewById(ResourceIds.textViewMarkerPhoto);
        // Passes 0 as the second argument, where refreshView() passes photoView.getWidth(). The
        // hint is only hidden here; refreshView() also shows it again when there is no photo.
        Drawable photoDrawable = GCMarker.getMarkerPhoto(marker, 0);
        if (photoDrawable != null) {
            photoView.setImageDrawable(photoDrawable);
            photoHintView.setVisibility(View.INVISIBLE);
        }

        showOnMapButton = (ImageButton) myLayout.findViewById(ResourceIds.imageButtonMarkerInfoShowOnMap);
        showOnMapButton.setOnClickListener(new MarkerCenterClickListener(this));
        deleteButton = (ImageButton) myLayout.findViewById(ResourceIds.imageButtonMarkerInfoDelete);
        deleteButton.setOnClickListener(new MarkerInfoDeleteClickListener(this));
        shareButton = (ImageButton) myLayout.findViewById(ResourceIds.imageButtonMarkerInfoShare);
        shareButton.setOnClickListener(new ShareTrackClickListener(this));

        return myLayout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This also runs right after onCreateView() on first show, so the views are filled twice
        // and reflect the database whenever the screen resumes.
        refreshView();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Recycling depends on a photo file name being set; refreshView() reloads the drawable on
        // the next onResume().
        if (marker.photoFileName != null) {
            ImageUtils.recycleImageView(photoView);
        }
    }

    /**
     * Needs the views bound in onCreateView(). Rereading by id picks up changes saved through
     * MarkerManager since onCreate(), such as confirmed coordinates.
     */
    public final void refreshView() {
        // Same -1 default as in onCreate(Bundle).
        long id = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.marker_id", -1);
        marker = markerDatabase.getMarker(id);

        nameView.setText(marker.name);
        descriptionView.setText(marker.description);

        String formattedLatitude = Utility.formatCoordinateLatitude(marker.latitude);
        latitudeView.setText(formattedLatitude);
        String formattedLongitude = Utility.formatCoordinateLongitude(marker.longitude);
        longitudeView.setText(formattedLongitude);

        Drawable markerDrawable = GCMarker.getMarkerIcon(marker);
        iconView.setImageDrawable(markerDrawable);

        Drawable photoDrawable = GCMarker.getMarkerPhoto(marker, photoView.getWidth());
        // The drawable is set even when null, which clears a previous photo, and the hint's
        // visibility is toggled both ways.
        photoView.setImageDrawable(photoDrawable);
        if (photoDrawable != null) {
            photoHintView.setVisibility(View.INVISIBLE);
        } else {
            photoHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onlySendImage is passed only to the KMZ export; the GPX export takes no such flag.
     */
    public final void shareMarker(boolean onlySendImage) {
        // create KMZ and GPX
        KmlManager kmlManager = new KmlManager(getActivity());
        String kmzPathName = kmlManager.exportMarkerKmz(marker, onlySendImage);
        Log.e("PROVA", "Nome KMZ: " + kmzPathName);
        GpxManager gpxManager = new GpxManager(getActivity());
        String gpxPathName = gpxManager.exportMarkerGpx(marker);

        // send both KMZ and GPX
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The authority is the package name plus a fixed suffix and must match a FileProvider
        // declared for the app; FileProvider.getUriForFile throws IllegalArgumentException for a
        // file outside that provider's configured paths.
        uris.add(android.support.v4.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.ixvimex.mobileapp.provider", new File(kmzPathName)));
        uris.add(android.support.v4.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.ixvimex.mobileapp.provider", new File(gpxPathName)));

        Intent sendIntent = new Intent();

        // SEND_MULTIPLE goes with the STREAM list set below; the type text/plain applies to the
        // whole intent.
        sendIntent.setAction("android.intent.action.SEND_MULTIPLE");

        sendIntent.putExtra("android.intent.extra.SUBJECT", getActivity().getString(StringIds.markershare));

        // generate plain text part
        String bodyText = "";
        bodyText += getActivity().getString(StringIds.name) + ": " + marker.name + "\n";
        bodyText += getActivity().getString(StringIds.description) + ": " + marker.description + "\n";
        // The body is plain text built line by line: name, description, short coordinates, a map
        // link, file instructions and a store link.
        bodyText += getActivity().getString(StringIds.lat_long) + ": " + Utility.shortformatCoordinateLatitude(marker.latitude) + "  " + Utility.shortformatCoordinateLongitude(marker.longitude) + "\n \n";

        bodyText += getActivity().getString(StringIds.tip_googlemap) + "\n";
        // Coordinates use "%.6f" with Locale.US, so the separator is always a point.
        bodyText += String.format(getActivity().getString(StringIds.link_googlemap_point), String.format(Locale.US, "%.6f", marker.latitude), String.format(Locale.US, "%.6f", marker.longitude)) + "\n \n";

        bodyText += getActivity().getString(StringIds.instructions_openfile) + "\n \n";

        Resources appContextres = getResources();
        // The resource is looked up by name at runtime: getIdentifier returns 0 when the name is
        // missing, and getString(0) then throws Resources.NotFoundException.
        String link = getActivity().getString(appContextres.getIdentifier("googleplay_link", "string", getActivity().getPackageName()));

        // A case-insensitive match on "TerraMap" picks the terra text; any other appType gets the
        // aqua text.
        if (AppConstants.appType.equalsIgnoreCase("TerraMap")) {
            bodyText += String.format(getActivity().getString(appContextres.getIdentifier("terra_shared_by_email", "string", getActivity().getPackageName())), link) + "\n";
        } else
            bodyText += String.format(getActivity().getString(appContextres.getIdentifier("aqua_shared_by_email", "string", getActivity().getPackageName())), link) + "\n";

        // and add multiple content
        sendIntent.putExtra("android.intent.extra.TEXT", bodyText);
        sendIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        sendIntent.setType("text/plain");

        // call activity chooser including this app's own account target
        Intent chooserIntent = Intent.createChooser(sendIntent, getActivity().getString(StringIds.send_to));

        // The account intent carries only the STREAM URIs, not the subject or the body text.
        Intent accountIntent = new Intent(getActivity(), SendToGECAccountActivity.class);
        accountIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);

        List<Intent> accountIntentList = new ArrayList<Intent>();
        accountIntentList.add(accountIntent);

        Parcelable[] accountParcelable = accountIntentList.toArray(new Parcelable[accountIntentList.size()]);
        // EXTRA_INITIAL_INTENTS adds the account activity to the chooser as an extra target, ahead
        // of the matching apps.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, accountParcelable);

        startActivity(chooserIntent);
    }

}
