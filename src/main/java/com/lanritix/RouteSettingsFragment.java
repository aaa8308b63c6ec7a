package com.lanritix;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.support.Utility;

import java.util.Iterator;

/**
 * Form for one route's name, description, speed, fuel rate, color and visibility. onPause() writes the
 * form back to the route, saves it and refreshes the map overlays that show this route.
 */
public final class RouteSettingsFragment extends Fragment
{
    private EditText nameInput;
    private EditText descriptionInput;
    /**
     * speedInput, fuelInput and route are package-visible because the focus and editor listeners
     * read these fields and write route values.
     */
    EditText speedInput;
    EditText fuelInput;
    private TextView speedUnitLabel;
    private TextView fuelUnitLabel;
    private RadioGroup colorGroup;
    private Switch visibleSwitch;
    private RouteSettingsHost listener;
    com.ixvimex.data.Track route;
    private RouteManager routeManager;



    /**
     * Creates and configures the settings form view for the active route, setting initial values
     * represented by the instance's Track object and binding listeners to text fields.
     *
     * @return the inflated layout view
     */
    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        Resources res = getResources();
        String packageName = getActivity().getPackageName();

        View view = paramLayoutInflater.inflate(res.getIdentifier("route_settings", "layout", packageName),
                                            container, false);

        this.nameInput = ((EditText)view.findViewById(res.getIdentifier("editTextRouteSettingsName", "id", packageName)));
        this.nameInput.setText(this.route.name);
        this.descriptionInput = ((EditText)view.findViewById(res.getIdentifier("editTextRouteSettingsDescription", "id", packageName)));
        this.descriptionInput.setText(this.route.description);
        this.speedInput = ((EditText)view.findViewById(res.getIdentifier("editTextRouteSettingsSpeed", "id", packageName)));
        // The speed field shows route.averageSpeed and the fuel field shows route.averageFuel.
        // The editor listeners write parsed input back to these same fields.
        this.speedInput.setText(Utility.speedStringNumber(Float.valueOf(this.route.averageSpeed).floatValue()));
        this.speedUnitLabel = ((TextView)view.findViewById(res.getIdentifier("textViewRouteSettingsSpeed", "id", packageName)));
        this.speedUnitLabel.setText(Utility.speedStringUnit(Float.valueOf(this.route.averageSpeed).floatValue()));
        this.speedInput.setOnFocusChangeListener(new SpeedFocusListener(this));
        this.speedInput.setOnEditorActionListener(new RouteSpeedEditorActionListener(this));
        this.fuelInput = ((EditText)view.findViewById(res.getIdentifier("editTextRouteSettingsFuel", "id", packageName)));
        this.fuelInput.setText(Utility.fuelRateStringNumber(Float.valueOf(this.route.averageFuel).floatValue()));
        this.fuelUnitLabel = ((TextView)view.findViewById(res.getIdentifier("textViewRouteSettingsFuel", "id", packageName)));
        this.fuelUnitLabel.setText(Utility.fuelRateStringUnit(Float.valueOf(this.route.averageFuel).floatValue()));
        this.fuelInput.setOnFocusChangeListener(new FuelFocusListener(this));
        this.fuelInput.setOnEditorActionListener(new FuelEditorActionListener(this));
        this.colorGroup = ((RadioGroup)view.findViewById(res.getIdentifier("radioGroupRouteSettingsColor", "id", packageName)));
        // Status codes 1 to 3 and 5 to 8 each select a color button. Code 4, or any other code,
        // leaves no button checked.
        switch (this.route.status)
        {
        case 1:
            this.colorGroup.check(res.getIdentifier("RadioButtonRed", "id", packageName));
            break;
        case 2:
            this.colorGroup.check(res.getIdentifier("RadioButtonYellow", "id", packageName));
            break;
        case 3:
            this.colorGroup.check(res.getIdentifier("RadioButtonGreen", "id", packageName));
            break;
        case 5:
            this.colorGroup.check(res.getIdentifier("RadioButtonBlue", "id", packageName));
            break;
        case 6:
            this.colorGroup.check(res.getIdentifier("RadioButtonMagenta", "id", packageName));
            break;
        case 7:
            this.colorGroup.check(res.getIdentifier("RadioButtonWhite", "id", packageName));
            break;
        case 8:
            this.colorGroup.check(res.getIdentifier("RadioButtonBlack", "id", packageName));
            break;
        default:
            colorGroup.clearCheck();
        }

        this.visibleSwitch = ((Switch)view.findViewById(res.getIdentifier("checkBoxVisibleRoute", "id", packageName)));
        this.visibleSwitch.setChecked(this.route.isEnabled());

        // For TerraMap the labels change and the speed and consumption row is set INVISIBLE, which
        // still keeps its space in the layout.
        if(AppConstants.appType.equals("TerraMap"))
        {
            ((TextView)view.findViewById(res.getIdentifier("textRouteSettingsName", "id", packageName))).setText(StringIds.route_name_terra);
            ((TextView)view.findViewById(res.getIdentifier("textRouteSettingsDescription", "id", packageName))).setText(StringIds.route_description_terra);
            ((TextView)view.findViewById(res.getIdentifier("textRouteSettingsDrawing", "id", packageName))).setText(StringIds.route_drawing_terra);
            ((LinearLayout)view.findViewById(res.getIdentifier("llRouteSettingsSpeedandConsumption", "id", packageName))).setVisibility(View.INVISIBLE);
        }


