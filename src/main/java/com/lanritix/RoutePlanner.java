/*
 * Keeps an editable route on an osmdroid map as two parallel lists, stops (RouteMarker) and
 * connectors (RouteSegment), where connector k joins stop k to stop k+1, so there is always one
 * fewer connector than stops. rebuild loads the stops from the Track's waypoint ids, and addStop
 * appends them one at a time. Each stop stores the distance and bearing of the leg that arrives at
 * it. updateNeighbors caches a stop's index and its neighbours, and onStopDragged then rewrites
 * those legs. updateTotals and updateDistance write sums back into the Track and notify listeners,
 * and most edits finish in redraw, which re-adds every overlay.
 */
package com.lanritix;

import android.content.Context;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.data.Track;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.util.GeoPoint;

/**
 * The "RoutePlanner" class-object is used to plan routes by marking coordinates to compose path lines.
 * RoutePlanner uses the class RouteSegment for the connector lines and RouteMarker for the stops.
 */
public final class RoutePlanner {  		
	 public Context context;
	 /**
	  * The first constructor sets 0 for a new route and the Track constructor sets 2; redraw draws
	  * the line from the current position only in mode 1.
	  */
	 public int mode;
	 public MapView mapView;
	 /**
	  * Index rule: connectorLines.get(i-1) joins stopMarkers.get(i-1) to stopMarkers.get(i).
	  * setSelectedIndex, refresh and updateNeighbors all depend on it.
	  */
	 public ArrayList<RouteMarker> stopMarkers; 
	 public ArrayList<RouteSegment> connectorLines;
	 public Track route; 
	 RouteManager locator; 
	 /**
	  * listener is notified by both updateTotals and updateDistance; the raw listeners list is
	  * notified only by updateDistance, and each item is cast to RouteListener.
	  */
	 RouteListener listener; 
	 ArrayList listeners;
	/**
	 * Reusable segment that mode 1 draws from the current position to the active stop.
	 */
	private RouteSegment dragLine=null;  
	private int state=0; 
	int counter = 0; 
	/**
	 * Set by updateNeighbors; when a stop has no previous or next neighbour, the matching fields
	 * keep their earlier values.
	 */
	RouteMarker prevStop; 
	RouteMarker nextStop; 
	RouteSegment prevConnector; 
	RouteSegment nextConnector;
	int selectedIndex,prevIndex,nextIndex; 
	List tempPoints=null; 
									    
										
   public RoutePlanner(Context context,MapView mapView){    	
    	this.context    = context; 
    	this.mapView    = mapView; 
    	this.mode =0;    	
    	locator = RouteManager.getInstance(); 
	    Track r = new Track();
    	Date now2 = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now2);
        // Subtracting 2000 gives a two-digit year for years 2000 to 2099.
        int year  = cal.get(Calendar.YEAR)-2000;
        // Calendar months start at 0, hence the +1.
        int month = cal.get(Calendar.MONTH)+1;
        int day   = cal.get(Calendar.DAY_OF_MONTH);
        int hour  = cal.get(Calendar.HOUR_OF_DAY);
        int min   = cal.get(Calendar.MINUTE);
        int sec   = cal.get(Calendar.SECOND);
		if (!AppConstants.appType.equals("TerraMap")){
			// The suffix is day, month, year, then hour, minute and second run together, each
			// zero-padded to two digits; for example hour 9, minute 5 and second 7 give 090507.
			r.name = this.context.getResources().getString(StringIds.myroute)+String.format("_%02d_%02d_%02d_%02d%02d%02d", day,month,year,hour,min,sec);
		}else{
			r.name = this.context.getResources().getString(StringIds.myroute_terra)+String.format("_%02d_%02d_%02d_%02d%02d%02d", day,month,year,hour,min,sec);
		}
    	if (!AppConstants.appType.equals("TerraMap")){
    		r.description = this.context.getResources().getString(StringIds.default_route_description);
		}else{
			r.description = this.context.getResources().getString(StringIds.default_route_description_terra);
		}
    	    
