/*
 * Holds the attributes of one ActiveCaptain point, filled in through setters, and turns them into
 * display text and a map icon file name. getField maps a 1-based attribute number through
 * EnumIndexMap.modeOrdinals to a presentation kind. It then maps that kind through
 * EnumIndexMap.stateOrdinals to a branch, which reads the matching field, formats it, and returns
 * null when the value is unset. getIconName combines category, iconFlags, the season dates,
 * wifiFlag and the place type into a PNG name. reset puts the fields back to their initializer
 * values so one instance can be reloaded for another point, and the sponsor attribute reads other
 * points from ActiveCaptainDatabase.
 */
package com.ixvimex.activecaptain;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.support.Utility;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.osmdroid.util.GeoPoint;

/**
 * Mutable holder with no constructor logic. Unset strings and timestamps are null. Unset numbers
 * are 0, or -1 where 0 is itself a value worth showing. Boolean setters store 1 or 0 in long or
 * int fields, and readers test them with > 0, so any positive stored value counts as true.
 */
public final class PointOfInterest {
   /**
    * Set by setFeatureId and returned by getFeatureId; neither getField nor getIconName reads it.
    */
   protected long featureId = 0L;
   /**
    * Read by getField and getIconName: 0 gets marina labels and icons and the yes/no handling of
    * attributes 41 and 66, 1 anchorage, 2 local knowledge, 3 hazard. Other values get no category
    * label and an empty icon name.
    */
   protected int category = 0;
   protected Timestamp lastUpdated = null;
   /**
    * isNew treats any positive value as new; setNewFlag writes only 1 or 0.
    */
   protected long newFlag = 0L;
   protected String name = null;
   protected double latitude = 0.0D;
   protected double longitude = 0.0D;
   protected String phone = null;
   protected long amp30 = 0L;
   protected long amp50 = 0L;
   protected long amp100 = 0L;
   protected String address = null;
   protected String contact = null;
   protected long unknownPower = 0L;
   protected String website = null;
   protected String email = null;
   protected String fax = null;
   protected String webUrl = null;
   protected String hours = null;
   protected String hoursNote = null;
   protected String serviceNote = null;
   protected String fuelNote = null;
   /**
    * getIconName reads it in two ways. For marinas it ORs it with the season and wifi bits to form
    * a switch key. For local-knowledge points zero versus non-zero picks the plain or Big icon.
    * getField's sponsor attribute lists nearby sponsors only when it is 0.
    */
   protected int iconFlags = 0;
   /**
    * Kept as an int, unlike the long 1/0 flags; getIconName adds 16 to the marina icon key when it
    * is positive.
    */
   protected int wifiFlag = 0;
   protected String cityLine = null;
   protected String countyLine = null;
   protected String stateLine = null;
   protected String zipLine = null;
   protected String countryLine = null;
   protected String region = null;
   protected Timestamp seasonStart = null;
   protected Timestamp seasonEnd = null;
   protected long seasonActive = 0L;
   protected String notes = null;
   protected String description = null;
   /**
    * Up to six ids of other points for the sponsor attribute; getField skips any that are 0 or
    * negative and looks the rest up through ActiveCaptainDatabase.getMarker.
    */
   protected long nearbyId1 = 0L;
   protected long nearbyId2 = 0L;
   protected long nearbyId3 = 0L;
   protected long nearbyId4 = 0L;
   protected long nearbyId5 = 0L;
   protected long nearbyId6 = 0L;
   /**
    * Appended after prices by withPricePerLength and withPricePerVolume, and also returned on its
    * own as a text attribute.
    */
   protected String pricing = null;
   protected long currentStrength = 0L;
   protected float approachDepth = 0.0F;
   protected String sponsor = null;
   protected float fuelDockDepth = 0.0F;
   protected float transientDepth = 0.0F;
   protected float dieselPrice = 0.0F;
   protected Timestamp lastVisit = null;
   protected String operatorNote = null;
   protected String harbormasterNote = null;
   protected String tideNote = null;
   protected String dockmaster = null;
   protected long concreteDock = 0L;
   protected String businessName = null;
   protected long fixedDock = 0L;
   protected long floatingDock = 0L;
   protected long otherDock = 0L;
   protected long tAlongsideDock = 0L;
   protected long woodDock = 0L;
   protected String shoreNote = null;
   protected String brandLabel = null;
   protected String brand = null;
   protected long dieselAvailable = 0L;
   protected long gasAvailable = 0L;
   protected float gasPrice = 0.0F;
   protected Timestamp publishedAt = null;
   protected String transientNote = null;
   protected String harbormasterTitle = null;
   protected String harbormaster = null;
   protected String dieselNote = null;
   protected String gasNote = null;
   protected String pumpNote = null;
   protected String ramp = null;
   protected String liftNote = null;
   protected String owner = null;
   protected String storageNote = null;
   protected String repairNote = null;
   protected String laundryNote = null;
   protected String services = null;
   /**
    * -1 means unknown. getField shows this count and the other -1-initialized counts and prices
    * when they are >= 0, so a real 0 prints as "Total: 0".
    */
   protected long totalSlips = -1L;
   protected float transientPrice = -1.0F;
   protected Timestamp closingDate = null;
   protected long transientCount = -1L;
   protected long reserved = 0L;
   protected String ownerManager = null;
   protected long cashAccepted = 0L;
   protected long creditAccepted = 0L;
   protected String promos = null;
   protected String discounts = null;
   protected long showers = 0L;
   protected String paymentNote = null;
   protected long laundry = 0L;
   protected long pets = 0L;
   protected String lodgingNote = null;
   protected String trailerNote = null;
   protected String winterNote = null;
   protected String seasonNote = null;
   protected String parkingNote = null;
   /**
    * Paired with ratingSum in overallRating; a zero count yields 0.0, which getField treats as no
    * rating.
    */
   protected long ratingCount = 0L;
   protected long ratingSum = 0L;
   protected String fuelDockNote = null;
   protected String pumpOutNote = null;
   protected long seasonal = 0L;
   protected String marineStore = null;
   protected long yearRound = 0L;
   protected String towing = null;
   protected String shopping = null;
   /**
    * Starts at -1 like the counts above, but getField requires it to be above 0, so both 0 and -1
    * hide it; loaMax works the same way.
    */
   protected float beamMax = -1.0F;
   protected float loaMax = -1.0F;
   protected String boatRamp = null;
   protected Timestamp announcedAt = null;
   protected String slipNote = null;
   protected long totalSlipsFixed = -1L;
   protected float transientPrice2 = -1.0F;
   protected long transientCount2 = -1L;
   protected String mooringNote = null;
   /**
    * Unlike beamMax, tested with >= 0, so a stored 0 is displayed and only negative values hide
    * it.
    */
   protected float typicalTide = -1.0F;
   protected String marinaCode = null;
   protected String anchorNote = null;
   protected String anchorageNote = null;
   protected long clubOp = 0L;
   protected long fuelOp = 0L;
   protected long marinaOp = 0L;
   protected long otherOp = 0L;
   protected String sailingNote = null;
   protected long municipal = 0L;
   protected long repairService = 0L;
   /**
    * 1 selects liters in withPricePerVolume; any other value, including the default 0, selects
    * gallons.
    */
   protected long fuelUnit = 0L;
   /**
    * 1 selects meters, shown with one decimal place. Any other value, including 0, selects feet
    * rounded to whole units, and "per foot" in withPricePerLength.
    */
   protected long distanceUnit = 0L;
   protected String closedNote = null;
   protected String lockNote = null;
   /**
    * Used as the divisor for currentSum in currentProtectionRating; the other sub-ratings divide
    * each Sum by its own Count.
    */
   protected long overallCount = 0L;
   protected long currentSum = 0L;
   protected long holdingCount = 0L;
   protected long holdingSum = 0L;
   protected long sceneryCount = 0L;
   protected long scenerySum = 0L;
   protected long shoppingCount = 0L;
   protected long shoppingSum = 0L;
   protected long wakeCount = 0L;
   protected long wakeSum = 0L;
   protected long windCount = 0L;
   protected long windSum = 0L;
   /**
    * Combined with placeSubtype in getField attribute 121, in getIconName's local-knowledge branch
    * and in the typical-tide case. Type 1 uses subtypes 1 to 5, type 3 ignores the subtype, and
    * type 4 uses subtypes 1, 2, 3 and 6.
    */
   protected int placeType = 0;
   protected int placeSubtype = 0;

