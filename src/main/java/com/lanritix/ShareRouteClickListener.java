/*
 * Shares the shown route as files. It takes the route's session planner through findSession,
 * refreshes its totals and exports a KMZ and a GPX file. Both paths become FileProvider URIs in an
 * ACTION_SEND_MULTIPLE intent, with a subject and a body holding the name, description, totals,
 * instructions for opening the files and a store link line. The chooser also offers an intent to
 * SendToGECAccountActivity carrying the same URIs, and it is started from routeManager.context.
 */
package com.lanritix;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.share.GpxManager;
import com.ixvimex.share.KmlManager;
import com.ixvimex.share.SendToGECAccountActivity;
import com.ixvimex.support.Utility;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

final class ShareRouteClickListener implements View.OnClickListener {
    final RouteInfoFragment owner;

    ShareRouteClickListener(RouteInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        long routeId =  owner.route.id;
        RouteManager routeManager =  owner.routeManager;
        Log.i("Want to share Track","Selected track id: " + routeId);
        RoutePlanner trkShare = doBitOfMagic(routeId, routeManager);
        // Both exports use the same planner, and the strings they return are used as file paths
        // below.
        String kmzString = new KmlManager(routeManager.context).exportRouteKmz(trkShare);
        Log.e("PROVA","Nome KMZ: "+kmzString);
        String gpxString =  new GpxManager(routeManager.context).exportRouteGpx(trkShare);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The export managers return file paths, which are wrapped as file provider URIs in the order KMZ,
        // then GPX.
        uris.add(android.support.v4.content.FileProvider.getUriForFile(routeManager.context, routeManager.context.getPackageName() + ".com.ixvimex.mobileapp.provider", new File(kmzString)));
        uris.add(android.support.v4.content.FileProvider.getUriForFile(routeManager.context, routeManager.context.getPackageName() + ".com.ixvimex.mobileapp.provider", new File(gpxString)));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The subject string depends on the app type. The body's closing line makes the same test
        // with equalsIgnoreCase.
        if(!AppConstants.appType.equals("TerraMap"))            				
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,routeManager.context.getString(StringIds.routeshare));
        else
        	shareIntent.putExtra(Intent.EXTRA_SUBJECT,routeManager.context.getString(StringIds.routeshare_terra));
        
        String bodyShare="";
        bodyShare = bodyShare + routeManager.context.getString(StringIds.name) + ": " + trkShare.route.name + "\n";
        bodyShare = bodyShare + routeManager.context.getString(StringIds.description) + ": " + trkShare.route.description + "\n";
        DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        
        bodyShare = bodyShare + routeManager.context.getString(StringIds.distancetotal_track_details) + " " + Utility.distanceString(Long.valueOf(trkShare.route.distanceTotal), true) + "\n";
        bodyShare = bodyShare + routeManager.context.getString(StringIds.tempo_totale) + ": " + Utility.elapsedTimeString(Long.valueOf(trkShare.route.timeTotal)) + "\n \n \n";
        
        bodyShare = bodyShare + routeManager.context.getString(StringIds.instructions_openfile)+"\n \n";
        int idplay;
        // These strings are looked up by name at runtime. getIdentifier returns 0 when a name is
        // not found, and getString(0) then throws Resources.NotFoundException.
        idplay=routeManager.context.getResources().getIdentifier("googleplay_link", "string", routeManager.context.getPackageName());
        String playstoreLink = routeManager.context.getString(idplay);
        if(AppConstants.appType.equalsIgnoreCase("TerraMap")){
        	idplay=routeManager.context.getResources().getIdentifier("terra_shared_by_email", "string", routeManager.context.getPackageName());
        	// The chosen string is a format pattern that takes playstoreLink as its one argument.
        	bodyShare = bodyShare + String.format(routeManager.context.getString(idplay), playstoreLink)+"\n";
        }else{
        	idplay=routeManager.context.getResources().getIdentifier("aqua_shared_by_email", "string", routeManager.context.getPackageName());
        	bodyShare = bodyShare + String.format(routeManager.context.getString(idplay), playstoreLink)+"\n";
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, bodyShare);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("text/plain");
        // createChooser wraps shareIntent, and EXTRA_INITIAL_INTENTS lists the extra activity
        // intent ahead of the matching share targets.
        Intent intent = Intent.createChooser(shareIntent, routeManager.context.getString(StringIds.send_to));
        Intent exportToDrive = new Intent(routeManager.context, SendToGECAccountActivity.class);
        exportToDrive.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        List<Intent> otherIntents = new ArrayList<Intent>();
        otherIntents.add(exportToDrive);
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntents.toArray(new Parcelable[otherIntents.size()]));
        routeManager.context.startActivity(intent);
        
    }
    
    /**
     * Returns the session planner for routeId after updateTotals, so the distanceTotal and
     * timeTotal written into the body come from that call.
     */
    private RoutePlanner doBitOfMagic(long routeId, RouteManager routeManager ){
    	RoutePlanner trkShare = routeManager.findSession(routeId);
    	trkShare.updateTotals();
    	return trkShare;
    	
    }
}
