/*
 * Reads the current row of a database cursor into a new PointOfInterest object. The wrapper adds
 * readMarina to whatever cursor it wraps, so positioning stays with the caller: it moves the
 * cursor, then calls readMarina for that row, and closing the wrapper is also the caller's job.
 * Every value is fetched by column name, so the query behind the cursor has to select every column
 * named here. Numeric columns that may be empty become -1 rather than 0, while text columns pass
 * null through unchanged.
 */
package com.ixvimex.activecaptain;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

/**
 * Columns are looked up by name on each read, so the wrapped cursor's column order does not
 * matter, only the names.
 */
public final class MarinaCursor extends CursorWrapper {
    /**
     * CursorWrapper forwards every positioning and getter call used below to the wrapped cursor.
     */
    public MarinaCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Builds a fresh object on each call, so two calls on the same row give two separate objects.
     * The cursor position is not moved.
     */
    public final PointOfInterest readMarina() {
        // Guards the two positions where no row is current, such as a fresh cursor before
        // moveToFirst or a cursor after moveToNext has returned false. Reading a column there
        // would fail, so null is returned instead.
        if (isBeforeFirst() || isAfterLast())
            return null;
        // All values come from the row the cursor points at now, and moving the cursor later does
        // not change this object.
        PointOfInterest info = new PointOfInterest();

        // Plain numeric columns are read with no null check. For a SQLite-backed cursor a NULL
        // comes back as 0, so in these fields an empty value and a real zero look the same.
        info.amp100 = getLong(getColumnIndex("ZACPOWER100"));
        info.amp30 = getLong(getColumnIndex("ZACPOWER30"));
        info.amp50 = getLong(getColumnIndex("ZACPOWER50"));
        info.unknownPower = getLong(getColumnIndex("ZACPOWERUNKNOWN"));
        info.newFlag = getLong(getColumnIndex("ZACNEW"));
        // This column and the two category columns below are read with getInt, and so is ZTYPE
        // further down. Most other counts and flags use getLong.
        info.iconFlags = getInt(getColumnIndex("ZBADGE"));
        info.wifiFlag = getInt(getColumnIndex("ZBADGEWIFI"));
        info.seasonActive = getLong(getColumnIndex("ZCOOPID"));
        info.nearbyId1 = getLong(getColumnIndex("ZCROSSPRO1"));
        info.nearbyId2 = getLong(getColumnIndex("ZCROSSPRO2"));
        info.nearbyId3 = getLong(getColumnIndex("ZCROSSPRO3"));
        info.nearbyId4 = getLong(getColumnIndex("ZCROSSPRO4"));
        info.nearbyId5 = getLong(getColumnIndex("ZCROSSPRO5"));
        info.nearbyId6 = getLong(getColumnIndex("ZCROSSPRO6"));
        info.currentStrength = getLong(getColumnIndex("ZCURRENT"));
        info.overallCount = getLong(getColumnIndex("ZCURRENTCOUNT"));
        info.currentSum = getLong(getColumnIndex("ZCURRENTSUM"));
        info.concreteDock = getLong(getColumnIndex("ZDOCKSCONCRETE"));
        info.fixedDock = getLong(getColumnIndex("ZDOCKSFIXED"));
        info.floatingDock = getLong(getColumnIndex("ZDOCKSFLOATING"));
        info.otherDock = getLong(getColumnIndex("ZDOCKSOTHER"));
        info.tAlongsideDock = getLong(getColumnIndex("ZDOCKSTALONGSIDE"));
        info.woodDock = getLong(getColumnIndex("ZDOCKSWOOD"));
        info.dieselAvailable = getLong(getColumnIndex("ZFUELDIESEL"));
        info.gasAvailable = getLong(getColumnIndex("ZFUELGAS"));
        info.holdingCount = getLong(getColumnIndex("ZHOLDINGCOUNT"));
        info.holdingSum = getLong(getColumnIndex("ZHOLDINGSUM"));
        info.featureId = getLong(getColumnIndex("ZID_"));
        info.placeType = getInt(getColumnIndex("ZLKCATEGORY"));
        info.placeSubtype = getInt(getColumnIndex("ZLKSUBCAT"));
        // -1 marks a missing value
        if (!isNull(getColumnIndex("ZMOORINGSTOTAL"))) {
            // On this path the name lookup runs twice, once for the null check and once for the
            // read, and both calls return the same index.
            info.totalSlips = getLong(getColumnIndex("ZMOORINGSTOTAL"));
        } else {
            info.totalSlips = -1;
        }
        if (!isNull(getColumnIndex("ZMOORINGSTRANSIENT"))) {
            info.transientCount = getLong(getColumnIndex("ZMOORINGSTRANSIENT"));
        } else {
            info.transientCount = -1;
        }
        info.reserved = getLong(getColumnIndex("ZNEXTID"));
        info.cashAccepted = getLong(getColumnIndex("ZPAYMENTCHECK"));
        info.creditAccepted = getLong(getColumnIndex("ZPAYMENTCREDIT"));
        info.showers = getLong(getColumnIndex("ZPAYMENTUNKNOWN"));
        info.laundry = getLong(getColumnIndex("ZPETSUNKNOWN"));
        info.pets = getLong(getColumnIndex("ZPETSWELCOME"));
        info.ratingCount = getLong(getColumnIndex("ZRATINGCOUNT"));
        info.ratingSum = getLong(getColumnIndex("ZRATINGSUM"));
        info.sceneryCount = getLong(getColumnIndex("ZSCENERYCOUNT"));
        info.scenerySum = getLong(getColumnIndex("ZSCENERYSUM"));
        info.seasonal = getLong(getColumnIndex("ZSEASONAL"));
        info.yearRound = getLong(getColumnIndex("ZSEASONALUNKNOWN"));
        info.shoppingCount = getLong(getColumnIndex("ZSHOPPINGCOUNT"));
        info.shoppingSum = getLong(getColumnIndex("ZSHOPPINGSUM"));
        // The slip columns follow the same pattern as the moorings columns above: a NULL becomes
        // -1, so a stored 0 stays 0 and can still be told apart from an empty column.
        if (!isNull(getColumnIndex("ZSLIPSTOTAL"))) {
            info.totalSlipsFixed = getLong(getColumnIndex("ZSLIPSTOTAL"));
        } else {
            info.totalSlipsFixed = -1;
        }
        if (!isNull(getColumnIndex("ZSLIPSTRANSIENT"))) {
            info.transientCount2 = getLong(getColumnIndex("ZSLIPSTRANSIENT"));
        } else {
            info.transientCount2 = -1;
        }
        info.category = getInt(getColumnIndex("ZTYPE"));
        info.clubOp = getLong(getColumnIndex("ZTYPECLUB"));
        info.fuelOp = getLong(getColumnIndex("ZTYPEFUEL"));
        info.marinaOp = getLong(getColumnIndex("ZTYPEMARINA"));
        info.otherOp = getLong(getColumnIndex("ZTYPEOTHER"));
        info.municipal = getLong(getColumnIndex("ZTYPEPUBLIC"));
        info.repairService = getLong(getColumnIndex("ZTYPEREPAIR"));
        info.fuelUnit = getLong(getColumnIndex("ZUNITSFUEL"));
        info.distanceUnit = getLong(getColumnIndex("ZUNITSLENGTH"));
        info.wakeCount = getLong(getColumnIndex("ZWAKECOUNT"));
        info.wakeSum = getLong(getColumnIndex("ZWAKESUM"));
        info.windCount = getLong(getColumnIndex("ZWINDCOUNT"));
        info.windSum = getLong(getColumnIndex("ZWINDSUM"));
        // Time columns become Timestamps straight from the stored long, read as milliseconds since
        // the epoch. A NULL column reads as 0 and so gives the epoch instant, not a null
        // Timestamp.
        info.seasonEnd = new Timestamp(getLong(getColumnIndex("ZCOOPEND")));
        info.seasonStart = new Timestamp(getLong(getColumnIndex("ZCOOPSTART")));
        // Depth and price columns are read as float, so values with more digits than a float holds
        // are rounded on the way in. Unlike the prices further down, these depths turn a NULL into
        // 0.
        info.approachDepth = getFloat(getColumnIndex("ZDEPTHAPPROACH"));
        info.fuelDockDepth = getFloat(getColumnIndex("ZDEPTHFUEL"));
        info.transientDepth = getFloat(getColumnIndex("ZDEPTHTRANSIENT"));
        info.dieselPrice = getFloat(getColumnIndex("ZDIESELPRICE"));
        info.lastVisit = new Timestamp(getLong(getColumnIndex("ZDIESELPRICEDATE")));
        // The two display coordinate columns alone use getDouble, so they keep full double
        // precision.
        info.latitude = getDouble(getColumnIndex("ZDISPLAYLAT"));
        info.longitude = getDouble(getColumnIndex("ZDISPLAYLON"));
        info.gasPrice = getFloat(getColumnIndex("ZGASPRICE"));
        info.publishedAt = new Timestamp(getLong(getColumnIndex("ZGASPRICEDATE")));
        info.lastUpdated = new Timestamp(getLong(getColumnIndex("ZLASTUPDATE")));
        // This price and the size, slip-price and tide columns below keep NULL apart from 0 by
        // storing -1 as a float.
        if (!isNull(getColumnIndex("ZMOORINGSTPRICE"))) {
            info.transientPrice = getFloat(getColumnIndex("ZMOORINGSTPRICE"));
        } else {
            info.transientPrice = -1;
        }
        // Like the other date columns, this one gets no null check and becomes the epoch when
        // empty.
        info.closingDate = new Timestamp(getLong(getColumnIndex("ZMOORINGSTPRICEDATE")));
        if (!isNull(getColumnIndex("ZSIZEBEAMMAX"))) {
            info.beamMax = getFloat(getColumnIndex("ZSIZEBEAMMAX"));
        } else {
            info.beamMax = -1;
        }
        if (!isNull(getColumnIndex("ZSIZELOAMAX"))) {
            info.loaMax = getFloat(getColumnIndex("ZSIZELOAMAX"));
        } else {
            info.loaMax = -1;
        }
        if (!isNull(getColumnIndex("ZSLIPSTPRICE"))) {
            info.transientPrice2 = getFloat(getColumnIndex("ZSLIPSTPRICE"));
        } else {
            info.transientPrice2 = -1;
        }
        info.announcedAt = new Timestamp(getLong(getColumnIndex("ZSLIPSTPRICEDATE")));
        if (!isNull(getColumnIndex("ZTIDE"))) {
            info.typicalTide = getFloat(getColumnIndex("ZTIDE"));
        } else {
            info.typicalTide = -1;
        }
        // Text columns need no sentinel, because getString returns null for a NULL column and the
        // matching field is then simply null.
        info.address = getString(getColumnIndex("ZACPOWERDESC"));
        info.contact = getString(getColumnIndex("ZACPOWERPRICEDESC"));
        info.website = getString(getColumnIndex("ZADDRCITY"));
        info.email = getString(getColumnIndex("ZADDRCOUNTRY"));
        info.fax = getString(getColumnIndex("ZADDRSTATE"));
        info.webUrl = getString(getColumnIndex("ZADDRSTREET"));
        info.hours = getString(getColumnIndex("ZADDRZIP"));
        info.hoursNote = getString(getColumnIndex("ZAFTERHOURSCONTACT"));
        info.serviceNote = getString(getColumnIndex("ZAPPROACH"));
        info.fuelNote = getString(getColumnIndex("ZATTRACTIONS"));
        info.cityLine = getString(getColumnIndex("ZBAR"));
        info.countyLine = getString(getColumnIndex("ZBOATRAMP"));
        info.stateLine = getString(getColumnIndex("ZCABLETV"));
        info.zipLine = getString(getColumnIndex("ZCHANNEL"));
        info.countryLine = getString(getColumnIndex("ZCHARTER"));
        info.region = getString(getColumnIndex("ZCOOPDETAIL"));
        info.notes = getString(getColumnIndex("ZCOOPNAME"));
        info.description = getString(getColumnIndex("ZCROSSPRO"));
        info.pricing = getString(getColumnIndex("ZCURRENCY"));
        info.sponsor = getString(getColumnIndex("ZDEPTHDESC"));
        info.operatorNote = getString(getColumnIndex("ZDIESELPRICEDESC"));
        info.harbormasterNote = getString(getColumnIndex("ZDINGHY"));
        info.tideNote = getString(getColumnIndex("ZDISABILITYACCESS"));
        info.dockmaster = getString(getColumnIndex("ZDOCKMASTER"));
        info.businessName = getString(getColumnIndex("ZDOCKSDESC"));
        info.shoreNote = getString(getColumnIndex("ZEMAIL"));
        info.brandLabel = getString(getColumnIndex("ZFISHINGSUPPLIES"));
        info.brand = getString(getColumnIndex("ZFUELBRAND"));
        info.transientNote = getString(getColumnIndex("ZGASPRICEDESC"));
        info.harbormasterTitle = getString(getColumnIndex("ZGROCERY"));
        info.harbormaster = getString(getColumnIndex("ZHARBORMASTER"));
        info.dieselNote = getString(getColumnIndex("ZHARDWARE"));
        info.gasNote = getString(getColumnIndex("ZHAULOUT"));
        info.pumpNote = getString(getColumnIndex("ZHEADS"));
        info.ramp = getString(getColumnIndex("ZHOTELMOTEL"));
        info.liftNote = getString(getColumnIndex("ZICE"));
        info.owner = getString(getColumnIndex("ZINTERNET"));
        info.storageNote = getString(getColumnIndex("ZLAUNCH"));
        info.repairNote = getString(getColumnIndex("ZLAUNDRY"));
        info.laundryNote = getString(getColumnIndex("ZLIVEABOARD"));
        info.services = getString(getColumnIndex("ZMOORINGSPRICEDESC"));
        info.name = getString(getColumnIndex("ZNAME"));
        info.phone = getString(getColumnIndex("ZNOTES"));
        info.ownerManager = getString(getColumnIndex("ZOWNERMANAGER"));
        info.promos = getString(getColumnIndex("ZPAYMENTDESC"));
        info.discounts = getString(getColumnIndex("ZPAYMENTDISCOUNTS"));
        info.paymentNote = getString(getColumnIndex("ZPETS"));
        info.lodgingNote = getString(getColumnIndex("ZPHONE"));
        info.trailerNote = getString(getColumnIndex("ZPHONEHOOKUP"));
        info.winterNote = getString(getColumnIndex("ZPROOPS"));
        info.seasonNote = getString(getColumnIndex("ZPROPANE"));
        info.parkingNote = getString(getColumnIndex("ZPUMPOUT"));
        info.fuelDockNote = getString(getColumnIndex("ZREPAIR"));
        info.pumpOutNote = getString(getColumnIndex("ZRESTAURANT"));
        info.marineStore = getString(getColumnIndex("ZSEASONALDESC"));
        info.towing = getString(getColumnIndex("ZSERVICESOTHER"));
        info.shopping = getString(getColumnIndex("ZSHOWERS"));
        info.boatRamp = getString(getColumnIndex("ZSIZERESTRICTIONDESC"));
        info.slipNote = getString(getColumnIndex("ZSLIPSPRICEDESC"));
        info.mooringNote = getString(getColumnIndex("ZSTORAGE"));
        info.marinaCode = getString(getColumnIndex("ZTIDECURRENTDESC"));
        info.anchorNote = getString(getColumnIndex("ZTRANSPORTATION"));
        info.anchorageNote = getString(getColumnIndex("ZTRASH"));
        info.sailingNote = getString(getColumnIndex("ZTYPEOTHERDESC"));
        info.closedNote = getString(getColumnIndex("ZWATER"));
        info.lockNote = getString(getColumnIndex("ZWEBSITE"));

        // The object is fully filled when it is returned, and readMarina keeps no reference to it.
        return info;
    }
}
