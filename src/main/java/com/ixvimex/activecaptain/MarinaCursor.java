package com.ixvimex.activecaptain;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

/**
 * Wraps a cursor over marina rows and turns the current row into a PointOfInterest. Every column
 * is looked up by name on each read, so a renamed column breaks only that field.
 */
public final class MarinaCursor extends CursorWrapper {
    public MarinaCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Returns null when the cursor is not on a row (before the first or after the last). Otherwise
     * it builds a fresh object on every call and does not move the cursor.
     */
    public final PointOfInterest readMarina() {
        if (isBeforeFirst() || isAfterLast())
            return null;
        PointOfInterest info = new PointOfInterest();

        info.acPower100 = getLong(getColumnIndex("ZACPOWER100"));
        info.acPower30 = getLong(getColumnIndex("ZACPOWER30"));
        info.acPower50 = getLong(getColumnIndex("ZACPOWER50"));
        info.acPowerUnknown = getLong(getColumnIndex("ZACPOWERUNKNOWN"));
        info.acNew = getLong(getColumnIndex("ZACNEW"));
        info.badge = getInt(getColumnIndex("ZBADGE"));
        info.badgeWifi = getInt(getColumnIndex("ZBADGEWIFI"));
        info.coopId = getLong(getColumnIndex("ZCOOPID"));
        info.crossPro1 = getLong(getColumnIndex("ZCROSSPRO1"));
        info.crossPro2 = getLong(getColumnIndex("ZCROSSPRO2"));
        info.crossPro3 = getLong(getColumnIndex("ZCROSSPRO3"));
        info.crossPro4 = getLong(getColumnIndex("ZCROSSPRO4"));
        info.crossPro5 = getLong(getColumnIndex("ZCROSSPRO5"));
        info.crossPro6 = getLong(getColumnIndex("ZCROSSPRO6"));
        info.current = getLong(getColumnIndex("ZCURRENT"));
        info.currentCount = getLong(getColumnIndex("ZCURRENTCOUNT"));
        info.currentSum = getLong(getColumnIndex("ZCURRENTSUM"));
        info.docksConcrete = getLong(getColumnIndex("ZDOCKSCONCRETE"));
        info.docksFixed = getLong(getColumnIndex("ZDOCKSFIXED"));
        info.docksFloating = getLong(getColumnIndex("ZDOCKSFLOATING"));
        info.docksOther = getLong(getColumnIndex("ZDOCKSOTHER"));
        info.docksTAlongside = getLong(getColumnIndex("ZDOCKSTALONGSIDE"));
        info.docksWood = getLong(getColumnIndex("ZDOCKSWOOD"));
        info.fuelDiesel = getLong(getColumnIndex("ZFUELDIESEL"));
        info.fuelGas = getLong(getColumnIndex("ZFUELGAS"));
        info.holdingCount = getLong(getColumnIndex("ZHOLDINGCOUNT"));
        info.holdingSum = getLong(getColumnIndex("ZHOLDINGSUM"));
        info.id = getLong(getColumnIndex("ZID_"));
        info.lkCategory = getInt(getColumnIndex("ZLKCATEGORY"));
        info.lkSubcat = getInt(getColumnIndex("ZLKSUBCAT"));
        // -1 marks a missing value
        if (!isNull(getColumnIndex("ZMOORINGSTOTAL"))) {
            info.mooringsTotal = getLong(getColumnIndex("ZMOORINGSTOTAL"));
        } else {
            info.mooringsTotal = -1;
        }
        if (!isNull(getColumnIndex("ZMOORINGSTRANSIENT"))) {
            info.mooringsTransient = getLong(getColumnIndex("ZMOORINGSTRANSIENT"));
        } else {
            info.mooringsTransient = -1;
        }
        info.nextId = getLong(getColumnIndex("ZNEXTID"));
        info.paymentCheck = getLong(getColumnIndex("ZPAYMENTCHECK"));
        info.paymentCredit = getLong(getColumnIndex("ZPAYMENTCREDIT"));
        info.paymentUnknown = getLong(getColumnIndex("ZPAYMENTUNKNOWN"));
        info.petsUnknown = getLong(getColumnIndex("ZPETSUNKNOWN"));
        info.petsWelcome = getLong(getColumnIndex("ZPETSWELCOME"));
        info.ratingCount = getLong(getColumnIndex("ZRATINGCOUNT"));
        info.ratingSum = getLong(getColumnIndex("ZRATINGSUM"));
        info.sceneryCount = getLong(getColumnIndex("ZSCENERYCOUNT"));
        info.scenerySum = getLong(getColumnIndex("ZSCENERYSUM"));
        info.seasonal = getLong(getColumnIndex("ZSEASONAL"));
        info.seasonalUnknown = getLong(getColumnIndex("ZSEASONALUNKNOWN"));
        info.shoppingCount = getLong(getColumnIndex("ZSHOPPINGCOUNT"));
        info.shoppingSum = getLong(getColumnIndex("ZSHOPPINGSUM"));
        // Same -1 sentinel as the moorings counts. A 0 here is a real "no slips", while -1 means
        // the column held NULL, so callers must check for -1 before summing or displaying.
        if (!isNull(getColumnIndex("ZSLIPSTOTAL"))) {
            info.slipsTotal = getLong(getColumnIndex("ZSLIPSTOTAL"));
        } else {
            info.slipsTotal = -1;
        }
        if (!isNull(getColumnIndex("ZSLIPSTRANSIENT"))) {
            info.slipsTransient = getLong(getColumnIndex("ZSLIPSTRANSIENT"));
        } else {
            info.slipsTransient = -1;
        }
        info.type = getInt(getColumnIndex("ZTYPE"));
        info.typeClub = getLong(getColumnIndex("ZTYPECLUB"));
        info.typeFuel = getLong(getColumnIndex("ZTYPEFUEL"));
        info.typeMarina = getLong(getColumnIndex("ZTYPEMARINA"));
        info.typeOther = getLong(getColumnIndex("ZTYPEOTHER"));
        info.typePublic = getLong(getColumnIndex("ZTYPEPUBLIC"));
        info.typeRepair = getLong(getColumnIndex("ZTYPEREPAIR"));
        info.unitsFuel = getLong(getColumnIndex("ZUNITSFUEL"));
        info.unitsLength = getLong(getColumnIndex("ZUNITSLENGTH"));
        info.wakeCount = getLong(getColumnIndex("ZWAKECOUNT"));
        info.wakeSum = getLong(getColumnIndex("ZWAKESUM"));
        info.windCount = getLong(getColumnIndex("ZWINDCOUNT"));
        info.windSum = getLong(getColumnIndex("ZWINDSUM"));
        // Date columns are taken as milliseconds since the epoch and are never null-checked. Each
        // of these fields is therefore always a Timestamp, and a missing date shows up as whatever
        // long the cursor returns for NULL rather than as null.
        info.coopEnd = new Timestamp(getLong(getColumnIndex("ZCOOPEND")));
        info.coopStart = new Timestamp(getLong(getColumnIndex("ZCOOPSTART")));
        // Depth and fuel price columns have no NULL check, unlike the mooring and slip prices
        // below. Only the fields with an explicit check can be told apart from a stored value.
        info.depthApproach = getFloat(getColumnIndex("ZDEPTHAPPROACH"));
        info.depthFuel = getFloat(getColumnIndex("ZDEPTHFUEL"));
        info.depthTransient = getFloat(getColumnIndex("ZDEPTHTRANSIENT"));
        info.dieselPrice = getFloat(getColumnIndex("ZDIESELPRICE"));
        info.dieselPriceDate = new Timestamp(getLong(getColumnIndex("ZDIESELPRICEDATE")));
        // Coordinates are read as double. A float keeps only about seven significant digits, which
        // would shift a position such as 123.456789 in its last decimals.
        info.displayLat = getDouble(getColumnIndex("ZDISPLAYLAT"));
        info.displayLon = getDouble(getColumnIndex("ZDISPLAYLON"));
        info.gasPrice = getFloat(getColumnIndex("ZGASPRICE"));
        info.gasPriceDate = new Timestamp(getLong(getColumnIndex("ZGASPRICEDATE")));
        info.lastUpdate = new Timestamp(getLong(getColumnIndex("ZLASTUPDATE")));
        // Prices and size limits also use -1 for NULL, so a free berth (0) stays distinct from an
        // unknown price (-1).
        if (!isNull(getColumnIndex("ZMOORINGSTPRICE"))) {
            info.mooringsTransientPrice = getFloat(getColumnIndex("ZMOORINGSTPRICE"));
        } else {
            info.mooringsTransientPrice = -1;
        }
        // The price date is read even when the price came back as -1. A Timestamp is present
        // either way, so the date alone does not show whether a price exists.
        info.mooringsTransientPriceDate = new Timestamp(getLong(getColumnIndex("ZMOORINGSTPRICEDATE")));
        if (!isNull(getColumnIndex("ZSIZEBEAMMAX"))) {
            info.sizeBeamMax = getFloat(getColumnIndex("ZSIZEBEAMMAX"));
        } else {
            info.sizeBeamMax = -1;
        }
        if (!isNull(getColumnIndex("ZSIZELOAMAX"))) {
            info.sizeLoaMax = getFloat(getColumnIndex("ZSIZELOAMAX"));
        } else {
            info.sizeLoaMax = -1;
        }
        if (!isNull(getColumnIndex("ZSLIPSTPRICE"))) {
            info.slipsTransientPrice = getFloat(getColumnIndex("ZSLIPSTPRICE"));
        } else {
            info.slipsTransientPrice = -1;
        }
        info.slipsTransientPriceDate = new Timestamp(getLong(getColumnIndex("ZSLIPSTPRICEDATE")));
        // Tide uses the same -1 sentinel as the other checked float columns.
        if (!isNull(getColumnIndex("ZTIDE"))) {
            info.tide = getFloat(getColumnIndex("ZTIDE"));
        } else {
            info.tide = -1;
        }
        // Text columns are copied as getString returns them, with no default or trimming. Callers
        // must handle absent text themselves.
        info.acPowerDesc = getString(getColumnIndex("ZACPOWERDESC"));
        info.acPowerPriceDesc = getString(getColumnIndex("ZACPOWERPRICEDESC"));
        info.addrCity = getString(getColumnIndex("ZADDRCITY"));
        info.addrCountry = getString(getColumnIndex("ZADDRCOUNTRY"));
        info.addrState = getString(getColumnIndex("ZADDRSTATE"));
        info.addrStreet = getString(getColumnIndex("ZADDRSTREET"));
        info.addrZip = getString(getColumnIndex("ZADDRZIP"));
        info.afterHoursContact = getString(getColumnIndex("ZAFTERHOURSCONTACT"));
        info.approach = getString(getColumnIndex("ZAPPROACH"));
        info.attractions = getString(getColumnIndex("ZATTRACTIONS"));
        info.bar = getString(getColumnIndex("ZBAR"));
        info.boatRamp = getString(getColumnIndex("ZBOATRAMP"));
        info.cableTv = getString(getColumnIndex("ZCABLETV"));
        info.channel = getString(getColumnIndex("ZCHANNEL"));
        info.charter = getString(getColumnIndex("ZCHARTER"));
        info.coopDetail = getString(getColumnIndex("ZCOOPDETAIL"));
        info.coopName = getString(getColumnIndex("ZCOOPNAME"));
        info.crossPro = getString(getColumnIndex("ZCROSSPRO"));
        info.currency = getString(getColumnIndex("ZCURRENCY"));
        info.depthDesc = getString(getColumnIndex("ZDEPTHDESC"));
        info.dieselPriceDesc = getString(getColumnIndex("ZDIESELPRICEDESC"));
        info.dinghy = getString(getColumnIndex("ZDINGHY"));
        info.disabilityAccess = getString(getColumnIndex("ZDISABILITYACCESS"));
        info.dockmaster = getString(getColumnIndex("ZDOCKMASTER"));
        info.docksDesc = getString(getColumnIndex("ZDOCKSDESC"));
        info.email = getString(getColumnIndex("ZEMAIL"));
        info.fishingSupplies = getString(getColumnIndex("ZFISHINGSUPPLIES"));
        info.fuelBrand = getString(getColumnIndex("ZFUELBRAND"));
        info.gasPriceDesc = getString(getColumnIndex("ZGASPRICEDESC"));
        info.grocery = getString(getColumnIndex("ZGROCERY"));
        info.harbormaster = getString(getColumnIndex("ZHARBORMASTER"));
        info.hardware = getString(getColumnIndex("ZHARDWARE"));
        info.haulout = getString(getColumnIndex("ZHAULOUT"));
        info.heads = getString(getColumnIndex("ZHEADS"));
        info.hotelMotel = getString(getColumnIndex("ZHOTELMOTEL"));
        info.ice = getString(getColumnIndex("ZICE"));
        info.internet = getString(getColumnIndex("ZINTERNET"));
        info.launch = getString(getColumnIndex("ZLAUNCH"));
        info.laundry = getString(getColumnIndex("ZLAUNDRY"));
        info.liveaboard = getString(getColumnIndex("ZLIVEABOARD"));
        info.mooringsPriceDesc = getString(getColumnIndex("ZMOORINGSPRICEDESC"));
        info.name = getString(getColumnIndex("ZNAME"));
        info.notes = getString(getColumnIndex("ZNOTES"));
        info.ownerManager = getString(getColumnIndex("ZOWNERMANAGER"));
        info.paymentDesc = getString(getColumnIndex("ZPAYMENTDESC"));
        info.paymentDiscounts = getString(getColumnIndex("ZPAYMENTDISCOUNTS"));
        info.pets = getString(getColumnIndex("ZPETS"));
        info.phone = getString(getColumnIndex("ZPHONE"));
        info.phoneHookup = getString(getColumnIndex("ZPHONEHOOKUP"));
        info.proOps = getString(getColumnIndex("ZPROOPS"));
        info.propane = getString(getColumnIndex("ZPROPANE"));
        info.pumpout = getString(getColumnIndex("ZPUMPOUT"));
        info.repair = getString(getColumnIndex("ZREPAIR"));
        info.restaurant = getString(getColumnIndex("ZRESTAURANT"));
        info.seasonalDesc = getString(getColumnIndex("ZSEASONALDESC"));
        info.servicesOther = getString(getColumnIndex("ZSERVICESOTHER"));
        info.showers = getString(getColumnIndex("ZSHOWERS"));
        info.sizeRestrictionDesc = getString(getColumnIndex("ZSIZERESTRICTIONDESC"));
        info.slipsPriceDesc = getString(getColumnIndex("ZSLIPSPRICEDESC"));
        info.storage = getString(getColumnIndex("ZSTORAGE"));
        info.tideCurrentDesc = getString(getColumnIndex("ZTIDECURRENTDESC"));
        info.transportation = getString(getColumnIndex("ZTRANSPORTATION"));
        info.trash = getString(getColumnIndex("ZTRASH"));
        info.typeOtherDesc = getString(getColumnIndex("ZTYPEOTHERDESC"));
        info.water = getString(getColumnIndex("ZWATER"));
        info.website = getString(getColumnIndex("ZWEBSITE"));

        return info;
    }
}