   /**
    * Appends only the unit word; callers choose the decimal places beforehand. Example: "Approach:
    * 12" with distanceUnit 0 becomes "Approach: 12 feet".
    */
   private String withDistanceUnit(String text) {
      return this.distanceUnit == 1L?text + " meters":text + " feet";
   }

   /**
    * With null pricing the text comes back unchanged, with no unit words at all. Example:
    * "Transient price: 2.50", pricing "USD", distanceUnit 0 gives "Transient price: 2.50 USD per
    * foot".
    */
   private String withPricePerLength(String text) {
      if(this.pricing != null) {
         text = text + " " + this.pricing;
         if(this.distanceUnit == 1L) {
            text = text + " per meter";
         } else {
            text = text + " per foot";
         }
      }

      return text;
   }

   /**
    * Same rule as withPricePerLength but keyed on fuelUnit. Example: "Diesel: 4.26", pricing
    * "USD", fuelUnit 1 gives "Diesel: 4.26 USD per liter".
    */
   private String withPricePerVolume(String text) {
      if(this.pricing != null) {
         text = text + " " + this.pricing;
         if(this.fuelUnit == 1L) {
            text = text + " per liter";
         } else {
            text = text + " per gallon";
         }
      }

      return text;
   }

   /**
    * Buckets an average into five star strings using the upper bounds 1.4, 2.4, 3.4 and 4.4, and
    * anything above 4.4 gets five stars. Example: 3.45 fails the 3.4 test and passes 4.4, giving
    * four stars (good). getField only calls it with averages above 0.
    */
   private static String ratingStars(float rating) {
      return (double)rating <= 1.4D?"\u2605\u2606\u2606\u2606\u2606 (poor)":((double)rating <= 2.4D?"\u2605\u2605\u2606\u2606\u2606 (fair)":((double)rating <= 3.4D?"\u2605\u2605\u2605\u2606\u2606 (average)":((double)rating <= 4.4D?"\u2605\u2605\u2605\u2605\u2606 (good)":"\u2605\u2605\u2605\u2605\u2605 (excellent)")));
   }

   private boolean isCashAccepted() {
      return this.cashAccepted > 0L;
   }

   private boolean isCreditAccepted() {
      return this.creditAccepted > 0L;
   }

   /**
    * The count check avoids a division by zero and returns 0.0, which makes getField omit the
    * rating. Example: ratingSum 17 and ratingCount 4 give 4.25, which ratingStars shows as four
    * stars.
    */
   private float overallRating() {
      return this.ratingCount > 0L?(float)this.ratingSum / (float)this.ratingCount:0.0F;
   }

   /**
    * Same pattern as overallRating, but the divisor is overallCount rather than a count of its
    * own.
    */
   private float currentProtectionRating() {
      return this.overallCount > 0L?(float)this.currentSum / (float)this.overallCount:0.0F;
   }

   /**
    * This and the averages below each return 0.0 when their count is 0 or negative, and getField
    * shows a sub-rating only when its average is above 0.
    */
   private float holdingRating() {
      return this.holdingCount > 0L?(float)this.holdingSum / (float)this.holdingCount:0.0F;
   }

   private float windRating() {
      return this.windCount > 0L?(float)this.windSum / (float)this.windCount:0.0F;
   }

   private float wakeRating() {
      return this.wakeCount > 0L?(float)this.wakeSum / (float)this.wakeCount:0.0F;
   }

   private float sceneryRating() {
      return this.sceneryCount > 0L?(float)this.scenerySum / (float)this.sceneryCount:0.0F;
   }

   private float shoppingRating() {
      return this.shoppingCount > 0L?(float)this.shoppingSum / (float)this.shoppingCount:0.0F;
   }

   /**
    * wakeRating divides wakeSum by this count, so both must be set for the wake rating to appear.
    */
   public final void setWakeCount(long wakeCount) {
      this.wakeCount = wakeCount;
   }

   public final void setBusinessName(String businessName) {
      this.businessName = businessName;
   }

   /**
    * Stored as 1/0 so the "> 0" tests in getField read it. The other boolean setters do
    * the same.
    */
   public final void setRepairService(boolean repairService) {
      this.repairService = repairService?1L:0L;
   }

   public final void setWakeSum(long wakeSum) {
      this.wakeSum = wakeSum;
   }

   public final void setShoreNote(String shoreNote) {
      this.shoreNote = shoreNote;
   }

   /**
    * windRating divides windSum by this count; a count of 0 hides the wind rating whatever the
    * sum.
    */
   public final void setWindCount(long windCount) {
      this.windCount = windCount;
   }

   public final void setBrandLabel(String brandLabel) {
      this.brandLabel = brandLabel;
   }

   public final void setWindSum(long windSum) {
      this.windSum = windSum;
   }

   public final void setBrand(String brand) {
      this.brand = brand;
   }

   public final void setTransientNote(String transientNote) {
      this.transientNote = transientNote;
   }

   /**
    * harbormasterTitle is shown through the yes/no branch, so it appears only when it starts with
    * an uppercase Y or N.
    */
   public final void setHarbormasterTitle(String harbormasterTitle) {
      this.harbormasterTitle = harbormasterTitle;
   }

   public final void setHarbormaster(String harbormaster) {
      this.harbormaster = harbormaster;
   }

   /**
    * Like gas, pump, ramp, lift, storage, repair, laundry, trailer, season, parking, fuel dock,
    * pump-out, shopping, mooring, anchor, anchorage, closed and tide notes, this appears only when
    * it begins with an uppercase Y or N. Otherwise getField returns null for it.
    */
   public final void setDieselNote(String dieselNote) {
      this.dieselNote = dieselNote;
   }

   public final void setGasNote(String gasNote) {
      this.gasNote = gasNote;
   }

   public final void setPumpNote(String pumpNote) {
      this.pumpNote = pumpNote;
   }

   public final void setRamp(String ramp) {
      this.ramp = ramp;
   }

   public final void setLiftNote(String liftNote) {
      this.liftNote = liftNote;
   }

   /**
    * owner is read through attribute 66, which becomes a yes/no answer for category 0 and free
    * text for other categories.
    */
   public final void setOwner(String owner) {
      this.owner = owner;
   }

   public final void setStorageNote(String storageNote) {
      this.storageNote = storageNote;
   }

   public final void setRepairNote(String repairNote) {
      this.repairNote = repairNote;
   }

   public final void setLaundryNote(String laundryNote) {
      this.laundryNote = laundryNote;
   }

   public final void setServices(String services) {
      this.services = services;
   }

   /**
    * Displayed with an "Owner/Manager: " prefix; an empty string behaves like null and hides it.
    */
   public final void setOwnerManager(String ownerManager) {
      this.ownerManager = ownerManager;
   }

   public final void setPromos(String promos) {
      this.promos = promos;
   }

   /**
    * Displayed with a "Discounts: " prefix; an empty string behaves like null.
    */
   public final void setDiscounts(String discounts) {
      this.discounts = discounts;
   }

   public final void setPaymentNote(String paymentNote) {
      this.paymentNote = paymentNote;
   }

