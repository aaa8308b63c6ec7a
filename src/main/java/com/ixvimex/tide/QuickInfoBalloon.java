package com.ixvimex.tide;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanritix.MapObjectListActivity;
import com.lanritix.ResourceIds;
import com.lanritix.TideInfoActivity;

/**
 * Balloon content used in the tide station marker
 */

public final class QuickInfoBalloon extends org.osmdroid.bonuspack.a.h {
    private TextView nameView;

    private TextView descriptionView;

    private ImageButton playButton;
    private ImageButton infoButton;


    public QuickInfoBalloon(int layoutResId, org.osmdroid.e.e mapView) {
        super(layoutResId, mapView);

        // Every touch on the balloon view goes to TouchDismissListener.
        h.setOnTouchListener(new TouchDismissListener(this));

    }

    //open the map object list
    void openObjectList() {
        Intent openPoiDetailsIntent = new Intent(h.getContext(), MapObjectListActivity.class);
        h.getContext().startActivity(openPoiDetailsIntent);
    }

    void openTideInfo(TideMarker marker) {
        Intent i = new Intent(j_2.getContext(), TideInfoActivity.class);
        // The receiving activity must read the station id under this exact key.
        i.putExtra("com.ixvimex.Tide.tide_id", marker.tideInfo.stationInfo.id);
        j_2.getContext().startActivity(i);
    }

    //broadcast an intent to ask for a running simulation
    void startSimulation() {
        // The action string must match what the receiver registers for.
        Intent simulationIntent = new Intent("Gec_Event_TCStartSimulation");
        android.support.v4.content.LocalBroadcastManager.getInstance(j_2.getContext()).sendBroadcast(simulationIntent);
    }

    @Override
    public final void a() {
        super.a();
    }

    @Override
    public final void a(Object data) {

        if (j_2.getChildCount() > 0) org.osmdroid.bonuspack.a.b_2.a(j_2);

        TideMarker marker = (TideMarker) data;
        String name = marker.tideInfo.stationInfo.name;
        // TideManager must already be initialized, since getInstance may return null.
        String description = TideManager.getInstance().describeEvent(marker.tideInfo.stationData.prediction);

        // A null name is shown as empty text.
        if (name == null) name = "";

        nameView= (TextView) h.findViewById(ResourceIds.textViewQuickInfoTideName);
        nameView.setText(name);
        nameView.setOnClickListener(new OpenStationListListener(this));

        descriptionView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoTideDescription);
        descriptionView.setText(description);
        descriptionView.setOnClickListener(new OpenDescriptionListListener(this));

        infoButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoTideInfo);
        infoButton.setOnClickListener(new OpenTideInfoListener(this,marker));

        this.playButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoTidePlay);
        this.playButton.setOnClickListener(new PlaySimulationListener(this));
    }
}