    	r.status = 6; 
    	r.id = -1;   
    	// updateTotals divides the summed leg distances by the default speed.
    	r.averageSpeed = locator.defaultSpeed;  
    	r.averageFuel = locator.defaultFuel; 
    	this.route = r; 
    	this.stopMarkers    = new ArrayList();
    	this.connectorLines = new ArrayList();
    	// redraw removes dragLine unconditionally, so both constructors create it.
    	this.dragLine       = new RouteSegment(this.context);
    	this.dragLine.finish();
    	this.dragLine.route = this; 
    }
      	   
   /**
    * The lists start empty here; rebuild creates the stops and connectors from route.trackPoints.
    */
   public RoutePlanner(Context context,MapView mapView,Track route){
    	this.context = context; 
    	this.mapView = mapView; 
    	this.mode = 2;    	
    	this.locator = RouteManager.getInstance(); 
    	this.route = route;    	
    	this.stopMarkers    = new ArrayList();
    	this.connectorLines = new ArrayList();
    	this.dragLine = new RouteSegment(this.context);
    	this.dragLine.finish();    	
    	this.dragLine.route = this;
   }
      
   public final void rebuild(){
	    RouteMarker marker;
	    RouteSegment line; 
	    GCWaypoint wpt = null;
	    MarkerManager markman = null; 
	    // The lists are appended to, not cleared; starting from empty lists gives one connector
	    // per adjacent pair.
	    for (int i=0;i<route.trackPoints.size();i++){
	    	 markman = MarkerManager.getInstance(context, null); 
	    	 // trackPoints holds waypoint ids as Long values, which MarkerManager resolves to
	    	 // waypoints.
	    	 wpt = markman.getMarker((Long)route.trackPoints.get(i));	    	 
	    	 marker = new RouteMarker(mapView,wpt);
	    	 marker.route = this;
	    	 // route.activeStop is the active stop index. The connector ending at that stop is
	    	 // highlighted, so an active first stop highlights none.
	    	 if (Integer.valueOf(route.activeStop).intValue() == i){
	    		 marker.setActive(true);	    		 
	    	 }
	    	 // Stop numbers passed on are 1-based, while list positions are 0-based.
	    	 marker.assignRoute(this, i+1);
	    	 stopMarkers.add(marker);
	    	 if (i>0){
	    		 line = new RouteSegment(context,((RouteMarker) stopMarkers.get(i-1)).getPoint(),marker.getPoint(),this);
	    		 // The leg's distance and bearing are stored on the stop it arrives at, so the
	    		 // first stop gets none here.
	    		 marker.distance = ((RouteMarker) stopMarkers.get(i-1)).getPoint().distanceTo(marker.getPoint());
	    		 marker.direction = ((RouteMarker) stopMarkers.get(i-1)).getPoint().bearingTo(marker.getPoint());
	    		 if (Integer.valueOf(route.activeStop).intValue() == i){
	    			 line.setHighlighted(true);	    			 
	    		 }
	    		 line.setRoute(this);
	    		 connectorLines.add(line);   
	    	 }
	    }
	    this.redraw();
   }
    
   public final void setSelectedIndex(int index){
   		// Example with 4 stops and index 2: only stop 2 becomes active and only
   		// connectorLines.get(1), from stop 1 to stop 2, is highlighted; all the others are reset.
   		route.activeStop = index;
   	for (int i=0;i<stopMarkers.size();i++){
    	 if (Integer.valueOf(route.activeStop).intValue() == i){
    		 ((RouteMarker) stopMarkers.get(i)).setActive(true);	    		 
    	 }else{
    		 ((RouteMarker) stopMarkers.get(i)).setActive(false);
    	 }
    	 ((RouteMarker) stopMarkers.get(i)).assignRoute(this, i+1);
    	 if (i>0){      		 
    		 if (Integer.valueOf(route.activeStop).intValue() == i){
    			 ((RouteSegment) connectorLines.get(i-1)).setHighlighted(true);	    			 
    		 }else{
    			 ((RouteSegment) connectorLines.get(i-1)).setHighlighted(false);	    			 
    		 }
    		 ((RouteSegment) connectorLines.get(i-1)).setRoute(this);
    		 
    	 }
    }
   	this.redraw();
   }
    	
   
   public final void updateNeighbors(RouteMarker marker){   	 		 
   	 Log.i("GCRoute", "Route Setting Stop and Connectors Selected");	 	
   	 // A marker not in the list gives -1, and connectorLines.get(-1) below then throws.
   	 selectedIndex = stopMarkers.indexOf(marker);   	    	 
   	 // Connector k joins stops k and k+1, so the leg before the stop is connector selectedIndex-1
   	 // and the leg after is connector selectedIndex; stop 2 of 4 gives connectors 1 and 2 and
   	 // neighbour stops 1 and 3.
   	 prevIndex = selectedIndex-1; 
   	 nextIndex = selectedIndex; 
   	 if (prevIndex >=0){   	
   		 prevConnector =(RouteSegment) connectorLines.get(prevIndex);
   		 prevStop = (RouteMarker) stopMarkers.get(selectedIndex-1); 
   	 }
   	 // For the last stop nextIndex equals connectorLines.size(), so no next neighbour is set.
   	 if (nextIndex < connectorLines.size()){   		   	 
   	     nextConnector = (RouteSegment) connectorLines.get(nextIndex);    		
   		 nextStop = (RouteMarker) stopMarkers.get(selectedIndex+1); 
   	 }    	      	 
   }   
      
    public final void addStop(GeoPoint point){   	
    	GCWaypoint wpt;
    	MarkerManager.getInstance(context, null);
    	wpt = MarkerManager.createMarker(point);    	 
    	// index is the new stop's 1-based number; with 2 existing stops it is 3, and the previous
    	// stop sits at list position index-2 = 1.
    	int index = stopMarkers.size()+1; 
    	RouteMarker marker = new RouteMarker(mapView,wpt,index);
    	marker.route       = this; 
    	stopMarkers.add(marker);
    	// The first stop gets no connector, which keeps connectors one fewer than stops.
    	if (index>1){
    		RouteSegment line = new RouteSegment(context, ((RouteMarker) stopMarkers.get(index-2)).getPoint(),point,this);
    	    marker.distance = (((RouteMarker) stopMarkers.get(index-2)).getPoint()).distanceTo(point);
    	    marker.direction = (((RouteMarker) stopMarkers.get(index-2)).getPoint()).bearingTo(point);
    	    marker.setIndex(index);
    	    line.route = this;
    	    connectorLines.add(line);
    	}   	
    	this.updateTotals(); 
    	this.redraw();       	
    }
      
    public final void relinkConnectors(){
    	// Adds a connector for every adjacent pair, stores each leg's distance and bearing on its
    	// arriving stop, and renumbers the stops from 1.
    	for (int i=0;i<this.stopMarkers.size();i++){
    		if (i>0){
    			RouteSegment line = new RouteSegment(context, ((RouteMarker) this.stopMarkers.get(i-1)).getPoint(),((RouteMarker) this.stopMarkers.get(i)).getPoint(),this);
    			((RouteMarker) this.stopMarkers.get(i)).distance = (((RouteMarker) this.stopMarkers.get(i-1)).getPoint()).distanceTo(((RouteMarker) this.stopMarkers.get(i)).getPoint());
    	    	((RouteMarker) this.stopMarkers.get(i)).direction = (((RouteMarker) this.stopMarkers.get(i-1)).getPoint()).bearingTo(((RouteMarker) this.stopMarkers.get(i)).getPoint());
    			this.connectorLines.add(line);
    		}
    		((RouteMarker) this.stopMarkers.get(i)).setIndex(i+1);
    	}
    	this.redraw();
    }
    
    /**
     * Updates the connectors, distances and directions next to a dragged stop
     * @param marker
     */
    public final void onStopDragged(RouteMarker marker){  
    	Log.i("GCRoute", "Route Updating dragged info");    	
    	// Relies on selectedIndex and the neighbour fields cached by updateNeighbors for this same
    	// marker. With a single stop only its position is refreshed, and the totals are not
    	// recomputed.
    	if (stopMarkers.size()>1){    	
			if (selectedIndex==0){   //changing the first stop 						
				// Each affected connector is rewritten to exactly two points, the stop positions
				// returned by updatePosition.
				tempPoints =  nextConnector.getPoints();
				tempPoints.clear();
				nextConnector.setPoints(tempPoints);
				tempPoints.add(marker.updatePosition());   				
				tempPoints.add(nextStop.updatePosition());   				
				nextConnector.setPoints(tempPoints);
				// The next stop holds the leg that arrives at it, so moving the first stop changes
				// that stop's distance and bearing.
				nextStop.distance = marker.updatePosition().distanceTo(nextStop.updatePosition());
				nextStop.direction = marker.updatePosition().bearingTo(nextStop.updatePosition());
				nextStop.setIndex(selectedIndex+2);									   		
			}else if (selectedIndex == (stopMarkers.size()-1)){ // changing the last stop				
				tempPoints=  prevConnector.getPoints(); 
				tempPoints.clear();
				prevConnector.setPoints(tempPoints); 
				tempPoints.add(prevStop.updatePosition());   
				tempPoints.add(marker.updatePosition());   
				prevConnector.setPoints(tempPoints);         		 
				// The dragged last stop owns the leg from prevStop.
				marker.distance = prevStop.updatePosition().distanceTo(marker.updatePosition());         		 
				marker.direction = prevStop.updatePosition().bearingTo(marker.updatePosition());         		 
				marker.setIndex(selectedIndex+1);				
			}else{ // changing a middle stop 				
				tempPoints=  prevConnector.getPoints();
				tempPoints.clear();
				prevConnector.setPoints(tempPoints);
				tempPoints.add(prevStop.updatePosition());   
				tempPoints.add(marker.updatePosition());   
				prevConnector.setPoints(tempPoints);
				
				tempPoints=  nextConnector.getPoints();
				tempPoints.clear();
				nextConnector.setPoints(tempPoints);
				tempPoints.add(marker.updatePosition());                  			
				tempPoints.add(nextStop.updatePosition());   				
				nextConnector.setPoints(tempPoints);               			
				// A middle stop changes two legs: its own leg from prevStop, and nextStop's leg
				// from it.
				marker.distance = prevStop.updatePosition().distanceTo(marker.updatePosition());               			
				marker.direction = prevStop.updatePosition().bearingTo(marker.updatePosition());               			
				marker.setIndex(selectedIndex+1);
															
				nextStop.distance = marker.updatePosition().distanceTo(nextStop.updatePosition());
				nextStop.direction = marker.updatePosition().bearingTo(nextStop.updatePosition());
				nextStop.setIndex(selectedIndex+2);												
			}				
			// Totals are recomputed from the updated leg distances.
			updateTotals(); 
			redraw();    				    						
		}else{
			marker.updatePosition();
		}			    	
    }
    
    
   /**
    * Measures from p1, or from the previous stop when p1 is null, to the active stop, then adds
    * each leg after route.activeStop. Example: p1 to the active stop 2.0 plus later legs 3.0 and 4.0
    * gives duration 9 and offset 2. With p1 null and the first stop active, the active leg adds
    * nothing.
    */
   public final void updateDistance(GeoPoint p1){
   		double d  = 0.0;    		
   		RouteMarker prev;
   		RouteMarker curr = null;
   		double sum2 = 0.0;
   		float sum3 = 0.0f;
   		// Only stops whose position is past this index add their incoming leg to d.
   		int index = Integer.valueOf(route.activeStop);
   		for (int j=0;j<stopMarkers.size();j++){
   			 curr =  (RouteMarker) stopMarkers.get(j);        
   			  // The active flag set through setActive picks the leg to the next stop, and d is
   			  // set, not added to, from that leg.
   			  if (curr.active){        	   		
   				  if (p1!=null){   			   				   				 
   					  sum2 = p1.distanceTo(curr.getPoint());
   					  sum3 = (float) p1.bearingTo(curr.getPoint());   					  
   					  d =  p1.distanceTo(curr.getPoint());   					 
   				  }else{      				
   					  if (j>0){
   						  prev  = ((RouteMarker) stopMarkers.get(j-1));   						  
   						  sum2 = prev.getPoint().distanceTo(curr.getPoint()); 
   						  sum3 = (float) prev.getPoint().bearingTo(curr.getPoint());      					         						  
   						  d =  prev.getPoint().distanceTo(curr.getPoint());   						 
   					  }         				         			
   				  }      				  
   			  }else{   				  
   				  // When index is 0 or more, j is at least 1 here, so stop j-1 exists.
   				  if (j > index){   				      					  
   					   d = d + (double) ((RouteMarker) stopMarkers.get(j-1)).getPoint().distanceTo(curr.getPoint());
   				  }         			
   			  } 
   		} 
   		
	      // The long casts drop fractions, so 9.8 becomes 9.
	      route.remainingDistance = (long) d;
	      route.nextStopDistance = (long) sum2;
	      route.nextStopBearing = sum3;
	      
   		// listener is called before the entries of listeners.
   		if (this.listener!=null){
 	   		this.listener.onRouteChanged();    	   		
 	   	} 	   	
 	  if (this.listeners!=null){
 		  if (this.listeners.size()>0){
    			        
              Iterator i2 = this.listeners.iterator();
              while (i2.hasNext()) {   // notify each route listener
                 ((RouteListener) i2.next()).onRouteChanged();
              }

 		  }
     	}
   }
   
   /**
    * Reassigns the route to all stops and connectors and redraws them
    */
    public final void refresh(){    
    	// Connector i-1 belongs to stop i, so this loop relies on there being one fewer connector
    	// than stops.
    	for (int i=0;i<stopMarkers.size();i++){
    		((RouteMarker) stopMarkers.get(i)).assignRoute(this, i+1);
    		if (i>0){
    			((RouteSegment) connectorLines.get(i-1)).setRoute(this);
    		}
    	}
    	redraw();
    }
     
    /**
     * Used to redraw the OverlayItems after any edit changes
     */
    public final void redraw(){    	 
    	 Iterator i;
    	 for (i = stopMarkers.iterator();i.hasNext();){
    		 ((RouteMarker) i.next()).updateOverlay(mapView);
    	 }
    	 // Connectors and the drag line are removed before they are re-added, so the overlay list
    	 // holds each of them once. Markers are added after the connectors and are drawn over
    	 // them.
    	 for (i = connectorLines.iterator();i.hasNext();){
    		 mapView.getOverlays().remove((RouteSegment) i.next());
    	 }    	 
    	 mapView.getOverlays().remove(dragLine);
    	 
    	 for (i = connectorLines.iterator();i.hasNext();){
    		 mapView.getOverlays().add((RouteSegment) i.next());
    	 }    	 
    	 for (i = stopMarkers.iterator();i.hasNext();){
    		 mapView.getOverlays().add((RouteMarker) i.next());
    	 }
    	 // Mode 1 adds dragLine from the current position to the active stop; when the current
    	 // point is null, the line stays off the map after the removal above.
    	 if (mode == 1){
    		 GeoPoint g1 = locator.getCurrentPoint();
    		 // Mode 1 needs route.activeStop to be a valid stop index, otherwise get throws.
    		 GeoPoint g2 = ((RouteMarker) stopMarkers.get(Integer.valueOf(route.activeStop))).updatePosition();
    		 if (g1!=null){
    			 tempPoints =  dragLine.getPoints();
    			 tempPoints.clear();
    			 tempPoints.add(g1);    			 
    			 tempPoints.add(g2);
    			 dragLine.setPoints(tempPoints);
    			 mapView.getOverlays().add(dragLine);
    		 }
    	 }    	    	 
    	 // invalidate makes the map repaint with the new overlays.
    	 mapView.invalidate();    	 
    }
    
    /**
     * Stores the summed stop distances in distanceTotal and that sum divided by averageSpeed in
     * timeTotal. Distances 10 and 20 with averageSpeed 6 give 30 and 5. A zero divisor yields
     * infinity, which the long cast clamps to Long.MAX_VALUE. Only listener is notified here, not
     * listeners.
     */
    public final void updateTotals(){
    	RouteMarker stop; 
    	double d = 0; 
    	long sum = 0; 
    	for (Iterator it = stopMarkers.iterator(); it.hasNext();){
    		stop = ((RouteMarker) it.next()); 
    		d += stop.distance;
    	}
    	// d keeps its fractions until the casts, so legs 10.6 and 20.6 give distanceTotal 31, not
    	// 30.
    	sum = (long) (d / Float.valueOf(route.averageSpeed).floatValue());
    	route.setDistanceTotal(Long.valueOf((long)d));  
    	route.setTimeTotal(Long.valueOf(sum));
    	if (this.listener!=null){
    	    this.listener.onRouteChanged(); 
    	  }
    }
}