   public final void setLodgingNote(String lodgingNote) {
      this.lodgingNote = lodgingNote;
   }

   public final void setTrailerNote(String trailerNote) {
      this.trailerNote = trailerNote;
   }

   public final void setWinterNote(String winterNote) {
      this.winterNote = winterNote;
   }

   public final void setSeasonNote(String seasonNote) {
      this.seasonNote = seasonNote;
   }

   public final void setParkingNote(String parkingNote) {
      this.parkingNote = parkingNote;
   }

   public final void setFuelDockNote(String fuelDockNote) {
      this.fuelDockNote = fuelDockNote;
   }

   public final void setPumpOutNote(String pumpOutNote) {
      this.pumpOutNote = pumpOutNote;
   }

   public final void setMarineStore(String marineStore) {
      this.marineStore = marineStore;
   }

   public final void setTowing(String towing) {
      this.towing = towing;
   }

   public final void setShopping(String shopping) {
      this.shopping = shopping;
   }

   public final void setBoatRamp(String boatRamp) {
      this.boatRamp = boatRamp;
   }

   public final void setSlipNote(String slipNote) {
      this.slipNote = slipNote;
   }

   public final void setMooringNote(String mooringNote) {
      this.mooringNote = mooringNote;
   }

   public final void setMarinaCode(String marinaCode) {
      this.marinaCode = marinaCode;
   }

   public final void setAnchorNote(String anchorNote) {
      this.anchorNote = anchorNote;
   }

   public final void setAnchorageNote(String anchorageNote) {
      this.anchorageNote = anchorageNote;
   }

   public final void setSailingNote(String sailingNote) {
      this.sailingNote = sailingNote;
   }

   public final void setClosedNote(String closedNote) {
      this.closedNote = closedNote;
   }

   public final void setLockNote(String lockNote) {
      this.lockNote = lockNote;
   }

   /**
    * Returns display text for a 1-based attribute number, or null when the value is unset or not
    * applicable. An attribute of 0, or one past the table's length, makes modeOrdinals[attribute -
    * 1] throw ArrayIndexOutOfBoundsException. Each branch below switches on the same mapped case
    * again to pick the field it formats.
    */
   public final String getField(int attribute) {
      // Decide how the attribute's value is presented
      int status = AcStatus.NONE;
      // Mapped cases that appear in no group leave status at AcStatus.NONE, and the branch then
      // depends only on what stateOrdinals holds for it.
      switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
      case 1:
      case 33:
      case 71:
      case 74:
      case 102:
      case 104:
      case 117:
      case 118:
         // Counts and current strength. They are read, together with the MEASUREMENT group, by the
         // branch under cases 5 and 6 of the second switch.
         status = AcStatus.NUMBER;
         break;
      case 2:
      case 28:
      case 29:
      case 39:
      case 57:
      case 73:
      case 100:
         // Read by the timestamp branch, which prints a date only for a positive getTime.
         status = AcStatus.DATE;
         break;
      case 3:
      case 8:
      case 9:
      case 10:
      case 13:
      case 44:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 54:
      case 55:
      case 76:
      case 77:
      case 78:
      case 81:
      case 83:
      case 84:
      case 92:
      case 94:
      case 110:
      case 111:
      case 112:
      case 113:
      case 115:
      case 116:
         // Read by the branch that turns 1/0 fields into fixed words.
         status = AcStatus.FLAG;
         break;
      case 4:
      case 7:
      case 11:
      case 12:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 25:
      case 27:
      case 30:
      case 31:
      case 32:
      case 35:
      case 40:
      case 43:
      case 45:
      case 51:
      case 53:
      case 58:
      case 60:
      case 70:
      case 75:
      case 79:
      case 80:
      case 82:
      case 85:
      case 87:
      case 93:
      case 95:
      case 99:
      case 101:
      case 107:
      case 114:
      case 120:
      case 121:
         // String fields returned mostly as stored; some get a label prefix, case 31 builds the
         // nearby-sponsor text and case 121 a place-type label.
         status = AcStatus.TEXT;
         break;
      case 5:
      case 6:
      case 34:
      case 36:
      case 37:
      case 38:
      case 56:
      case 72:
      case 97:
      case 98:
      case 103:
      case 106:
      case 122:
      case 123:
      case 124:
      case 125:
      case 126:
      case 127:
      case 128:
         status = AcStatus.MEASUREMENT;
         break;
      case 22:
      case 23:
      case 24:
      case 26:
      case 42:
      case 52:
      case 59:
      case 61:
      case 62:
      case 63:
      case 64:
      case 65:
      case 67:
      case 68:
      case 69:
      case 86:
      case 88:
      case 89:
      case 90:
      case 91:
      case 96:
      case 105:
      case 108:
      case 109:
      case 119:
         // String fields that the yes/no branch shows only when they begin with Y or N.
         status = AcStatus.YES_NO;
         break;
      case 41:
      case 66:
         // Yes/no answers for marinas, free text otherwise
         if(this.category == 0) {
            status = AcStatus.YES_NO;
         } else {
            status = AcStatus.TEXT;
         }
      }

