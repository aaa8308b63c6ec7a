/*
 * Builds running statistics for a recorded track as location fixes arrive. processPoint either
 * drops a fix that adds little to the last accepted one, or adds its slope-corrected distance to
 * the totals and updates km and mile splits, moving time, top speed, altitude extremes and binned
 * ascent and descent. Fields carry state between calls: lastLocation and prevLocation hold the
 * last segment, and the altRef fields hold the reference for the next altitude bin. setTrackId
 * should run before processing a resumed track, so the newest stored point becomes lastLocation
 * instead of the next fix starting a fresh track.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.StringIds;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public final class Track2 implements RecordItem {

	public String name;
	public String description;
	public Timestamp startTime;
	public int visibleFlag;
	public int lineWidth;
	public int colorIndex;
	public Timestamp endTime;
	public float maxSpeed = 0;
	public ArrayList points;
	public ArrayList segments;
	public boolean dirty;

	float startSpeed = 0;
	float prevSpeed = 0;
	public long lastKilometerTime = 0;
	public long lastMileTime = 0;
	public float lastKmSplitTime = 0;
	public float lastMileSplitTime = 0;
	/**
	 * Starts at Float.MAX_VALUE so the first completed split is always lower and is kept.
	 */
	public float minKmSplitTime = Float.MAX_VALUE;
	public float minMileSplitTime = Float.MAX_VALUE;

	/**
	 * Float.MAX_VALUE marks an altitude field as not yet set; the altitude code below checks for
	 * it before using the value.
	 */
	private float prevFilteredAltitude = Float.MAX_VALUE;
	private float prevAltitude = Float.MAX_VALUE;
	
	public float totalDistance = 0;
	private float segmentDistance = 0;
	
	int kmCount = 0;
	int mileCount = 0;
	public float avgKmTime = 0;
	public float avgMileTime = 0;

	private long lastMovingTime = 0;
	public long movingTime = 0;

	private long lastAltitudeTime = 0;
	
	public float lastAltitude = Float.MAX_VALUE;
	public float firstAltitude = Float.MAX_VALUE;
	public float minAltitude = Float.MAX_VALUE;
	public float maxAltitude = Float.MAX_VALUE;
	private float altRefAltitude = Float.MAX_VALUE;
	
	public float totalDescent = 0;
	public float totalAscent = 0;
	public long descentTime = 0;
	public long ascentTime = 0;
	public float ascentDistance = 0;
	public float descentDistance = 0;

	public long trackId = -1;

	private Location prevLocation;
	private Location altRefLocation;
	private Location lastLocation;	
	ArrayList bufferedPoints;
	
	/**
	 * Start and end times both begin at the same instant, so getDuration is 0 until a processed
	 * point moves endTime. Through setStartTime the km and mile split clocks also start here.
	 */
	public Track2() {
		
		java.util.Date date= new java.util.Date();
		setStartTime(new Timestamp(date.getTime()));
		endTime = new Timestamp(date.getTime());
		visibleFlag = 1;
		lineWidth = 1;
		colorIndex = 4;
		name = date.toString();
		// colorIndex 4 makes getColor return blue.
		description = ApplicationContextProvider.getAppContext().getResources().getString(StringIds.default_track_description); 
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public long getId() {
		return trackId;
	}
	
	/**
	 * Looks up the newest row of track_point for this id, ordered by timestamp with limit 1, and
	 * resumes from it. If the track has no stored points, lastLocation stays as it was.
	 */
	public void setTrackId(long trackId) {
		this.trackId = trackId;

		String selection = "track_id= ?";
        String[] selectionArgs = {String.valueOf(trackId)};
        String orderBy = "timestamp desc";
        String limit = "1";
		Cursor c = TrackDatabase.getInstance(ApplicationContextProvider.getAppContext()).getReadableDatabase().query("track_point", null, selection, selectionArgs, null, null, orderBy, limit);
		TrackPointCursor c2 = new TrackPointCursor(c);
		c2.moveToFirst();
		if (c2.getCount() > 0) {
			lastLocation = c2.getTrackPoint();
		}
		c2.close();
	}

	/**
	 * Creates the list on first use and appends in call order; processPoint does not call this, so
	 * callers add accepted points themselves.
	 */
	public void addPoint(TrackPoint p) {
		if (points == null) {
			points = new ArrayList();
		}
		
		points.add(p);
	}
	
	public boolean isVisible() {
		return (visibleFlag == 1);
	}
	@Override
	public int getStatus() {
		return colorIndex;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Indexes 1 to 7 choose a colour; any other value falls back to blue.
	 */
	public int getColor() {
		int col = Color.BLUE;
		switch (colorIndex) {
		case 1 : 
			col = Color.RED;
			break;
		case 2 : 
			col = Color.YELLOW;
			break;
		case 3 :
			col = Color.GREEN;
			break;
		case 4 :
			col = Color.BLUE;
			break;
		case 5 :
			col = Color.MAGENTA;
			break;
		case 6 :
			col = Color.WHITE;
			break;
		case 7 :
			col = Color.BLACK;
			break;
		}
		return col;
	}
	
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
		// Resets both split clocks, so the first km and mile splits are measured from this start
		// time.
		this.lastKilometerTime = startTime.getTime();	
		this.lastMileTime = startTime.getTime();	
	}
	
	public void setVisible(boolean visible) {
		if (visible) {
			this.visibleFlag = 1;
		} else {
			this.visibleFlag = 0;
		}
	}

	public float getAltitudeRange() {
		float range = 0;
		// Returns 0 until some distance has been added, even if altitudes were already recorded.
		if (this.totalDistance > 0) {
			range = maxAltitude - minAltitude;
		}
		return range;
	}
	
	public long getDuration() {
		long time = 0;
	    if (endTime != null && startTime != null) {
	    	time = endTime.getTime() - startTime.getTime();
	    }
	    return time;
	}

	/**
	 * Total metres over whole seconds of duration, e.g. 5000 m over 1,000,000 ms is 5000 / 1000 =
	 * 5.
	 */
	public float getAverageSpeed() {
		float spd = 0;
	    if (this.getDuration() > 0 && this.getDuration() > 0) {
	    	spd = (float) (this.totalDistance / (this.getDuration() / 1000));
	    }
	    return spd;
	}
	

	
	/**
	 * Returns true when the point was accepted and folded into the statistics, false when the
	 * filter dropped it.
	 */
	public boolean processPoint(TrackPoint p, boolean startTracking) {
		boolean addedPoint = false;
		if (lastLocation == null) {
		
			// The first point gets segment index 1; later accepted points get 0.
			p.segmentIndex = 1;
			p.cumulativeDistance = 0;
			p.distance = p.getSpeed();
			startSpeed = p.getSpeed();
			prevSpeed = p.getSpeed();
			totalDistance = 0;
			maxSpeed = p.getSpeed();
			// The first fix's altitude counts as the later ones do below.
			if (p.hasAltitude() && (p.getSpeed() > 0 || !p.hasSpeed()) && p.getAltitude() != 0) {
				firstAltitude = minAltitude = maxAltitude = (float) p.getAltitude();
			}

			lastLocation = new Location(p);
			prevLocation = null;
			addedPoint = true;
			
		} else {
			// unless tracking was just started, skip points that are close to the last one
			// and keep about the same speed, altitude and bearing
			boolean tracking = false;
			if (! startTracking) {
				// A fix 150 m or more from the last one is always kept. A closer fix is kept when
				// there is only one earlier point, or when speed changes by 3 or more or altitude
				// by 10 or more.
				if (lastLocation != null && p.distanceTo(lastLocation) < 150) {
					if (prevLocation != null 
							&& Math.abs(p.getSpeed() - lastLocation.getSpeed()) < 3
							&& Math.abs(p.getAltitude() - lastLocation.getAltitude()) < 10) 
					{
						// keep the point only if its bearing differs from the one of the previous segment
						double bearing1 = Math.atan2(lastLocation.getLatitude() - prevLocation.getLatitude(), lastLocation.getLongitude() - prevLocation.getLongitude());
						double bearing2 = Math.atan2(p.getLatitude() - lastLocation.getLatitude(), p.getLongitude() - lastLocation.getLongitude());
						double diff = Math.abs(bearing1 - bearing2);
						if (diff > (2.0 * Math.PI)) {
							diff -= (2.0 * Math.PI);
						}
						if (diff >= 0.06) {
							tracking = true;
						}
					} else {
						tracking = true;
					}
				} else {
					tracking = true;
				}
			} else {
				tracking = true;
			}

			if (tracking == true) {
			
			p.segmentIndex = 0;
		
			double altitudeDiff = 0;
			double laltd = 0;
			// Straight-line distance in metres from the last accepted fix; slope corrections below
			// may lengthen it.
			float dist = p.distanceTo(lastLocation);
			p.cumulativeDistance = dist;
	
			// Without a speed reading, p.distance keeps whatever value it already had.
			if (p.hasSpeed()) {
				p.distance = p.getSpeed()  ;
			} 
			
			float currentSpeed = (float) p.distance;
			endTime = p.getTimestamp();

			if (p.hasAltitude() && p.getAltitude() != 0 && currentSpeed > 0) {
				if (prevFilteredAltitude < Float.MAX_VALUE) {
					// Only counted once an earlier moving fix had a usable altitude. The change is
					// capped at dist / 2.5, e.g. 20 m for a 50 m step, so altitude noise cannot
					// inflate the slope.
					altitudeDiff = Math.abs(p.getAltitude() - lastLocation.getAltitude());
					// limit the altitude change to dist / 2.5
					if (altitudeDiff > dist / 2.5) {
						altitudeDiff = dist / 2.5;
					}
				}
				prevFilteredAltitude = (float)p.getAltitude();
			}
			if (p.hasAltitude() && p.getAltitude() != 0) {
				if (prevAltitude < Float.MAX_VALUE) {
					// Unlike the check above, this one also records altitudes taken while
					// stationary.
					laltd = Math.abs(p.getAltitude() - prevAltitude);
					if (laltd > dist / 2.5) {
						laltd = dist / 2.5;
					}
				}
				prevAltitude = (float)p.getAltitude();
			}

			
			// currentSpeed needs to be calced with altitude
			 
			if (currentSpeed > 0 && (float) Math.abs(altitudeDiff) > 0 && dist > 0) {
				// Scales the speed by the slope ratio, e.g. speed 5, dist 40 and an altitude
				// change of 9 give hyp about 41 and speed about 5.125.
				float hyp = (float) Math.sqrt(altitudeDiff * altitudeDiff  + (float) dist * (float) dist); //  distance between current and last location
				currentSpeed = (currentSpeed * (float) hyp) / (float) dist;
				p.distance = currentSpeed;
			}
			
			if ((float) Math.abs(laltd) > 0 && dist > 0) {
				// Replaces the horizontal step with its 3D length, so totalDistance follows the
				// slope.
				dist = (float) Math.sqrt(laltd * laltd  + (float) dist * (float) dist); //  distance between current and last location
			}
			p.cumulativeDistance = dist;
			
			totalDistance += dist;
			segmentDistance += dist;

			
			if (currentSpeed > 0) {
				if (totalDistance > 0) {
					// Crossing a whole kilometre closes a split. E.g. totalDistance going from 990
					// to 1010 gives km = 1 > kmCount = 0. The split is the seconds since
					// lastKilometerTime, and avgKmTime becomes the running mean over all splits.
					int km = (int) Math.floor(totalDistance / (double) 1000);
					if (km > kmCount) {
						float ktime = (p.getTime() - lastKilometerTime) / 1000;
						avgKmTime = ((avgKmTime * kmCount) + ktime) / (kmCount + 1);
						lastKmSplitTime = ktime;
						if (ktime < minKmSplitTime) {
							minKmSplitTime = ktime;
						}
						kmCount = km;
						lastKilometerTime  = p.getTime();
					}
					// The same split logic per 1609.344 m mile.
					int mile = (int) Math.floor(totalDistance / (float) 1609.344f);
					if (mile > mileCount) {
						float mtime = (p.getTime() - lastMileTime) / 1000;
						avgMileTime = ((avgMileTime * mileCount) + mtime) / (mileCount + 1);
						lastMileSplitTime = mtime;
						if (mtime < minMileSplitTime) {
							minMileSplitTime = mtime;
						}
						mileCount = mile;
						lastMileTime  = p.getTime();
					}

					
				}
			}
			
			if (currentSpeed > 0) {
				// moving time
				if (lastMovingTime > 0 && dist > 0) {
					long time = p.getTime() - lastMovingTime;
					float timeSinceLasttime = ((float) dist / (float) currentSpeed) * 1000;
					if (time > timeSinceLasttime + 5000) {
						time = (long) (timeSinceLasttime + 5000); // cap at the expected travel time plus 5 s
					}
					movingTime += time;	
					lastMovingTime = p.getTime();
				}
				lastMovingTime = p.getTime();
			}
			
			if (currentSpeed > 0 && currentSpeed < 1000 ) {
				// Speeds of 1000 or more are ignored. The !(maxSpeed > 0) test lets any positive
				// speed replace a starting zero.
				if (!(maxSpeed > 0) || currentSpeed > maxSpeed) {
					maxSpeed = currentSpeed;
				}
			}
			// Altitude counts only when it is nonzero and the fix is moving or reports no speed.
			if (p.hasAltitude() && (currentSpeed > 0 || !p.hasSpeed())  && p.getAltitude() != 0) {

				if (firstAltitude == Float.MAX_VALUE) {
					firstAltitude = (float) p.getAltitude();
				}

				lastAltitude = (float) p.getAltitude();
				if (p.getAltitude() < minAltitude) {
					minAltitude = (float) p.getAltitude();
				}
				// The sentinel check is needed because no real altitude exceeds Float.MAX_VALUE.
				if (p.getAltitude() > maxAltitude || maxAltitude == Float.MAX_VALUE) {
					maxAltitude = (float) p.getAltitude();
				}
				// Without a reference altitude, location and time, the else branch makes this fix
				// the reference.
				if (altRefAltitude < Float.MAX_VALUE && altRefLocation != null && lastAltitudeTime != 0) {
					boolean ascending = true;
					float altDiff = (float) p.getAltitude() - altRefAltitude;
					if (altDiff >= 0 ) {
						ascending = true;
					} else {
						ascending = false;
					}
					altDiff = Math.abs(altDiff);
					
					// bin altitude gains and losses
					if (altDiff > 30) { // only count altitude changes of more than 30
						float altitudeDistance = altRefLocation.distanceTo(p);
						if (altitudeDistance > 1) { // and a horizontal distance of more than 1 m
						
					        // segmentDistance is the path walked since the reference. E.g. a 40 m
					        // rise over 1000 m gives slope 0.04 > 1:30, so the elapsed time and
					        // that path count as ascent. Gentler changes still add to totalAscent
					        // or totalDescent.
					        double slope = altDiff / altitudeDistance; 
					        long elapsedTime = p.getTime() - lastAltitudeTime;
					        float timeSinceLasttime = ((float) altitudeDistance / (float) currentSpeed) * 1000;
					        if (elapsedTime > timeSinceLasttime + 10000.0) {
					        	elapsedTime = (long) timeSinceLasttime + 10000; // cap at the expected travel time plus 10 s
					        }
		
								if (slope > .0333f) { // 1 : 30
									if (ascending) {
										if (currentSpeed > 0) ascentTime += elapsedTime;
										ascentDistance += segmentDistance;
									} else {
										if (currentSpeed > 0) descentTime += elapsedTime;
										descentDistance += segmentDistance;
									}
								} 
						
							// adding the total altDiff
							if (ascending) {
								totalAscent += altDiff;
							} else {
								totalDescent += altDiff;
							}
						}
						segmentDistance = 0;
						altRefAltitude = (float) p.getAltitude();
						lastAltitudeTime = p.getTime();
						altRefLocation = p;

					}
				}	else {
					segmentDistance = 0;
					altRefAltitude = (float) p.getAltitude();
					lastAltitudeTime = p.getTime();
					altRefLocation = p;
				}
				
			}
			// Shifts the window: the old last fix becomes prevLocation for the next call's bearing
			// test.
			prevLocation = new Location(lastLocation);
			lastLocation = new Location(p);
			addedPoint = true;
			
		}

	}
		return addedPoint;
	}
	
}
