/*
 * Map marker for one stop of a route session. It wraps a GCWaypoint and builds its icon from a
 * drawable chosen by the session's mode, the stop's index and a colour code, then draws a stop
 * number or distance and bearing text onto it. It also handles its own taps and drags. The indexed
 * constructor and assignRoute set route before building icons, because createIcon, getIconResId,
 * createNumberedIcon and setIndex all read route.mode. Drags run through onTouchEvent, which calls
 * the attached drag listener, and those listeners hand the stop to RouteManager's session.
 */
package com.ixvimex.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DimenIds;
import com.lanritix.LayoutIds;
import com.lanritix.QuickInfoWindow;
import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.ImageUtils;
import com.ixvimex.support.ResultCollector;
import com.ixvimex.support.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class RouteMarker extends org.osmdroid.bonuspack.overlays.Marker {
   /**
    * Stop number, counted from 1: getIconResId treats 1 as the first stop and stopMarkers.size()
    * as the last, and the numbered icon prints it.
    */
   public int index;
   public GCWaypoint waypoint;
   public Boolean active;
   public RoutePlanner route;
   /**
    * Bearing from the previous stop. In mode 0, stops after the first show it as text on their
    * icon; RouteSegment sets it before calling setIndex so the redrawn icon shows the new value.
    */
   public double direction;
   public static Comparator indexComparator = new MarkerIndexComparator();
   /**
    * Distance from the previous stop, drawn next to direction on mode-0 icons for stops numbered 2
    * and up.
    */
   public float distance;
   org.osmdroid.views.MapView mapView;
   /**
    * Last point computed by updatePosition; both drag listeners write it back with setPosition
    * when a drag ends.
    */
   GeoPoint position;
   private ResultCollector editor;
   /**
    * Move events seen in the current drag; onTouchEvent resets it on release.
    */
   int dragTicks = 0;
   /**
    * Raised by the drag-start listeners; RouteMarkerDragListener clears it the first time it
    * shifts the anchor during a drag.
    */
   boolean dragging = false;
   /**
    * Screen density shared by every marker, read from the default display on first construction; 0
    * means not read yet. Values above 10 select doubled sizes and _2x drawables.
    */
   static float density = 0.0F;

   private RouteMarker(org.osmdroid.views.MapView mapView) {
      super(mapView);
      // Only the first marker created fills density. Both public constructors set direction,
      // distance and active again, so every instance gets those values whether or not this branch
      // runs.
      if(density == 0.0F) {
         DisplayMetrics metrics = new DisplayMetrics();
         ((WindowManager)ApplicationContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
         density = metrics.density;
         this.direction = 0.0D;
         this.distance = 0.0F;
         this.active = Boolean.valueOf(false);
      }

   }

   public RouteMarker(org.osmdroid.views.MapView mapView, GCWaypoint marker) {
      // route stays null with this constructor, so setIndex, getIconResId and createNumberedIcon
      // need assignRoute first. This form also sets no icon and attaches the simple drag listener.
      this(mapView);
      this.mapView = mapView;
      this.waypoint = marker;
      this.active = Boolean.valueOf(false);
      GeoPoint position = new GeoPoint(marker.latitude, marker.longitude, marker.altitude);
      this.direction = 0.0D;
      this.distance = 0.0F;
      this.setPosition(position);
      this.position = position;
      this.setTitle(this.waypoint.name);
      this.setSnippet("At coordinates: " + position.getLongitude() + " , " + position.getLatitude());
      this.setOnMarkerDragListener(new RouteMarkerSimpleDragListener(this));
   }

   public RouteMarker(org.osmdroid.views.MapView mapView, GCWaypoint marker, int index) {
      this(mapView);
      this.mapView = mapView;
      this.waypoint = marker;
      this.active = Boolean.valueOf(false);
      GeoPoint position = new GeoPoint(marker.latitude, marker.longitude, marker.altitude);
      this.direction = 0.0D;
      this.distance = 0.0F;
      // Taken from the session before createIcon runs, because createIcon and getIconResId read
      // route.mode.
      this.route = RouteManager.getInstance().session;
      this.setPosition(position);
      this.position = position;
      this.setTitle(this.waypoint.name);
      this.setSnippet("At coordinates: " + position.getLongitude() + " , " + position.getLatitude());
      this.setAnchor(0.46F, 0.7F);
      this.setIcon(this.createIcon(marker, index));
      this.setInfoWindow(new QuickInfoWindow(LayoutIds.quick_info_stop, mapView));
      // Runs after setIcon so the bounds match the new icon's size.
      this.updateIconBounds();
      this.setDraggable(true);
      this.setOnMarkerDragListener(new RouteMarkerDragListener(this));
      this.setOnMarkerClickListener(new RouteMarkerFilter(this));
   }

   public static BitmapDrawable createDistanceIcon(int resId, String distance, String direction) {
      Bitmap bMap = BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), resId);
      // Copied into a mutable ARGB_8888 bitmap so a Canvas can draw on it; the decoded resource is
      // not drawn on directly.
      bMap = bMap.copy(Bitmap.Config.ARGB_8888, true);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(-16777216);
      // 12 scaled pixels, so the text follows the user's font-size setting.
      float textSize = 12.0F * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity;
      paint.setTextSize(textSize);
      paint.setFakeBoldText(true);
      Canvas canvas = new Canvas(bMap);
      // Integer positions. For a 100×70 bitmap, the distance is drawn at (10, 35) and the
      // direction at (20, 20), i.e. 70 / 3.5, so the bearing sits above the distance.
      canvas.drawText(distance, bMap.getWidth() / 10, bMap.getHeight() / 2, paint);
      canvas.drawText(direction, bMap.getWidth() / 5, (int)(bMap.getHeight() / 3.5D), paint);
      return new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), bMap);
   }

   private Drawable createIcon(GCWaypoint marker, int stopIndex) {
      Context context = ApplicationContextProvider.getAppContext();
      int width;
      int height;
      // The same density-above-10 rule picks doubled sizes in createThumbnail and _2x names in
      // getIconResId. Keep all three in step.
      if((double)density > 10.0D) {
         width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width) * 2;
         height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height) * 2;
      } else {
         width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width);
         height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height);
      }

      // Ensures a T_-prefixed thumbnail of the waypoint photo exists. If the decoded thumbnail is
      // shorter than the target height, it is rebuilt once at the current size. An IOException is
      // logged and the icon is still built.
      if(marker.photoFileName != null) {
         String fileName = AppConstants.imagesDir + "/T_" + marker.photoFileName;
         File file = new File(fileName);
         if(!file.exists()) {
            createThumbnail(marker.photoFileName);
         }

         try {
            Bitmap bitmap = ImageUtils.decodeScaledBitmap(fileName, width, height);
            if(bitmap.getHeight() < height) {
               createThumbnail(marker.photoFileName);
               bitmap = ImageUtils.decodeScaledBitmap(fileName, width, height);
            }
         } catch (IOException ex) {
            ex.printStackTrace();
            Log.i("GCMarker getMarkerIcon: ", "Problem while calling getCorrectlyOrientedImage");
         }
      }

      // Mode 0: stops numbered 2 and up get the distance/bearing icon, and stop 1 gets a numbered
      // icon. Every other mode gets a numbered icon. For example, mode 0 with stopIndex 3 draws
      // distance text on the "distance" drawable, while stopIndex 1 prints "1" on "route_editing".
      return this.route.mode == 0?(stopIndex > 1?createDistanceIcon(this.getIconResId(marker.color, stopIndex), Utility.distanceString(this.distance, false), Utility.directionString(this.direction, false)):this.createNumberedIcon(this.getIconResId(marker.color, stopIndex), String.format("%d", new Object[]{Integer.valueOf(stopIndex)}))):this.createNumberedIcon(this.getIconResId(marker.color, stopIndex), String.format("%d", new Object[]{Integer.valueOf(stopIndex)}));
   }

   /**
    * Uses the same status codes as getIconResId's colour switch. Codes other than 1, 2, 3, 5, 7
    * and 8, such as 4 or the 6 that RouteSegment passes in mode 0, fall to the default colour.
    */
   public static int colorForCode(int statusCode) {
      int color = -65281;
      switch(statusCode) {
      case 1:
         color = -65536;
         break;
      case 2:
         color = -256;
         break;
      case 3:
         color = -16711936;
         break;
      default:
         color = -65281;
         break;
      case 5:
         color = -16711681;
         break;
      case 7:
         color = -1;
         break;
      case 8:
         color = -16777216;
      }

      return color;
   }

   /**
    * Writes imagesDir/T_<fileName> from imagesDir/<fileName>, sized exactly like the icons in
    * createIcon.
    */
   private static void createThumbnail(String fileName) {
      Context context = ApplicationContextProvider.getAppContext();
      int width;
      int height;
      if((double)density > 10.0D) {
         width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width) * 2;
         height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height) * 2;
      } else {
         width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width);
         height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height);
      }

      String origPath = AppConstants.imagesDir + "/" + fileName;
      String thumbPath = AppConstants.imagesDir + "/T_" + fileName;
      int exifOrientation = ExifInterface.ORIENTATION_NORMAL;

      try {
         ExifInterface exif = new ExifInterface(origPath);
         // If the EXIF data can't be read, the orientation stays ORIENTATION_NORMAL and the
         // thumbnail is still written.
         exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      Bitmap originalBitmap = BitmapFactory.decodeFile(origPath);
      // An undecodable or missing original leaves no thumbnail, and createIcon's decode then works
      // on whatever is at that path.
      if(originalBitmap == null) {
         return;
      }
      // Scales to the exact width and height, so the aspect ratio is not kept; the EXIF
      // orientation is passed on when saving.
      Bitmap thumbBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
      ImageUtils.saveBitmapJpeg(thumbBitmap, thumbPath, exifOrientation);
   }

   /**
    * Resolves a drawable name from the route's mode and state and returns its resource id.
    * Resources.getIdentifier returns 0 when no drawable has that name.
    */
   public final int getIconResId(int color, int index) {
      String iconName;
      Context context = ApplicationContextProvider.getAppContext();
      String suffix;
      // The branches are tried in order. Mode 0 depends only on index. Mode 1 active picks the
      // target or active drawable. Mode 1 inactive gives the last stop the target drawable.
      // Everything else falls to the colour switch. For example, with 4 stops in mode 1, an
      // inactive stop 4 gets "route_target", or "route_target_2x" at densities above 10.
      if(this.route.mode == 0) {
         if(index == 1) {
            iconName = "route_editing";
         } else {
            iconName = "distance";
         }
      } else if(this.route.mode == 1 && this.active.booleanValue()) {
         if(this.route.stopMarkers.size() == index) {
            iconName = "route_target_active";
         } else {
            iconName = "route_active";
         }
      } else if(this.route.mode == 1 && this.route.stopMarkers.size() == index) {
         iconName = "route_target";
      } else {
         switch(color) {
         case 1:
            iconName = "route_red";
            break;
         case 2:
            iconName = "route_yellow";
            break;
         case 3:
            iconName = "route_green";
            break;
         default:
            iconName = "route_magenta";
            break;
         case 5:
            iconName = "route_cyan";
            break;
         case 7:
            iconName = "route_white";
            break;
         case 8:
            iconName = "route_black";
         }
      }

      if((double)density > 10.0D) {
         suffix = iconName + "_2x";
      } else {
         suffix = iconName;
      }

      int resId = context.getResources().getIdentifier(suffix, "drawable", context.getPackageName());
      return resId;
   }

   public final BitmapDrawable createNumberedIcon(int resId, String number) {
      Bitmap bMap = BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), resId);
      bMap = bMap.copy(Bitmap.Config.ARGB_8888, true);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      // Read as (active and mode 1) or mode 0: those icons get the first paint colour, and all
      // others get the second.
      if(this.active.booleanValue() && this.route.mode == 1 || this.route.mode == 0) {
         paint.setColor(-1);
      } else {
         paint.setColor(-16777216);
      }

      // 15 scaled pixels. For a 90×54 bitmap the number starts at x 30, and the baseline sits at y
      // 20 (54 / 2.7).
      float textSize = 15.0F * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity;
      paint.setTextSize(textSize);
      paint.setFakeBoldText(true);
      Canvas canvas = new Canvas(bMap);
      canvas.drawText(number, bMap.getWidth() / 3, (int)(bMap.getHeight() / 2.7D), paint);
      return new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), bMap);
   }

   /**
    * While dragged, the position is read one intrinsic icon height above mPositionPixels on screen. Otherwise it
    * comes from getPosition().
    */
   public final GeoPoint updatePosition() {
      if(this.mIsDragged) {
         float factor = 1.0F;
         int dy = (int)(factor * (float)this.mIcon.getIntrinsicHeight());
         org.osmdroid.views.Projection pj = this.mapView.getProjection();
         // pj.fromPixels converts back to a map point while dragging, so the cached position
         // tracks the finger rather than the marker's last committed point.
         this.position = (GeoPoint)pj.fromPixels(this.mPositionPixels.x, this.mPositionPixels.y - dy, (GeoPoint)null);
      } else {
         this.position = this.getPosition();
      }

      return this.position;
   }

   /**
    * The stop's point, as updatePosition gives it.
    */
   public final GeoPoint getPoint() {
      return this.updatePosition();
   }

   /**
    * Takes the stop off the map: its balloon is closed and the overlay removed.
    */
   public final void removeFromMap(org.osmdroid.views.MapView mapView) {
      this.closeInfoWindow();
      mapView.getOverlays().remove(this);
   }

   /**
    * Takes the stop's overlay out of the list, so that redraw adds it again after the connectors
    * and no stop is listed twice.
    */
   public final void updateOverlay(org.osmdroid.views.MapView mapView) {
      mapView.getOverlays().remove(this);
   }

   /**
    * The description of the stop's waypoint.
    */
   public final String getDescription() {
      return this.waypoint.description;
   }

   /**
    * Rebuilds the icon with the same mode and index rule as createIcon but skips the photo
    * thumbnail step. Set distance and direction before calling it, because mode-0 icons for stops
    * 2 and up print them.
    */
   public final void setIndex(int index) {
      this.index = index;
      if(this.route.mode == 0) {
         if(index > 1) {
            this.setIcon(createDistanceIcon(this.getIconResId(this.waypoint.color, index), Utility.distanceString(this.distance, false), Utility.directionString(this.direction, false)));
         } else {
            this.setIcon(this.createNumberedIcon(this.getIconResId(this.waypoint.color, index), String.format("%d", new Object[]{Integer.valueOf(index)})));
         }
      } else {
         this.setIcon(this.createNumberedIcon(this.getIconResId(this.waypoint.color, index), String.format("%d", new Object[]{Integer.valueOf(index)})));
      }

   }

   /**
    * Sets route and waypoint.color before createIcon so the mode check and the colour switch both
    * use the new session. Mode 0 gives a draggable stop with the stop balloon. Other modes give a
    * fixed marker whose enabled state follows the route.
    */
   public final void assignRoute(RoutePlanner session, int index) {
      this.index = index;
      this.route = session;
      this.waypoint.color = session.route.status;
      if(this.route.mode == 0) {
         this.setAnchor(0.46F, 0.7F);
         this.setIcon(this.createIcon(this.waypoint, index));
         this.setInfoWindow(new QuickInfoWindow(LayoutIds.quick_info_stop, this.mapView));
         this.updateIconBounds();
         this.setDraggable(true);
      } else {
         this.setAnchor(0.46F, 0.7F);
         this.setIcon(this.createIcon(this.waypoint, index));
         this.setInfoWindow(new QuickInfoWindow(LayoutIds.quick_info_marker, this.mapView));
         this.updateIconBounds();
         this.setDraggable(false);
         this.setEnabled(session.route.isEnabled());
      }

   }

   public final void setActive(boolean active) {
      this.active = Boolean.valueOf(active);
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent tap, org.osmdroid.views.MapView mapView) {
      // Uses the superclass's MotionEvent hit test; the tapped map point is computed even on a
      // miss but used only on a hit.
      boolean result = this.hitTest(tap, mapView);
      GeoPoint gp = (GeoPoint)mapView.getProjection().fromPixels((int)tap.getX(), (int)tap.getY(), (GeoPoint)null);
      if(result) {
         // A new ResultCollector is fetched only while the balloon is closed; a tap on an open
         // balloon reuses the one kept in editor.
         if(!this.isInfoWindowShown()) {
            this.editor = ResultCollector.getInstance(ApplicationContextProvider.getAppContext(), mapView);
         }

         this.editor.collectMarkerResults(gp, mapView, this.route.route);
         this.showInfoWindow();
      }

      return result;
   }

   @Override
   public final boolean onLongPress(MotionEvent tap, org.osmdroid.views.MapView mapView) {
      // Returning false leaves long presses for other overlays.
      return false;
   }

   /**
    * Compares the tapped point, offset from mPositionPixels and the projection's screen rect, with the icon
    * bounds.
    */
   public final boolean hitTest(GeoPoint gp, org.osmdroid.views.MapView mapView) {
      Point poc = new Point();
      org.osmdroid.views.Projection projection = mapView.getProjection();
      projection.toPixels(gp, poc);
      // Refreshes mPositionPixels from mPosition as a side effect, which the drag code reads
      // later.
      projection.toPixels(this.mPosition, this.mPositionPixels);
      Rect r = projection.getIntrinsicScreenRect();
      // Offsets the tap from the marker's pixel position, shifted by the screen rect's corner. For
      // example, a marker at (200, 300) and a tap at (205, 290) with a zero rect corner test (5,
      // -10) against the icon bounds.
      int dx = 0 - this.mPositionPixels.x + r.left + poc.x;
      int dy = 0 - this.mPositionPixels.y + r.top + poc.y;
      boolean contains = this.mIcon.getBounds().contains(dx, dy);
      return contains;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event, org.osmdroid.views.MapView mapView) {
      boolean result = false;
      if(this.mDraggable && this.mIsDragged) {
         // Action 1 is MotionEvent.ACTION_UP: it ends the drag, clears the tick count and fires
         // onMarkerDragEnd.
         if(event.getAction() == 1) {
            this.dragTicks = 0;
            this.mIsDragged = false;
            if(this.mOnMarkerDragListener != null) {
               this.mOnMarkerDragListener.onMarkerDragEnd(this);
            }

            result = true;
         } else if(event.getAction() == 2) {
            ++this.dragTicks;
            this.moveToEventPosition(event, mapView);
            if(this.dragTicks > 7) {
               this.closeInfoWindow();
               if(this.mOnMarkerDragListener != null) {
                  this.mOnMarkerDragListener.onMarkerDrag(this);
               }
            }

            result = true;
         }
      } else if(event.getAction() == 0 && this.mDraggable) {
         result = this.hitTest(event, mapView);
         if(result) {
            if(!this.isInfoWindowShown()) {
               this.showInfoWindow();
            }

            this.mIsDragged = true;
            if(this.mOnMarkerDragListener != null) {
               this.mOnMarkerDragListener.onMarkerDragStart(this);
            }

            this.moveToEventPosition(event, mapView);
         }
      }

      return result;
   }

   /**
    * The index is taken from the argument, not the field. Coordinates come from getPosition rather
    * than updatePosition, and a JSONException is printed while the fields already added are
    * returned.
    */
   public final JSONObject toJson(int index) {
      JSONObject result = new JSONObject();

      try {
         result.put("id", this.waypoint.databaseId);
         result.put("index", index);
         result.put("latitude", this.getPosition().getLatitude());
         result.put("longitude", this.getPosition().getLongitude());
         result.put("altitude", this.getPosition().getAltitude());
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return result;
   }
}