      // Starts null, so a mapped case that its branch does not handle returns null.
      String result = null;
      // As the branch bodies show, case 1 reads text fields, 2 yes/no answers, 3 timestamps, 4 1/0
      // flags, and 5 and 6 numbers and measurements.
      switch(EnumIndexMap.stateOrdinals[status - 1]) {
      case 1:
         result = null;
         switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
         case 4:
            result = this.name;
            break;
         case 7:
            result = this.phone;
            break;
         case 11:
            result = this.address;
            break;
         case 12:
            result = this.contact;
            break;
         case 14:
            result = this.website;
            break;
         case 15:
            result = this.email;
            break;
         case 16:
            result = this.fax;
            break;
         case 17:
            result = this.webUrl;
            break;
         case 18:
            result = this.hours;
            break;
         case 19:
            result = this.hoursNote;
            break;
         case 20:
            result = this.serviceNote;
            break;
         case 21:
            result = this.fuelNote;
            break;
         case 25:
            result = this.zipLine;
            break;
         case 27:
            result = this.region;
            break;
         case 30:
            result = this.notes;
            break;
         case 31:
            // Up to two randomly picked nearby sponsors with their distance from this point
            result = "";
            // picked holds at most two ids chosen without repetition from nearbyIds, which keeps
            // the slots' order but drops empty ones.
            ArrayList<Long> picked = new ArrayList<Long>(2);
            ArrayList<Long> nearbyIds = new ArrayList<Long>(6);
            if(this.nearbyId1 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId1));
            }

            if(this.nearbyId2 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId2));
            }

            if(this.nearbyId3 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId3));
            }

            if(this.nearbyId4 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId4));
            }

            if(this.nearbyId5 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId5));
            }

            if(this.nearbyId6 > 0L) {
               nearbyIds.add(Long.valueOf(this.nearbyId6));
            }

            int count = nearbyIds.size();
            // Nothing is listed when iconFlags is non-zero or when no nearby id is positive.
            if(this.iconFlags == 0 && count > 0) {
               // Math.random is in [0, 1), so first falls in [0, count - 1]. Example: count 3 and
               // a draw of 0.7 give floor(2.1) = 2.
               int first = (int)Math.floor(Math.random() * (double)count);
               picked.add(nearbyIds.get(first));
               if(count > 1) {
                  int second;

                  // second starts equal to first, so at least one draw always happens. It keeps
                  // redrawing until the two differ; with count 2 each draw ends the loop half of
                  // the time.
                  for(second = first; first == second; second = (int)Math.floor(Math.random() * (double)count)) {
                     ;
                  }

                  picked.add(nearbyIds.get(second));
               }

               // Origin for the distance to each sponsor, measured with osmdroid's
               // GeoPoint.distanceTo and formatted by Utility.distanceString.
               GeoPoint here = new GeoPoint(this.latitude, this.longitude);

               // Runs once when only one id was collected and twice otherwise, matching the size
               // of picked.
               for(int index = 0; index < 2 && index < count; ++index) {
                  // A null lookup is skipped without a placeholder, so the result can hold zero,
                  // one or two entries.
                  PointOfInterest nearby = ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).getMarker(picked.get(index).longValue());
                  if(nearby != null) {
                     double distance = here.distanceTo(new GeoPoint(nearby.getLatitude(), nearby.getLongitude()));
                     String entry = nearby.getName() + " (" + Utility.distanceString(distance, false) + " away)";
                     // An entry is the sponsor's name and distance on one line, then its
                     // description, or a fixed sponsor line when the description is null or empty.
                     if(nearby.description != null && !nearby.description.isEmpty()) {
                        entry = entry + "\n" + nearby.description;
                     } else {
                        entry = entry + "\nAn ActiveCaptain sponsor.";
                     }

                     // Later entries are appended after the earlier text with a blank line between
                     // them; the first entry is used alone.
                     if(!result.isEmpty()) {
                        entry = result + "\n\n" + entry;
                     }

                     result = entry;
                  }
               }
            }
            break;
         case 32:
            result = this.pricing;
            break;
         case 35:
            result = this.sponsor;
            break;
         case 40:
            result = this.operatorNote;
            break;
         case 41:
            result = this.harbormasterNote;
            break;
         case 43:
            // Null and empty both give null, so no bare "Dockmaster: " label appears; the brand,
            // harbormaster, owner/manager and discount cases follow the same rule.
            if(this.dockmaster != null && !this.dockmaster.isEmpty()) {
               result = "Dockmaster: " + this.dockmaster;
            } else {
               result = null;
            }
            break;
         case 45:
            result = this.businessName;
            break;
         case 51:
            result = this.shoreNote;
            break;
         case 53:
            if(this.brand != null && !this.brand.isEmpty()) {
               result = "Brand: " + this.brand;
            } else {
               result = null;
            }
            break;
         case 58:
            result = this.transientNote;
            break;
         case 60:
            if(this.harbormaster != null && !this.harbormaster.isEmpty()) {
               result = "Harbormaster: " + this.harbormaster;
            } else {
               result = null;
            }
            break;
         case 66:
            result = this.owner;
            break;
         case 70:
            result = this.services;
            break;
         case 75:
            if(this.ownerManager != null && !this.ownerManager.isEmpty()) {
               result = "Owner/Manager: " + this.ownerManager;
            } else {
               result = null;
            }
            break;
         case 79:
            result = this.promos;
            break;
         case 80:
            if(this.discounts != null && !this.discounts.isEmpty()) {
               result = "Discounts: " + this.discounts;
            } else {
               result = null;
            }
            break;
         case 82:
            result = this.paymentNote;
            break;
         case 85:
            result = this.lodgingNote;
            break;
         case 87:
            result = this.winterNote;
            break;
         case 93:
            result = this.marineStore;
            break;
         case 95:
            result = this.towing;
            break;
         case 99:
            result = this.boatRamp;
            break;
         case 101:
            result = this.slipNote;
            break;
         case 107:
            result = this.marinaCode;
            break;
         case 114:
            result = this.sailingNote;
            break;
         case 120:
            result = this.lockNote;
            break;
         case 121:
            result = null;
            // Only placeType 1, 3 and 4 produce a label, and an unlisted subtype of 1 or 4 leaves
            // result null. After the type 1 inner switch, control falls into default and breaks
            // without changing result.
            switch(this.placeType) {
            case 1:
               switch(this.placeSubtype) {
               case 1:
                  result = "ActiveCaptain Bridge";
                  break;
               case 2:
                  result = "ActiveCaptain Lock";
                  break;
               case 3:
                  result = "ActiveCaptain Dam";
                  break;
               case 4:
                  result = "ActiveCaptain Ferry";
                  break;
               case 5:
                  result = "ActiveCaptain Inlet";
               }
            default:
               break;
            case 3:
               result = "ActiveCaptain Boat ramp";
               break;
            case 4:
               switch(this.placeSubtype) {
               case 1:
                  result = "ActiveCaptain Marine store";
                  break;
               case 2:
                  result = "ActiveCaptain Towing";
                  break;
               case 3:
                  result = "ActiveCaptain Shopping";
                  break;
               case 6:
                  result = "ActiveCaptain Airport";
               }
            }
         }
         break;
      case 2:
         String answer = null;
         switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
         case 22:
            answer = this.cityLine;
            break;
         case 23:
            answer = this.countyLine;
            break;
         case 24:
            answer = this.stateLine;
            break;
         case 26:
            answer = this.countryLine;
            break;
         case 41:
            answer = this.harbormasterNote;
            break;
         case 42:
            answer = this.tideNote;
            break;
         case 52:
            answer = this.brandLabel;
            break;
         case 59:
            answer = this.harbormasterTitle;
            break;
         case 61:
            answer = this.dieselNote;
            break;
         case 62:
            answer = this.gasNote;
            break;
         case 63:
            answer = this.pumpNote;
            break;
         case 64:
            answer = this.ramp;
            break;
         case 65:
            answer = this.liftNote;
            break;
         case 66:
            answer = this.owner;
            break;
         case 67:
            answer = this.storageNote;
            break;
         case 68:
            answer = this.repairNote;
            break;
         case 69:
            answer = this.laundryNote;
            break;
         case 86:
            answer = this.trailerNote;
            break;
         case 88:
            answer = this.seasonNote;
            break;
         case 89:
            answer = this.parkingNote;
            break;
         case 90:
            answer = this.fuelDockNote;
            break;
         case 91:
            answer = this.pumpOutNote;
            break;
         case 96:
            answer = this.shopping;
            break;
         case 105:
            answer = this.mooringNote;
            break;
         case 108:
            answer = this.anchorNote;
            break;
         case 109:
            answer = this.anchorageNote;
            break;
         case 119:
            answer = this.closedNote;
         }

         // A null field leaves result null without testing anything.
         if(answer != null) {
            // Only answers starting with Y or N are shown
            int answerState = TriState.UNKNOWN;
            // startsWith is case-sensitive: "Yes" and "No, none" pass, while "yes" or "Unknown"
            // leave answerState at UNKNOWN.
            if(answer.startsWith("Y")) {
               answerState = TriState.YES;
            } else if(answer.startsWith("N")) {
               answerState = TriState.NO;
            }

            // The whole answer string is returned unchanged. Example: "Yes, 50 ft max" is shown as
            // written, not reduced to a plain yes.
            if(answerState < TriState.UNKNOWN) {
               result = answer;
            }
         }
         break;
      case 3:
         Timestamp timestamp = null;
         switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
         case 2:
            timestamp = this.lastUpdated;
            break;
         case 28:
            timestamp = this.seasonStart;
            break;
         case 29:
            timestamp = this.seasonEnd;
            break;
         case 39:
            timestamp = this.lastVisit;
            break;
         case 57:
            timestamp = this.publishedAt;
            break;
         case 73:
            timestamp = this.closingDate;
            break;
         case 100:
            timestamp = this.announcedAt;
         }

         result = null;
         // A timestamp at or before the epoch (getTime() <= 0) is treated as unset. The same
         // prefix is used for each date attribute, and the date is formatted in the default
         // locale's medium date style.
         if(timestamp != null && timestamp.getTime() > 0L) {
            result = "Last update: " + DateFormat.getDateInstance().format(timestamp);
         }
         break;
      case 4:
         result = null;
         switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
         case 3:
            // Never null here: returns " [New]" with a leading space for new points and an empty
            // string otherwise.
            result = this.isNew()?" [New]":"";
            break;
         case 8:
            // Most flag cases return their word when the field is positive and stay null
            // otherwise. Diesel, gas and seasonal always return one of two strings.
            if(this.amp30 > 0L) {
               result = "30 amp";
            }
            break;
         case 9:
            if(this.amp50 > 0L) {
               result = "50 amp";
            }
            break;
         case 10:
            if(this.amp100 > 0L) {
               result = "100 amp";
            }
            break;
         case 13:
            if(this.unknownPower > 0L) {
               result = "Unknown";
            }
            break;
         case 44:
            if(this.concreteDock > 0L) {
               result = "Concrete";
            }
            break;
         case 46:
            if(this.fixedDock > 0L) {
               result = "Fixed";
            }
            break;
         case 47:
            if(this.floatingDock > 0L) {
               result = "Floating";
            }
            break;
         case 48:
            if(this.otherDock > 0L) {
               result = "Other";
            }
            break;
         case 49:
            if(this.tAlongsideDock > 0L) {
               result = "T/alongside";
            }
            break;
         case 50:
            if(this.woodDock > 0L) {
               result = "Wood";
            }
            break;
         case 54:
            result = this.dieselAvailable > 0L?"Diesel: available":"Diesel: not available";
            break;
         case 55:
            result = this.gasAvailable > 0L?"Gas: available":"Gas: not available";
            break;
         case 76:
            if(this.isCashAccepted() || this.isCreditAccepted()) {
               result = "Cash";
            }
            break;
         case 77:
            if(this.isCashAccepted()) {
               result = "Checks";
            }
            break;
         case 78:
            if(this.isCreditAccepted()) {
               result = "Credit cards";
            }
            break;
         case 81:
            if(this.showers > 0L) {
               result = "Unknown";
            }
            break;
         case 83:
            if(this.laundry > 0L) {
               result = "Unknown";
            }
            break;
         case 84:
            if(this.pets > 0L) {
               result = "Pets welcome";
            }
            break;
         case 92:
            result = this.seasonal > 0L?"Seasonal":"Year round";
            break;
         case 94:
            if(this.yearRound > 0L) {
               result = "Unknown";
            }
            break;
         case 110:
            if(this.clubOp > 0L) {
               result = "Club";
            }
            break;
         case 111:
            if(this.fuelOp > 0L) {
               result = "Fuel";
            }
            break;
         case 112:
            if(this.marinaOp > 0L) {
               result = "Marina";
            }
            break;
         case 113:
            if(this.otherOp > 0L) {
               result = "Other";
            }
            break;
         case 115:
            if(this.municipal > 0L) {
               result = "Municipal";
            }
            break;
         case 116:
            if(this.repairService > 0L) {
               result = "Repair";
            }
         }
         break;
      case 5:
      case 6:
         result = null;
         switch(EnumIndexMap.modeOrdinals[attribute - 1]) {
         case 1:
            // Category values outside 0 to 3 leave result null; control then falls into default
            // and breaks.
            switch(this.category) {
            case 0:
               result = "ActiveCaptain Marina";
               break;
            case 1:
               result = "ActiveCaptain Anchorage";
               break;
            case 2:
               result = "ActiveCaptain Local knowledge";
               break;
            case 3:
               result = "ActiveCaptain Hazard";
            }
         default:
            break;
         case 5:
            // Coordinates are formatted by Utility's helpers and are shown even at 0.0, because no
            // unset test is made.
            result = "Latitude: " + Utility.formatCoordinateLatitude(this.latitude);
            break;
         case 6:
            result = "Longitude: " + Utility.formatCoordinateLongitude(this.longitude);
            break;
         case 33:
            // Only 1, 2 and 3 have names; 0, negative values and values above 3 give null.
            if(this.currentStrength > 0L && this.currentStrength <= 3L) {
               if(this.currentStrength == 1L) {
                  result = "Max current: " + "Weak";
               } else if(this.currentStrength == 2L) {
                  result = "Max current: " + "Moderate";
               } else {
                  result = "Max current: " + "Strong";
               }
            }
            break;
         case 34:
            // Depths and boat limits share one pattern. They are shown only when above 0, with one
            // decimal place in meters (distanceUnit 1) or rounded to whole feet otherwise.
            // Example: 7.6 gives "Approach: 7.6 meters" or "Approach: 8 feet".
            if(this.approachDepth > 0.0F) {
               if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("Approach: %.1f", this.approachDepth));
               } else {
                  result = this.withDistanceUnit(String.format("Approach: %.0f", this.approachDepth));
               }
            }
            break;
         case 36:
            if(this.fuelDockDepth > 0.0F) {
               if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("Fuel dock: %.1f", this.fuelDockDepth));
               } else {
                  result = this.withDistanceUnit(String.format("Fuel dock: %.0f", this.fuelDockDepth));
               }
            }
            break;
         case 37:
            if(this.transientDepth > 0.0F) {
               if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("Transient dockage: %.1f", this.transientDepth));
               } else {
                  result = this.withDistanceUnit(String.format("Transient dockage: %.0f", this.transientDepth));
               }
            }
            break;
         case 38:
            if(this.dieselPrice > 0.0F) {
               // Fuel prices always use two decimal places, whatever the unit: 4.259 becomes
               // "Diesel: 4.26" before the pricing and volume suffix is added.
               result = this.withPricePerVolume(String.format("Diesel: %.2f", this.dieselPrice));
            }
            break;
         case 56:
            if(this.gasPrice > 0.0F) {
               result = this.withPricePerVolume(String.format("Gas: %.2f", this.gasPrice));
            }
            break;
         case 71:
            // -1 is the unset value, so a count of 0 passes and shows "Total: 0".
            if(this.totalSlips >= 0L) {
               result = String.format("Total: %d", Long.valueOf(this.totalSlips));
            }
            break;
         case 72:
            if(this.transientPrice >= 0.0F) {
               // A price of exactly 0 passes the >= 0 test and prints as "Transient price: 0.00"
               // plus any pricing suffix.
               result = this.withPricePerLength(String.format("Transient price: %.2f", Float.valueOf(this.transientPrice)));
            }
            break;
         case 74:
            if(this.transientCount >= 0L) {
               result = String.format("Transient: %d", Long.valueOf(this.transientCount));
            }
            break;
         case 97:
            if(this.beamMax > 0.0F) {
               if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("Beam max: %.1f", this.beamMax));
               } else {
                  result = this.withDistanceUnit(String.format("Beam max: %.0f", this.beamMax));
               }
            }
            break;
         case 98:
            if(this.loaMax > 0.0F) {
               if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("LOA max: %.1f", this.loaMax));
               } else {
                  result = this.withDistanceUnit(String.format("LOA max: %.0f", this.loaMax));
               }
            }
            break;
         case 102:
            // Same labels and the same -1 sentinel as totalSlips, transientPrice and
            // transientCount.
            if(this.totalSlipsFixed >= 0L) {
               result = String.format("Total: %d", Long.valueOf(this.totalSlipsFixed));
            }
            break;
         case 103:
            if(this.transientPrice2 >= 0.0F) {
               result = this.withPricePerLength(String.format("Transient price: %.2f", Float.valueOf(this.transientPrice2)));
            }
            break;
         case 104:
            if(this.transientCount2 >= 0L) {
               result = String.format("Transient: %d", Long.valueOf(this.transientCount2));
            }
            break;
         case 106:
            if(this.typicalTide >= 0.0F) {
               // Categories 0 and 1 get "Typical tide". Category 2 with placeType 1 and
               // placeSubtype 1, the combination case 121 labels "ActiveCaptain Bridge", gets the
               // same value as "Closed height". Any other category gives null.
               if(this.category != 0 && this.category != 1) {
                  if(this.category == 2 && this.placeType == 1 && this.placeSubtype == 1) {
                     if(this.distanceUnit == 1L) {
                        result = this.withDistanceUnit(String.format("Closed height: %.1f", this.typicalTide));
                     } else {
                        result = this.withDistanceUnit(String.format("Closed height: %.0f", this.typicalTide));
                     }
                  }
               } else if(this.distanceUnit == 1L) {
                  result = this.withDistanceUnit(String.format("Typical tide: %.1f", this.typicalTide));
               } else {
                  result = this.withDistanceUnit(String.format("Typical tide: %.0f", this.typicalTide));
               }
            }
            break;
         case 122:
            // Marinas get the bare star string, and other categories add an "Overall rating"
            // caption on a second line. overallRating is computed again for each use.
            if(this.overallRating() > 0.0F) {
               if(this.category == 0) {
                  result = ratingStars(this.overallRating());
               } else {
                  result = ratingStars(this.overallRating()) + ":\nOverall rating";
               }
            }
            break;
         case 123:
            // Each sub-rating appears only when its average is above 0, with its caption on a
            // second line after a colon.
            if(this.currentProtectionRating() > 0.0F) {
               result = ratingStars(this.currentProtectionRating()) + ":\nCurrent protection";
            }
            break;
         case 124:
            if(this.holdingRating() > 0.0F) {
               result = ratingStars(this.holdingRating()) + ":\nHolding";
            }
            break;
         case 125:
            if(this.windRating() > 0.0F) {
               result = ratingStars(this.windRating()) + ":\nWind protection";
            }
            break;
         case 126:
            if(this.wakeRating() > 0.0F) {
               result = ratingStars(this.wakeRating()) + ":\nWake protection";
            }
            break;
         case 127:
            if(this.sceneryRating() > 0.0F) {
               result = ratingStars(this.sceneryRating()) + ":\nScenery quality";
            }
            break;
         case 128:
            if(this.shoppingRating() > 0.0F) {
               result = ratingStars(this.shoppingRating()) + ":\nShopping facilities";
            }
         }
      }

      return result;
   }

   /**
    * Restores each field's initializer value so a reused instance shows nothing left over from the
    * previous point. That includes -1 for the slip counts, transient prices, beam, LOA and typical
    * tide. A field added to the class needs a matching line here.
    */
   public final void reset() {
      this.featureId = 0L;
      this.category = 0;
      this.lastUpdated = null;
      this.newFlag = 0L;
      this.name = null;
      this.latitude = 0.0D;
      this.longitude = 0.0D;
      this.phone = null;
      this.amp30 = 0L;
      this.amp50 = 0L;
      this.amp100 = 0L;
      this.address = null;
      this.contact = null;
      this.unknownPower = 0L;
      this.website = null;
      this.email = null;
      this.fax = null;
      this.webUrl = null;
      this.hours = null;
      this.hoursNote = null;
      this.serviceNote = null;
      this.fuelNote = null;
      this.iconFlags = 0;
      this.wifiFlag = 0;
      this.cityLine = null;
      this.countyLine = null;
      this.stateLine = null;
      this.zipLine = null;
      this.countryLine = null;
      this.region = null;
      this.seasonStart = null;
      this.seasonEnd = null;
      this.seasonActive = 0L;
      this.notes = null;
      this.description = null;
      this.nearbyId1 = 0L;
      this.nearbyId2 = 0L;
      this.nearbyId3 = 0L;
      this.nearbyId4 = 0L;
      this.nearbyId5 = 0L;
      this.nearbyId6 = 0L;
      this.pricing = null;
      this.currentStrength = 0L;
      this.approachDepth = 0.0F;
      this.sponsor = null;
      this.fuelDockDepth = 0.0F;
      this.transientDepth = 0.0F;
      this.dieselPrice = 0.0F;
      this.lastVisit = null;
      this.operatorNote = null;
      this.harbormasterNote = null;
      this.tideNote = null;
      this.dockmaster = null;
      this.concreteDock = 0L;
      this.businessName = null;
      this.fixedDock = 0L;
      this.floatingDock = 0L;
      this.otherDock = 0L;
      this.tAlongsideDock = 0L;
      this.woodDock = 0L;
      this.shoreNote = null;
      this.brandLabel = null;
      this.brand = null;
      this.dieselAvailable = 0L;
      this.gasAvailable = 0L;
      this.gasPrice = 0.0F;
      this.publishedAt = null;
      this.transientNote = null;
      this.harbormasterTitle = null;
      this.harbormaster = null;
      this.dieselNote = null;
      this.gasNote = null;
      this.pumpNote = null;
      this.ramp = null;
      this.liftNote = null;
      this.owner = null;
      this.storageNote = null;
      this.repairNote = null;
      this.laundryNote = null;
      this.services = null;
      // These must match the -1 initializers; resetting them to 0 would make getField print
      // "Total: 0" and zero prices for points that have none.
      this.totalSlips = -1L;
      this.transientPrice = -1.0F;
      this.closingDate = null;
      this.transientCount = -1L;
      this.reserved = 0L;
      this.ownerManager = null;
      this.cashAccepted = 0L;
      this.creditAccepted = 0L;
      this.promos = null;
      this.discounts = null;
      this.showers = 0L;
      this.paymentNote = null;
      this.laundry = 0L;
      this.pets = 0L;
      this.lodgingNote = null;
      this.trailerNote = null;
      this.winterNote = null;
      this.seasonNote = null;
      this.parkingNote = null;
      this.ratingCount = 0L;
      this.ratingSum = 0L;
      this.fuelDockNote = null;
      this.pumpOutNote = null;
      this.seasonal = 0L;
      this.marineStore = null;
      this.yearRound = 0L;
      this.towing = null;
      this.shopping = null;
      this.beamMax = -1.0F;
      this.loaMax = -1.0F;
      this.boatRamp = null;
      this.announcedAt = null;
      this.slipNote = null;
      this.totalSlipsFixed = -1L;
      this.transientPrice2 = -1.0F;
      this.transientCount2 = -1L;
      this.mooringNote = null;
      this.typicalTide = -1.0F;
      this.marinaCode = null;
      this.anchorNote = null;
      this.anchorageNote = null;
      this.clubOp = 0L;
      this.fuelOp = 0L;
      this.marinaOp = 0L;
      this.otherOp = 0L;
      this.sailingNote = null;
      this.municipal = 0L;
      this.repairService = 0L;
      this.fuelUnit = 0L;
      this.distanceUnit = 0L;
      this.closedNote = null;
      this.lockNote = null;
      this.overallCount = 0L;
      this.currentSum = 0L;
      this.holdingCount = 0L;
      this.holdingSum = 0L;
      this.sceneryCount = 0L;
      this.scenerySum = 0L;
      this.shoppingCount = 0L;
      this.shoppingSum = 0L;
      this.wakeCount = 0L;
      this.wakeSum = 0L;
      this.windCount = 0L;
      this.windSum = 0L;
      this.placeType = 0;
      this.placeSubtype = 0;
   }

   /**
    * Also the origin latitude when another point's distance is measured for the sponsor attribute.
    */
   public final void setLatitude(double latitude) {
      this.latitude = latitude;
   }

   public final void setApproachDepth(float approachDepth) {
      this.approachDepth = approachDepth;
   }

   public final void setFeatureId(long featureId) {
      this.featureId = featureId;
   }

   public final void setName(String name) {
      this.name = name;
   }

   /**
    * A null value or a non-positive getTime hides this date in getField.
    */
   public final void setLastUpdated(Timestamp lastUpdated) {
      this.lastUpdated = lastUpdated;
   }

   public final void setNewFlag(boolean isNew) {
      this.newFlag = (long)(isNew?1:0);
   }

   public final long getFeatureId() {
      return this.featureId;
   }

   public final void setLongitude(double longitude) {
      this.longitude = longitude;
   }

   public final void setFuelDockDepth(float fuelDockDepth) {
      this.fuelDockDepth = fuelDockDepth;
   }

   /**
    * Changing the category changes how attributes 41 and 66 are shown, which rating caption is
    * used and which icon branch getIconName runs.
    */
   public final void setCategory(int category) {
      this.category = category;
   }

   /**
    * getIconName uses the season dates only while this is positive.
    */
   public final void setSeasonActive(long seasonActive) {
      this.seasonActive = seasonActive;
   }

   public final void setPhone(String phone) {
      this.phone = phone;
   }

   /**
    * getIconName treats a null start or end as out of season.
    */
   public final void setSeasonStart(Timestamp seasonStart) {
      this.seasonStart = seasonStart;
   }

   public final void setAmp30(boolean amp30) {
      this.amp30 = amp30?1L:0L;
   }

   public final int getCategory() {
      return this.category;
   }

   public final void setTransientDepth(float transientDepth) {
      this.transientDepth = transientDepth;
   }

   public final void setIconFlags(int iconFlags) {
      this.iconFlags = iconFlags;
   }

   /**
    * Pass 0 to leave this slot empty; getField skips ids that are not positive, and the same holds
    * for the other five slots.
    */
   public final void setNearbyId1(long nearbyId1) {
      this.nearbyId1 = nearbyId1;
   }

   public final void setAddress(String address) {
      this.address = address;
   }

   public final void setSeasonEnd(Timestamp seasonEnd) {
      this.seasonEnd = seasonEnd;
   }

   public final void setAmp50(boolean amp50) {
      this.amp50 = amp50?1L:0L;
   }

   public final void setDieselPrice(float dieselPrice) {
      this.dieselPrice = dieselPrice;
   }

   /**
    * Set together with setPlaceSubtype; the pair selects labels and icon suffixes, and the subtype
    * matters only for types 1 and 4.
    */
   public final void setPlaceType(int placeType) {
      this.placeType = placeType;
   }

   public final void setNearbyId2(long nearbyId2) {
      this.nearbyId2 = nearbyId2;
   }

   public final void setContact(String contact) {
      this.contact = contact;
   }

   public final void setLastVisit(Timestamp lastVisit) {
      this.lastVisit = lastVisit;
   }

   public final void setAmp100(boolean amp100) {
      this.amp100 = amp100?1L:0L;
   }

   /**
    * Any positive newFlag counts, not only the 1 that setNewFlag writes.
    */
   public final boolean isNew() {
      return this.newFlag > 0L;
   }

   public final String getName() {
      return this.name;
   }

   public final void setGasPrice(float gasPrice) {
      this.gasPrice = gasPrice;
   }

   public final void setPlaceSubtype(int placeSubtype) {
      this.placeSubtype = placeSubtype;
   }

   public final void setNearbyId3(long nearbyId3) {
      this.nearbyId3 = nearbyId3;
   }

   public final void setWebsite(String website) {
      this.website = website;
   }

   public final void setPublishedAt(Timestamp publishedAt) {
      this.publishedAt = publishedAt;
   }

   public final void setUnknownPower(boolean unknownPower) {
      this.unknownPower = unknownPower?1L:0L;
   }

   public final double getLatitude() {
      return this.latitude;
   }

   public final void setTransientPrice(float transientPrice) {
      this.transientPrice = transientPrice;
   }

   public final void setNearbyId4(long nearbyId4) {
      this.nearbyId4 = nearbyId4;
   }

   public final void setEmail(String email) {
      this.email = email;
   }

   public final void setClosingDate(Timestamp closingDate) {
      this.closingDate = closingDate;
   }

   public final void setWifiFlag(boolean wifi) {
      this.wifiFlag = wifi?1:0;
   }

   public final double getLongitude() {
      return this.longitude;
   }

   public final void setFax(String fax) {
      this.fax = fax;
   }

   public final void setAnnouncedAt(Timestamp announcedAt) {
      this.announcedAt = announcedAt;
   }

   public final void setConcreteDock(boolean concreteDock) {
      this.concreteDock = concreteDock?1L:0L;
   }

   /**
    * Values at or below 0 hide the beam limit in getField.
    */
   public final void setBeamMax(float beamMax) {
      this.beamMax = beamMax;
   }

   public final void setNearbyId5(long nearbyId5) {
      this.nearbyId5 = nearbyId5;
   }

   public final Timestamp getSeasonStart() {
      return this.seasonStart;
   }

   public final void setWebUrl(String webUrl) {
      this.webUrl = webUrl;
   }

   public final void setFixedDock(boolean fixedDock) {
      this.fixedDock = fixedDock?1L:0L;
   }

   public final void setLoaMax(float loaMax) {
      this.loaMax = loaMax;
   }

   public final void setNearbyId6(long nearbyId6) {
      this.nearbyId6 = nearbyId6;
   }

   public final Timestamp getSeasonEnd() {
      return this.seasonEnd;
   }

   public final void setHours(String hours) {
      this.hours = hours;
   }

   public final void setFloatingDock(boolean floatingDock) {
      this.floatingDock = floatingDock?1L:0L;
   }

   public final void setTransientPrice2(float transientPrice2) {
      this.transientPrice2 = transientPrice2;
   }

   public final void setCurrentStrength(long currentStrength) {
      this.currentStrength = currentStrength;
   }

   /**
    * Returns the raw stored value; getIconName treats any positive value as season dates in
    * effect.
    */
   public final long getSeasonActive() {
      return this.seasonActive;
   }

   public final void setHoursNote(String hoursNote) {
      this.hoursNote = hoursNote;
   }

   public final void setOtherDock(boolean otherDock) {
      this.otherDock = otherDock?1L:0L;
   }

   /**
    * Negative values hide it, and 0 is displayed.
    */
   public final void setTypicalTide(float typicalTide) {
      this.typicalTide = typicalTide;
   }

   /**
    * Pass -1 for unknown; 0 is displayed as "Total: 0".
    */
   public final void setTotalSlips(long totalSlips) {
      this.totalSlips = totalSlips;
   }

   public final long getRatingCount() {
      return this.ratingCount;
   }

   public final void setTransientCount(long transientCount) {
      this.transientCount = transientCount;
   }

   public final void setServiceNote(String serviceNote) {
      this.serviceNote = serviceNote;
   }

   public final void setTAlongsideDock(boolean tAlongsideDock) {
      this.tAlongsideDock = tAlongsideDock?1L:0L;
   }

   public final int getPlaceType() {
      return this.placeType;
   }

   public final void setReserved(long reserved) {
      this.reserved = reserved;
   }

   public final void setFuelNote(String fuelNote) {
      this.fuelNote = fuelNote;
   }

   public final void setWoodDock(boolean woodDock) {
      this.woodDock = woodDock?1L:0L;
   }

   public final int getPlaceSubtype() {
      return this.placeSubtype;
   }

   /**
    * Set together with setRatingSum; overallRating divides the sum by this count.
    */
   public final void setRatingCount(long ratingCount) {
      this.ratingCount = ratingCount;
   }

   public final void setCityLine(String cityLine) {
      this.cityLine = cityLine;
   }

   public final void setDieselAvailable(boolean dieselAvailable) {
      this.dieselAvailable = dieselAvailable?1L:0L;
   }

   /**
    * Returns a PNG file name chosen by category. Categories other than 0 to 3 get an empty string,
    * and the name is rebuilt on each call.
    */
   final String getIconName() {
      String iconName = "";
      if(this.category == 0) {
         // Read on each call, so the same marina can get a different icon as the current date
         // moves into or out of its season.
         Date now = new Date();
         int flags = this.iconFlags;
         // Every condition must hold, and the window is exclusive: a time exactly at the start or
         // end counts as outside. Being in season ORs 5 into the flags.
         if(this.seasonActive > 0L && this.seasonStart != null && now.after(this.seasonStart) && this.seasonEnd != null && now.before(this.seasonEnd)) {
            flags |= 5;
         }

         boolean hasWifi = false;
         if(this.wifiFlag > 0) {
            hasWifi = true;
         }

         int iconKey;
         // Wifi ORs in 16. Example: iconFlags 2 in season gives 7 (ACMarina1stCoop.png), and 23
         // with wifi (ACMarina1stCoopWiFi.png).
         if(hasWifi) {
            iconKey = flags | 16;
         } else {
            iconKey = flags;
         }

         switch(iconKey) {
         case 0:
            iconName = "ACMarina.png";
            break;
         case 1:
            iconName = "ACMarinaStar.png";
            break;
         case 3:
            iconName = "ACMarina1st.png";
            break;
         case 5:
            iconName = "ACMarinaCoop.png";
            break;
         case 7:
            iconName = "ACMarina1stCoop.png";
            break;
         case 17:
            iconName = "ACMarinaStarWiFi.png";
            break;
         case 19:
            iconName = "ACMarina1stWiFi.png";
            break;
         case 21:
            iconName = "ACMarinaCoopWiFi.png";
            break;
         case 23:
            iconName = "ACMarina1stCoopWiFi.png";
            break;
         // Keys not listed above, such as 2 or 16, get ACMarinaStar.png.
         default:
            iconName = "ACMarinaStar.png";
         }
      } else if(this.category == 2) {
         // Appends a type/subtype suffix matching the labels in getField attribute 121; an unknown
         // combination leaves plain ACLocal.
         String baseName = "ACLocal";
         switch(this.placeType) {
         case 1:
            switch(this.placeSubtype) {
            case 1:
               baseName = baseName + "Bridge";
               break;
            case 2:
               baseName = baseName + "Lock";
               break;
            case 3:
               baseName = baseName + "Dam";
               break;
            case 4:
               baseName = baseName + "Ferry";
               break;
            case 5:
               baseName = baseName + "Inlet";
            }
            break;
         case 3:
            baseName = baseName + "Ramp";
            break;
         case 4:
            switch(this.placeSubtype) {
            case 1:
               baseName = baseName + "Marine";
               break;
            case 2:
               baseName = baseName + "Towing";
               break;
            case 3:
               baseName = baseName + "Shopping";
               break;
            case 6:
               baseName = baseName + "Airport";
            }
         }

         // Any non-zero iconFlags selects the Big variant. Example: type 1, subtype 1 and
         // iconFlags 3 give ACLocalBridgeBig.png.
         if(this.iconFlags == 0) {
            iconName = baseName + ".png";
         } else {
            iconName = baseName + "Big.png";
         }
      } else if(this.category == 1) {
         iconName = "ACAnchorage.png";
      } else if(this.category == 3) {
         iconName = "ACHazard.png";
      }

      return iconName;
   }

   public final void setRatingSum(long ratingSum) {
      this.ratingSum = ratingSum;
   }

   public final void setCountyLine(String countyLine) {
      this.countyLine = countyLine;
   }

   public final void setGasAvailable(boolean gasAvailable) {
      this.gasAvailable = gasAvailable?1L:0L;
   }

   public final void setTotalSlipsFixed(long totalSlipsFixed) {
      this.totalSlipsFixed = totalSlipsFixed;
   }

   public final void setStateLine(String stateLine) {
      this.stateLine = stateLine;
   }

   public final void setCashAccepted(boolean cashAccepted) {
      this.cashAccepted = cashAccepted?1L:0L;
   }

   public final void setTransientCount2(long transientCount2) {
      this.transientCount2 = transientCount2;
   }

   public final void setZipLine(String zipLine) {
      this.zipLine = zipLine;
   }

   public final void setCreditAccepted(boolean creditAccepted) {
      this.creditAccepted = creditAccepted?1L:0L;
   }

   /**
    * 1 selects liters; any other value selects gallons in fuel price text.
    */
   public final void setFuelUnit(long fuelUnit) {
      this.fuelUnit = fuelUnit;
   }

   public final void setCountryLine(String countryLine) {
      this.countryLine = countryLine;
   }

   public final void setShowers(boolean showers) {
      this.showers = showers?1L:0L;
   }

   /**
    * 1 selects meters with one decimal place; any other value selects feet rounded to whole units.
    */
   public final void setDistanceUnit(long distanceUnit) {
      this.distanceUnit = distanceUnit;
   }

   public final void setRegion(String region) {
      this.region = region;
   }

   public final void setLaundry(boolean laundry) {
      this.laundry = laundry?1L:0L;
   }

   /**
    * Also the divisor for currentSum, so it must be positive for the current-protection rating to
    * appear.
    */
   public final void setOverallCount(long overallCount) {
      this.overallCount = overallCount;
   }

   public final void setNotes(String notes) {
      this.notes = notes;
   }

   public final void setPets(boolean pets) {
      this.pets = pets?1L:0L;
   }

   public final void setCurrentSum(long currentSum) {
      this.currentSum = currentSum;
   }

   /**
    * Read when another point lists this one as a nearby sponsor; null or empty falls back to a
    * fixed sponsor line.
    */
   public final void setDescription(String description) {
      this.description = description;
   }

   public final void setSeasonal(boolean seasonal) {
      this.seasonal = seasonal?1L:0L;
   }

   public final void setHoldingCount(long holdingCount) {
      this.holdingCount = holdingCount;
   }

   /**
    * Appended unchanged after every formatted price; null drops both it and the per-unit words.
    */
   public final void setPricing(String pricing) {
      this.pricing = pricing;
   }

   public final void setYearRound(boolean yearRound) {
      this.yearRound = yearRound?1L:0L;
   }

   public final void setHoldingSum(long holdingSum) {
      this.holdingSum = holdingSum;
   }

   public final void setSponsor(String sponsor) {
      this.sponsor = sponsor;
   }

   /**
    * Writes clubOp, which getField shows as "Club".
    */
   public final void setClub(boolean club) {
      this.clubOp = club?1L:0L;
   }

   public final void setSceneryCount(long sceneryCount) {
      this.sceneryCount = sceneryCount;
   }

   public final void setOperatorNote(String operatorNote) {
      this.operatorNote = operatorNote;
   }

   public final void setFuelOp(boolean fuelOp) {
      this.fuelOp = fuelOp?1L:0L;
   }

   public final void setScenerySum(long scenerySum) {
      this.scenerySum = scenerySum;
   }

   /**
    * Attribute 41 shows this as a yes/no answer for marinas and as free text for other categories.
    */
   public final void setHarbormasterNote(String harbormasterNote) {
      this.harbormasterNote = harbormasterNote;
   }

   public final void setMarinaOp(boolean marinaOp) {
      this.marinaOp = marinaOp?1L:0L;
   }

   public final void setShoppingCount(long shoppingCount) {
      this.shoppingCount = shoppingCount;
   }

   /**
    * Shown only when it begins with an uppercase Y or N, whatever the category.
    */
   public final void setTideNote(String tideNote) {
      this.tideNote = tideNote;
   }

   public final void setOtherOp(boolean otherOp) {
      this.otherOp = otherOp?1L:0L;
   }

   public final void setShoppingSum(long shoppingSum) {
      this.shoppingSum = shoppingSum;
   }

   /**
    * Displayed with a "Dockmaster: " prefix; an empty string behaves like null.
    */
   public final void setDockmaster(String dockmaster) {
      this.dockmaster = dockmaster;
   }

   public final void setMunicipal(boolean municipal) {
      this.municipal = municipal?1L:0L;
   }
}
