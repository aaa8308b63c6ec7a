/*
 * Record for a stored route or track, used through the RecordItem accessors. It holds metadata,
 * start and end times, distance and time totals, next-stop data, and lists of points. The point
 * list is created on first addPoint. enabled is kept as an int, 1 or 0, and read as a boolean
 * through isEnabled and setEnabled.
 */
package com.ixvimex.data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public final class Track implements RecordItem {
   public String name;
   public float averageSpeed;
   public long remainingDistance;
   public float averageFuel;
   public boolean visible;
   public Timestamp startDate;
   public Timestamp endDate;
   public String description;
   public int activeStop;
   int pointCount;
   int nodeCount;
   public long distanceTotal;
   public long timeTotal;
   public long nextStopDistance;
   public float nextStopBearing;
   public ArrayList<Long> trackPoints;
   public ArrayList points;
   ArrayList markers;
   /**
    * Nothing in Track assigns type, so getType returns 0, the int default.
    */
   private int type;
   /**
    * Stored as 1 or 0; isEnabled counts only 1 as enabled.
    */
   int enabled;
   public int status;
   public int mode;
   String folderName;
   String fileName;
   public long id;
   Timestamp createdAt;
   /**
    * Set on routes read from a file, whose stops still have to be stored and linked.
    */
   public boolean pendingUpdate;

   /**
    * New tracks: id -1, enabled, status 1, mode 1, start and end dates now, and distance and
    * time totals 0. The name is "R_" plus the current date text.
    */
   public Track() {
      this.markers = null;
      this.trackPoints = null;
      this.id = -1L;
      this.enabled = 1;
      this.status = 1;
      this.mode = 1;
      Date dt = new Date();
      this.name = "R_" + dt.toString();
      this.startDate = new Timestamp(dt.getTime());
      this.endDate = new Timestamp(dt.getTime());
      this.setDistanceTotal(Long.valueOf(0L));
      this.setTimeTotal(Long.valueOf(0L));
      // Placeholder text until a real description is set.
      this.description = "< Insert here the extended description >";
      this.activeStop = 0;
   }

   @Override
   public final int getType() {
      return this.type;
   }

   /**
    * Creates the list on first use, so points stays null for a track that never receives a point.
    */
   public final void addPoint(TrackPoint point) {
      if(this.points == null) {
         this.points = new ArrayList();
      }

      this.points.add(point);
   }

   public final void setDistanceTotal(Long distanceTotal) {
      this.distanceTotal = distanceTotal.longValue();
   }

   public final void setEnabled(boolean enabled) {
      if(enabled) {
         this.enabled = 1;
      } else {
         this.enabled = 0;
      }

   }

   @Override
   public final long getId() {
      return this.id;
   }

   public final void setTimeTotal(Long timeTotal) {
      this.timeTotal = timeTotal.longValue();
   }

   public final boolean isEnabled() {
      return this.enabled == 1;
   }

   @Override
   public final int getStatus() {
      return this.status;
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final String getDescription() {
      return this.description;
   }
}
