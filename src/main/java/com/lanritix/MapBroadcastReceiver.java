/*
 * Routes app broadcasts to the MapFragment it was built with. Each action string selects one case,
 * which reloads tiles, switches depth units, refreshes tide or ActiveCaptain overlays, starts
 * purchases or imports, or resets controls. Several cases share one redraw rule: in hyper mode the
 * hyper map view is flagged needsRedraw and invalidated, and otherwise only the plain map view is
 * invalidated. Tile taps also keep count in MapFragment.selectedCount, a static counter that
 * decides whether the download button or the tap zone is shown.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import java.util.Calendar;

final class MapBroadcastReceiver extends BroadcastReceiver {
	final MapFragment fragment;
	MapBroadcastReceiver(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onReceive(Context context, Intent intent) {
		// A switch on a String calls hashCode on it, so an intent with no action throws a
		// NullPointerException here. Actions that match no case are ignored.
		switch (intent.getAction()) {
			// This case and Gec_Event_ResetTiles run the same steps: reload the cache, reset the
			// tiles, then post a redraw.
			case "Gec_Event_ExtraChanged" :
				fragment.tileCache.reload();
    	    	fragment.resetTiles();
    	    	if (fragment.hyperMode) {
					fragment.hyperMapView.needsRedraw = true;
    	    		fragment.hyperMapView.postInvalidate();
    	    	} else {
					fragment.mapView.postInvalidate();
    	    	}
				break;
			case "Gec_Event_ResetTiles" :
	            fragment.tileCache.reload();
	            fragment.resetTiles();
	            if (fragment.hyperMode) {
	            	fragment.hyperMapView.needsRedraw = true;
					fragment.hyperMapView.postInvalidate();
				} else {
					fragment.mapView.postInvalidate();
				}
				break;
			case "Gec_Event_SelectTile" :
	    		// The extra must be present, because a missing one makes equals throw. The four
	    		// checks below are separate ifs, but any value matches at most one of them.
	    		String tileTapped = intent.getStringExtra("Gec_Message_TileTapped");
	    		if (tileTapped.equals("Gec_Message_TileSelected")) {
	    			// A selection takes the place of the offer to download all updates.
	    			if (fragment.downloadAllUpdates ){
	    				fragment.downloadAllUpdates = false;
	    			} 
	    			// Only the first selection, when the count goes from 0 to 1, shows the
	    			// download button. For example, three selections show it once and leave the
	    			// count at 3.
	    			if(MapFragment.selectedCount == 0 ) {
	    				fragment.showDownloadButton();
	    			}
					MapFragment.selectedCount++;
	    		} 
	    		if (tileTapped.equals("Gec_Message_TileUnselected")) {
                    // The guard keeps an extra unselect from driving the count below zero. When
                    // the last selected tile is unselected and the count goes from 1 to 0, the tap
                    // zone returns.
                    if (MapFragment.selectedCount > 0) {
						MapFragment.selectedCount--;
					}
	    			if(MapFragment.selectedCount == 0 ) {
	    				fragment.showTapZone();
	    			}
	    		}	
	    		
	    		if(tileTapped.equals("Gec_Message_TilePurchase")) {
	    			fragment.startTilePurchase();
	    		}
	    		
	    		if(tileTapped.equals("Gec_Message_TileLogin")) {
	    			// OK goes to LoginDialogOkListener and Cancel goes to
	    			// LoginDialogCancelListener. Both are given this receiver so they can reach
	    			// the fragment.
	    			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	    			builder.setMessage(StringIds.login_for_tile)
	    			       .setTitle(StringIds.account)
	    			       .setIcon(DrawableIds.gec_share);
	    			builder.setPositiveButton(StringIds.gec_account_login, new LoginDialogOkListener(this));
	    			builder.setNegativeButton(StringIds.cancel_button, new LoginDialogCancelListener(this));
	    			AlertDialog dialog = builder.create();
	    			dialog.show();
	    		}
	    		break;
			case "Gec_Event_UnitChanged" :
	    		Log.i("MAPINTERFACE", "Start set Feet");
	    		// The unit switch, scale text and redraw happen only when the native interface
	    		// exists. The Stop log and the tide refresh run either way.
	    		if (MapnikInterface.get() != null) {
	    			// Only KILOMETERS turns feet off; every other unit turns feet on.
	    			if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS) {
	    				MapnikInterface.get().setDepthUnitToFeet(false);
	    			} else {
	    				MapnikInterface.get().setDepthUnitToFeet(true);
	    			}
	    	    	fragment.updateScaleText();
	        		fragment.resetTiles();
	        		if (fragment.hyperMode) {
						fragment.hyperMapView.needsRedraw = true;
						fragment.hyperMapView.postInvalidate();
	        		} else {
	        			fragment.mapView.postInvalidate();
	        		}
	        		Log.i("MAPINTERFACE", "EXecuted set Feet");
	    		}
				Log.i("MAPINTERFACE", "Stop set Feet");
	        	// Tide stations are refreshed only when tidesFlag is exactly "True". In simulation
	        	// mode they use the fragment's simulationTime, and otherwise the current time in
	        	// whole seconds, so 12345 ms becomes 12.
	        	if (AppConstants.tidesFlag.equals("True")) {
	            	fragment.tcOverlayController.clearMarkers();
	            	fragment.updateTideOverlay();
					if (fragment.preferences.getBoolean("tc_simulation_on", false)) {
						fragment.tcOverlayController.updateStations(fragment.simulationTime);
					} else {
						fragment.tcOverlayController.updateStations(Calendar.getInstance().getTimeInMillis() / 1000L);
					}
	    		}
	    		break;
	    	case "Gec_Event_HVSettingsChanged" :
	    		Log.i("MapFragment", "HyperView Settings changed");
	    		// Hyper mode is re-applied with its current value, and only while it is on.
	    		if (fragment.hyperMode) {
	    			fragment.setHyperMode(fragment.hyperMode, fragment.getActivity());
	    		}
				break;
			case "Gec_Event_SetBackgroundMap" :
				// The background map is rebuilt only when the stored type, which defaults to
				// AppConstants.defaultBackMap, differs from fragment.backMapType. A repeated
				// broadcast with the same value does nothing.
				int backMt = fragment.preferences.getInt("backMap", AppConstants.defaultBackMap.intValue());
	    	    if (backMt != fragment.backMapType) {
	    	    	fragment.setBackgroundMap(fragment.getActivity().getBaseContext());
	    	    }
				break;
	    	case "Gec_Event_SetMapStyle" :
	    		fragment.getActivity().getBaseContext();
	    		fragment.redrawMapStyle();
				break;
	    	case "Gec_Event_SendEmailSupport" :
	    		String diagInfo = intent.getStringExtra("Gec_Message_RequestSendMail");
	    		fragment.sendSupportEmail(diagInfo);
				break;
	    	case "Gec_Event_ACChanged" :
	    		fragment.updateActiveCaptainOverlay();
				break;
	    	case "Gec_Event_TCChanged" :
	    		fragment.updateTideOverlay();
				break;
	    	case "Gec_Event_TCStartSimulation" :
	    		fragment.startTideSimulation();
				break;
	    	case "Gec_Event_TCEndLoading" :
	    		// The simulation restarts after loading only when tc_simulation_on is set.
	    		if (fragment.preferences.getBoolean("tc_simulation_on", false)) {
					fragment.startTideSimulation();
				}
				break;   
	    	case "Gec_Event_PurchaseEnd" :
	    		fragment.updateDownloadIcon();
	    		// controlsHidden is flipped twice, so it ends at its starting value. For example,
	    		// starting from false: it becomes true, controls are hidden, purchase state is
	    		// reset, it returns to false, and then setControlsVisible receives false.
	    		fragment.controlsHidden = (!fragment.controlsHidden);
	    		MapFragment.setControlsVisible(fragment, false);
	    		MapFragment.resetPurchaseState(fragment);
	    		fragment.controlsHidden = (fragment.controlsHidden?false:true); 
	    		MapFragment.setControlsVisible(fragment, fragment.controlsHidden);
				break;
	    	case "Gec_Event_RestorePurchases" :
	    		String restoreEvent = intent.getStringExtra("Gec_Message_PurchasesRestored");
	    		// Only this restore message value repeats the purchase-end reset. Any other value
	    		// is ignored, and a missing extra throws.
	    		if (restoreEvent.equals("Gec_Message_RestoreChandedProducts")) {
		    		fragment.updateDownloadIcon();
		    		fragment.controlsHidden = (!fragment.controlsHidden);
	        		MapFragment.setControlsVisible(fragment, false);
	        		MapFragment.resetPurchaseState(fragment);
	        		fragment.controlsHidden = (fragment.controlsHidden?false:true); 
	        		MapFragment.setControlsVisible(fragment, fragment.controlsHidden);
	    		}
				break;
	    	case "Gec_Event_RouteEditingMode" :
	    		String editingEvent = intent.getStringExtra("Gec_Message_RouteEditingAction");
	    		// The compass is disabled only on StartRouteEditing, and any other action value
	    		// enables it.
	    		if (editingEvent.equals("Gec_Message_StartRouteEditing")) {
	    			fragment.scaleBarOverlay.disableCompass();
	    		} else {
	    			fragment.scaleBarOverlay.enableCompass();
	    		}
				break;
	    	case "Gec_Event_ImportFile" :
	    		String fileName = intent.getStringExtra("Gec_Message_ImportFileFullname");
	    		fragment.handleImportFile(fileName);
				break;
			case "Gec_Event_ProlimitsExceeded" :
				fragment.startProPurchase();
				break;
			case "Gec_Event_ChangeLinesWidth" :
	    		// The track and route controllers each apply the new width and rebuild their
	    		// paths. The map is invalidated after each controller.
	    		fragment.recordingController.applyLineWidth(); 
				fragment.recordingController.refreshTrackPath(); 
	    		fragment.routeController.applyLineWidth();
	    		fragment.mapView.invalidate();
	    		fragment.routeController.refreshRoutes();
	    		fragment.mapView.invalidate();
				break;
		}
	}
}