        return view;
    }
    /**
     * Binds the listener to the host context so that when the form is saved the saving can be
     * communicated back to the activity.
     *
     * @param paramContext the context of the host activity
     */
    @Override
    public final void onAttach(Activity paramContext)
    {
        super.onAttach(paramContext);
        // The cast throws ClassCastException if the host activity does not implement
        // RouteSettingsHost.
        this.listener = ((RouteSettingsHost)paramContext);
    }
    /**
     * Fetches the route using the route manager and the ID parameter passed in the intent of the
     * activity that launched the settings form.
     *
     * @param paramBundle the saved state bundle
     */
    @Override
    public final void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        // The route object of the map's planner is edited, so the map (balloon, edit session,
        // sharing) shows the saved values.
        long routeId = getActivity().getIntent().getLongExtra("com.ixvimex.RouteInfo.route_id", -1L);
        this.routeManager = RouteManager.getActiveInstance();
        this.route = this.routeManager.findSession(routeId).route;
    }

    /**
     * Reads properties from the form into the route object, saves the <code>Track</code>
     * and updates any visible route segments and/or route markers with the changed <code>Track</code> property values.
     */
    @Override
    public final void onPause()
    {
        super.onPause();

        // Name and description are read here as typed. Speed and fuel were already written by
        // their editor listeners when Done was pressed.
        this.route.name = this.nameInput.getText().toString();
        this.route.description = this.descriptionInput.getText().toString();
        Resources localResources = getResources();
        String packageName = getActivity().getPackageName();

        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // final else. So no selection, like any unmatched id, saves status 6.
        int colorButtonId = colorGroup.getCheckedRadioButtonId();
        if (colorButtonId == localResources.getIdentifier("RadioButtonRed", "id", packageName))
        {
            this.route.status = 1;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonYellow", "id", packageName))
        {
            this.route.status = 2;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonGreen", "id", packageName))
        {
            this.route.status = 3;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonBlue", "id", packageName))
        {
            this.route.status = 5;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonMagenta", "id", packageName))
        {
            this.route.status = 6;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonWhite", "id", packageName))
        {
            this.route.status = 7;

        }
        else if (colorButtonId == localResources.getIdentifier("RadioButtonBlack", "id", packageName))
        {
            this.route.status = 8;

        }
        else
            this.route.status = 6;



        this.route.setEnabled(this.visibleSwitch.isChecked());
        RouteManager localRouteSingletonManager = this.routeManager;
        com.ixvimex.data.Track localTrack = this.route;
        // The route is saved before any overlay is touched, with its total time at its speed. The
        // loop below only mirrors the saved values on the map.
        localRouteSingletonManager.findSession(localTrack.id).updateTotals();
        localRouteSingletonManager.database.updateRoute(localTrack);
        Iterator localIterator = localRouteSingletonManager.mapView.getOverlays().iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {

                org.osmdroid.views.overlay.Overlay localOverlay = (org.osmdroid.views.overlay.Overlay)localIterator.next();
                // This is an exact class comparison, so subclasses of RouteSegment or RouteMarker
                // are skipped.
                if (localOverlay.getClass() == RouteSegment.class)
                {
                    RouteSegment localRouteSegment = (RouteSegment)localOverlay;
                    // Overlays are matched by track id, not by object identity.
                    if (localRouteSegment.route.route.id == localTrack.id)
                    {
                        localRouteSegment.route.route.status = localTrack.status;
                        int colorCode = RouteMarker.colorForCode(localTrack.status);
                        localRouteSegment.setColor(colorCode);
                        localRouteSegment.setEnabled(localTrack.isEnabled());
                    }

                }
                if (localOverlay.getClass() == RouteMarker.class)
                {
                    RouteMarker marker = (RouteMarker)localOverlay;
                    if (marker.route.route.id == localTrack.id)
                    {
                        // The color is set first because getIconResId takes it to pick the icon
                        // that is rebuilt below.
                        marker.waypoint.color = localTrack.status;
                        // Style 0 markers with index above 1 get a distance and direction icon.
                        // All other markers get a numbered icon, for example "3".
                        if (marker.route.mode == 0)
                        {
                            if (marker.index > 1)
                            {
                                Drawable icon = RouteMarker.createDistanceIcon(marker.getIconResId(marker.waypoint.color, marker.index), Utility.distanceString(marker.distance, false), Utility.directionString(marker.direction, false));
                                marker.setIcon(icon);
                            }
                            else
                            {
                                BitmapDrawable markerNumber = marker.createNumberedIcon(marker.getIconResId(marker.waypoint.color, marker.index),
                                        String.format("%d", new Object[] { Integer.valueOf(marker.index) }));
                                marker.setIcon(markerNumber);
                            }
                        }

                        else
                        {
                            BitmapDrawable markerNumber = marker.createNumberedIcon(marker.getIconResId(marker.waypoint.color, marker.index),
                                    String.format("%d", new Object[] { Integer.valueOf(marker.index) }));
                            marker.setIcon(markerNumber);
                        }

                        // setEnabled takes the same enabled value as the saved track, as it does for
                        // segments.
                        marker.setEnabled(localTrack.isEnabled());
                    }

                }

            }
            else
            {
                // The host is notified once, after every overlay has been visited.
                this.listener.onSettingsSaved();

                return;
            }
        }

    }
    /**
     * Unbinds the listener when the fragment is detached from the host activity.
     */
    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Drops the host reference taken in onAttach(Activity).
        this.listener = null;
    }

}
