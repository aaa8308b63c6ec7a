/*
 * Polyline overlay that draws one connector line of a RoutePlanner between consecutive stops.
 * Style comes from the app type, and a stored preference scales the line width. draw projects the
 * points, skips stretches outside the visible area, and on a RotatedMapProjection inserts wrapped
 * intermediate points. In mode 1 it can add a thinner second pass for a highlighted or finished
 * line. In mode 0 a tap splits the segment by inserting a new stop into the session's stopMarkers
 * and connectorLines; in other modes a tap opens a result balloon.
 */
package com.ixvimex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.LayoutIds;
import com.lanritix.MarkerManager;
import com.lanritix.QuickInfoBalloon2;
import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.hyperview.RotatedMapProjection;
import com.ixvimex.support.ResultCollector;

import java.util.Arrays;
import java.util.List;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class RouteSegment extends org.osmdroid.bonuspack.overlays.Polyline {
   private ResultCollector collector;
   public RoutePlanner route;
   private float strokeWidth;
   private SharedPreferences prefs;
   private float lineWidthFactor;
   /**
    * Checked by draw only in mode 1, where it takes precedence over finished.
    */
   private Boolean highlighted = Boolean.valueOf(false);
   private Boolean finished = Boolean.valueOf(false);

   public RouteSegment(Context ctx) {
      super(ctx);
      // For the "TerraMap" app type the line is dashed, 20 pixels on and 20 off with a 2.5 phase.
      if(AppConstants.appType.equals("TerraMap")) {
         this.mPaint.setStyle(Paint.Style.STROKE);
         this.mPaint.setAntiAlias(true);
         this.mPaint.setPathEffect(new DashPathEffect(new float[]{20.0F, 20.0F}, 2.5F));
      }

      this.prefs = ctx.getSharedPreferences("com.ixvimex.mobileApp.prefs", 0);
      // The stored correction is divided by 10. A value of 15 gives a factor of 1.5, so a 10-pixel
      // paint stroke becomes 15. With no stored value, AppConstants.tenLevel is used instead.
      this.lineWidthFactor = (float)this.prefs.getInt("userdata_lineswidth_correction", AppConstants.tenLevel) / 10.0F;
      this.strokeWidth = this.mPaint.getStrokeWidth() * this.lineWidthFactor;
      this.mPaint.setStrokeWidth(this.strokeWidth);
   }

   public RouteSegment(Context ctx, GeoPoint from, GeoPoint to, RoutePlanner route) {
      super(ctx);
      this.prefs = ctx.getSharedPreferences("com.ixvimex.mobileApp.prefs", 0);
      if(AppConstants.appType.equals("TerraMap")) {
         this.mPaint.setStyle(Paint.Style.STROKE);
         this.mPaint.setAntiAlias(true);
         this.mPaint.setPathEffect(new DashPathEffect(new float[]{20.0F, 20.0F}, 2.5F));
      }

      this.route = route;
      this.addPoint((GeoPoint)from);
      this.addPoint((GeoPoint)to);
      // The colour is set here, before the width scaling; setRoute may replace it later with the
      // route's status colour.
      this.mPaint.setColor(-65281);
      this.lineWidthFactor = (float)this.prefs.getInt("userdata_lineswidth_correction", AppConstants.tenLevel) / 10.0F;
      this.strokeWidth = this.mPaint.getStrokeWidth() * this.lineWidthFactor;
      this.mPaint.setStrokeWidth(this.strokeWidth);
      // Mode-0 lines get no info window, so taps on them go to the stop-splitting branch in
      // onSingleTapConfirmed.
      if(this.route.mode == 0) {
         this.setInfoWindow((org.osmdroid.bonuspack.overlays.InfoWindow)null);
      } else {
         this.setInfoWindow(new QuickInfoBalloon2(LayoutIds.quick_info_marker, route.mapView));
      }

   }

   /**
    * The description of the route this line belongs to.
    */
   public final String getDescription() {
      return this.route.route.description;
   }

   /**
    * Clears the info window, so in mode 1 a tap still hits the line but opens no balloon. In mode
    * 1, draw also adds the thinner second pass for finished lines.
    */
   public final void finish() {
      this.finished = Boolean.valueOf(true);
      this.mPaint.setColor(-16777216);
      this.setInfoWindow((org.osmdroid.bonuspack.overlays.InfoWindow)null);
   }

   @Override
   protected final void draw(Canvas canvas, org.osmdroid.views.MapView mapView, boolean shadow) {
      if(!shadow) {
         // Fewer than two projected points means there is no line, and nothing is drawn.
         int size = this.mProjectedPoints.size();
         if(size >= 2) {
            org.osmdroid.views.Projection p = mapView.getProjection();
            this.precomputePoints(p);
            Point screenPoint0 = null;
            BoundingBoxE6 screenRect = p.getBoundingBox();
            Point topLeft = p.toProjectedPixels(screenRect.getLatNorthE6(), screenRect.getLonWestE6(), (Point)null);
            Point bottomRight = p.toProjectedPixels(screenRect.getLatSouthE6(), screenRect.getLonEastE6(), (Point)null);
            Rect rect = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            // On a rotated map the clip rectangle becomes the bounding box of the rotated view, so
            // segments in the corners are not dropped.
            if(mapView.getMapOrientation() != 0.0F) {
               org.osmdroid.util.GeometryMath.getBoundingBoxForRotatatedRectangle(rect, mapView.getMapOrientation(), rect);
            }

            int vertexCount = 0;
            Point screenPoint10 = (Point)this.mProjectedPoints.get(size - 1);
            // mLineBounds collects the points walked since the last emitted vertex. If that box
            // misses the visible rect, screenPoint0 is cleared, and the next visible run starts
            // again from the preceding point.
            this.mLineBounds.set(screenPoint10.x, screenPoint10.y, screenPoint10.x, screenPoint10.y);
            Point screenPoint1 = screenPoint10;

            // walk from the last point to the first, skipping segments outside the visible area
            for(int step = 1; step < size; ++step) {
               screenPoint10 = (Point)this.mProjectedPoints.get(size - 1 - step);
               this.mLineBounds.union(screenPoint10.x, screenPoint10.y);
               if(!Rect.intersects(rect, this.mLineBounds)) {
                  screenPoint0 = null;
               } else {
                  if(screenPoint0 == null) {
                     screenPoint0 = p.toPixelsFromProjected(screenPoint1, this.mTempPoint0);
                  }

                  Point screenPoint2 = p.toPixelsFromProjected(screenPoint10, this.mTempPoint1);
                  // Manhattan length in screen pixels; steps of 1 or less are merged into the next
                  // step rather than drawn. For example, (100,100) to (101,100) is skipped, while
                  // (100,100) to (101,101) is drawn.
                  int segmentLength = Math.abs(screenPoint2.x - screenPoint0.x) + Math.abs(screenPoint2.y - screenPoint0.y);
                  if(segmentLength > 1) {
                     int pos = vertexCount;
                     this.mLineBuffer[pos++] = (float)screenPoint0.x;
                     this.mLineBuffer[pos++] = (float)screenPoint0.y;
                     if(p instanceof RotatedMapProjection) {
                        float[] wrappedPath = ((RotatedMapProjection)p).computeWrappedPath(screenPoint0, screenPoint1, screenPoint2, screenPoint10);
                        if(wrappedPath != null) {
                           // Grows the buffer before the loop below writes four floats per wrapped
                           // point, plus the closing pair.
                           if(wrappedPath.length * 2 + pos + 2 > this.mLineBuffer.length) {
                              this.mLineBuffer = Arrays.copyOf(this.mLineBuffer, wrappedPath.length * 2 + pos + 2);
                           }

                           // each intermediate point ends one line and starts the next
                           for(int pathIndex = 0; pathIndex < wrappedPath.length; pathIndex += 2) {
                              this.mLineBuffer[pos++] = wrappedPath[pathIndex];
                              this.mLineBuffer[pos++] = wrappedPath[pathIndex + 1];
                              this.mLineBuffer[pos++] = wrappedPath[pathIndex];
                              this.mLineBuffer[pos++] = wrappedPath[pathIndex + 1];
                           }
                        }
                     }

                     this.mLineBuffer[pos++] = (float)screenPoint2.x;
                     this.mLineBuffer[pos++] = (float)screenPoint2.y;
                     // vertexCount counts floats, not points. Each drawn line takes four entries,
                     // which is the count drawLines expects.
                     vertexCount = pos;
                     screenPoint0.x = screenPoint2.x;
                     screenPoint0.y = screenPoint2.y;
                     this.mLineBounds.set(screenPoint10.x, screenPoint10.y, screenPoint10.x, screenPoint10.y);
                  } else {
                     // Keeps the previous point as the segment start, so the skipped pixel is
                     // folded into the next step.
                     screenPoint10 = screenPoint1;
                  }
               }

               screenPoint1 = screenPoint10;
            }

            canvas.isHardwareAccelerated();
            canvas.drawLines(this.mLineBuffer, 0, vertexCount, this.mPaint);

            if(this.route.mode == 1 && this.highlighted.booleanValue()) {
               int oldColor = this.mPaint.getColor();
               this.mPaint.setColor(-16776961);
               float oldStroke = this.mPaint.getStrokeWidth();
               // Pass thinned by 40% only when the stroke exceeds 4. For example, 10 becomes 6,
               // and a stroke of 4 or less is redrawn at full width.
               if(oldStroke > 4.0F) {
                  this.mPaint.setStrokeWidth(oldStroke - 4.0F * oldStroke / 10.0F);
               }

               canvas.drawLines(this.mLineBuffer, 0, vertexCount, this.mPaint);
               // Colour and width are restored so the next frame starts from the base paint.
               this.mPaint.setColor(oldColor);
               this.mPaint.setStrokeWidth(oldStroke);
            } else if(this.route.mode == 1 && this.finished.booleanValue()) {
               int oldColor = this.mPaint.getColor();
               this.mPaint.setColor(-1);
               float oldStroke = this.mPaint.getStrokeWidth();
               // Unlike the highlight pass, the finished pass is drawn only when the stroke
               // exceeds 4.
               if(oldStroke > 4.0F) {
                  this.mPaint.setStrokeWidth(oldStroke - 4.0F * oldStroke / 10.0F);
                  canvas.drawLines(this.mLineBuffer, 0, vertexCount, this.mPaint);
               }

               this.mPaint.setColor(oldColor);
               this.mPaint.setStrokeWidth(oldStroke);
            }

         }
      }
   }

   public final void setRoute(RoutePlanner route) {
      this.route = route;
      if(this.route.mode == 0) {
         // Code 6 is not matched in colorForCode, so mode-0 lines take its default colour.
         this.setColor(RouteMarker.colorForCode(6));
         this.setInfoWindow((org.osmdroid.bonuspack.overlays.InfoWindow)null);
      } else {
         this.setColor(RouteMarker.colorForCode(this.route.route.status));
         this.setInfoWindow(new QuickInfoBalloon2(LayoutIds.quick_info_marker, route.mapView));
         // In mode 1 the line's status colour, balloon and enabled state all follow the route
         // record.
         this.setEnabled(this.route.route.isEnabled());
      }

   }

   public final void setHighlighted(boolean h) {
      this.highlighted = Boolean.valueOf(h);
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent tap, org.osmdroid.views.MapView mapView) {
      GeoPoint gp = (GeoPoint)mapView.getProjection().fromPixels((int)tap.getX(), (int)tap.getY(), (GeoPoint)null);
      // The tap counts when it lies within the stroke width plus 10 pixels of the line.
      boolean result = this.isCloseTo(gp, this.mPaint.getStrokeWidth() + 10.0F, mapView);
      if(result) {
         if(this.route.mode == 0) {
            RoutePlanner session = RouteManager.getInstance().session;
            // Connector i joins stopMarkers i and i+1. For example, tapping connector 1 uses stops
            // at list positions 1 and 2. The new stop goes in at position 2 and is labelled 3, and
            // the old next stop becomes label 4.
            int segmentIndex = session.connectorLines.indexOf(this);
            int index = segmentIndex + 1;
            RouteMarker previousMarker = (RouteMarker)session.stopMarkers.get(segmentIndex);
            RouteMarker nextMarker = (RouteMarker)session.stopMarkers.get(index);
            MarkerManager.getInstance(session.context, (org.osmdroid.views.MapView)null);
            GCWaypoint newWaypoint = MarkerManager.createMarker(gp);
            RouteMarker newMarker = new RouteMarker(session.mapView, newWaypoint, index + 1);
            session.stopMarkers.add(index, newMarker);
            // This segment is cut back to run from the previous stop to the tap point, and the new
            // segment below covers the tap point to the next stop.
            List connectors = this.getPoints();
            connectors.clear();
            this.setPoints(connectors);
            connectors.add(previousMarker.updatePosition());
            // The returned point is not kept, but the call refreshes the next stop's cached
            // position field.
            nextMarker.updatePosition();
            connectors.add(gp);
            this.setPoints(connectors);
            // Inserted right after this segment in connectorLines, so connector positions stay
            // parallel to stop positions.
            RouteSegment newSegment = new RouteSegment(session.context, gp, ((RouteMarker)session.stopMarkers.get(index + 1)).getPosition(), session);
            session.connectorLines.add(index, newSegment);
            // Only the new stop and the following stop get fresh distance, bearing and labels
            // here; updateTotals and redraw run afterwards.
            newMarker.distance = previousMarker.getPosition().distanceTo(gp);
            newMarker.direction = previousMarker.getPosition().bearingTo(gp);
            newMarker.setIndex(index + 1);
            nextMarker.distance = gp.distanceTo(nextMarker.getPosition());
            nextMarker.direction = gp.bearingTo(nextMarker.getPosition());
            nextMarker.setIndex(index + 2);
            session.updateTotals();
            session.redraw();
            newMarker.showInfoWindow();
         } else if(this.mInfoWindow != null) {
            this.collector = ResultCollector.getInstance(ApplicationContextProvider.getAppContext(), mapView);
            this.collector.collectMarkerResults(gp, mapView, this.route.route);
            this.mInfoWindow.open(this, gp, 0, 0);
         }
      }

      return result;
   }
}
