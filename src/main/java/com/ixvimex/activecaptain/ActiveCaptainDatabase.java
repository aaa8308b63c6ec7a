/*
 * Keeps a local SQLite copy of marker and review records in two tables, ZACMARKER and ZACREVIEW,
 * behind one shared helper returned by getInstance. Writes copy a record's fields into one reused
 * ContentValues and then insert a row, or update the row matching ZID_. Reads return MarinaCursor
 * or ReviewCursor wrappers over raw queries. For bulk loading, callers call dropIndexes or
 * startBatch, then many insert or save calls, then one of commitAndIndex, finishAndIndex,
 * abortBatch or abortAndIndex. While a batch is open, writes are grouped into transactions of up
 * to 1000 rows, each begun lazily at the next write.
 */
package com.ixvimex.activecaptain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;

import java.io.File;

/**
 * The constructor is private, so getInstance and deleteDatabase are the only ways to get or drop
 * the helper. The write and query methods are synchronized on the instance, which also guards the
 * shared contentValues and the batch counters.
 */
public final class ActiveCaptainDatabase extends SQLiteOpenHelper
{
	/**
	 * Writes counted since the batch began. Unlike batchCount it is not reset at each 1000-row
	 * commit, so it keeps a running total across chunks. It is reset only by restartBatch, or by
	 * finishTransaction when rows are pending. It counts review writes too.
	 */
	public long addedMarkers;
	/**
	 * Writes made inside the currently open database transaction. Zero means no transaction has
	 * been begun since the last commit, and beginTransactionIfNeeded uses that to begin one at the
	 * next write.
	 */
	private long batchCount;
	/**
	 * True while batch mode is on. It is set by restartBatch and cleared by finishTransaction. It
	 * does not mean a database transaction is open: that begins only at the first write while
	 * batchCount is zero.
	 */
	private boolean transactionOpen;
	/**
	 * Reused buffer for every insert and update. Each fill method clears it first, so only the
	 * columns set for the current record are written.
	 */
	ContentValues contentValues = null;
	/**
	 * Passed both to SQLiteOpenHelper and to Context.deleteDatabase, so both refer to the same
	 * database file.
	 */
	final static private String databasePath = AppConstants.assetsDir + "/ACData/activecaptain";
	static private ActiveCaptainDatabase instance = null;

	/**
	 * Maps a review onto ZACREVIEW columns. Z_PK and ZID_ both take rowId, so the primary key
	 * equals the id that saveReview matches on. Null dates leave their column out: it is NULL on
	 * insert and unchanged on update. Z_ENT and Z_OPT are the constant 6 here and 5 for markers.
	 */
	static private void fillReviewValues(ContentValues values, MarinaBase b)
	{
		values.clear();
		values.put("Z_PK", b.rowId);
		values.put("Z_ENT", 6);
		values.put("Z_OPT", 6);
		values.put("ZCAPTAINID", b.syncTime);
		values.put("ZCURRENT", b.currentProtection);
		values.put("ZEBCBLOG", b.blogLinkId);
		values.put("ZHOLDING", b.holdingProtection);
		values.put("ZID_", b.rowId);
		values.put("ZMARKERID", b.extraCount);
		values.put("ZSCENERY", b.sceneryQuality);
		values.put("ZSHOPPING", b.shoppingFacilities);
		values.put("ZSTARS", b.rating);
		values.put("ZWAKE", b.wakeProtection);
		values.put("ZWIND", b.windProtection);
		if (b.expiry != null) values.put("ZDATE", b.expiry.getTime());
		if (b.updatedAt != null) values.put("ZLASTUPDATE", b.updatedAt.getTime());
		values.put("ZCAPTAINTEXT", b.title);
		values.put("ZRESPONSE", b.description);
		values.put("ZREVIEW", b.notes);
		values.put("ZTITLE", b.extra);
		values.put("Z_PK", b.rowId);
	}

	/**
	 * Maps a marker onto ZACMARKER columns, keyed like reviews: Z_PK and ZID_ both get featureId.
	 * ZID_, ZTYPE and ZNAME are written for every marker, while the rest depend on getCategory()
	 * and on each field's value.
	 */
	static private void fillMarkerValues(ContentValues values, PointOfInterest parsed)
	{
		values.clear();

		values.put("Z_PK", parsed.featureId);
		values.put("Z_ENT", 5);
		values.put("Z_OPT", 5);
		values.put("ZID_", parsed.featureId);
		values.put("ZTYPE", parsed.category);
		values.put("ZNAME", parsed.name);
		if (parsed.lastUpdated != null) values.put("ZLASTUPDATE", parsed.lastUpdated.getTime());
		// A category of -1 stores the marker hidden, with ZSHOW 0 and no position or details.
		// queryMarkersInBounds separately skips rows whose ZTYPE is -1.
		if (parsed.getCategory() == -1)
		{
			values.put("ZSHOW", 0);
		} else
		{
			// Visible markers always get ZDISPLAYLAT and ZDISPLAYLON, the columns the bounds query
			// filters on and two of the indexes cover.
			values.put("ZSHOW", 1);
			values.put("ZDISPLAYLAT", parsed.latitude);
			values.put("ZDISPLAYLON", parsed.longitude);

			// Counts and flags are written only when positive, so 0 and negative values leave the
			// column out. Because an update touches only the columns present, saveMarker keeps an
			// older stored value for a field that has since dropped to 0.
			if (parsed.amp100 > 0) values.put("ZACPOWER100", parsed.amp100);
			if (parsed.amp30 > 0) values.put("ZACPOWER30", parsed.amp30);
			if (parsed.amp50 > 0) values.put("ZACPOWER50", parsed.amp50);
			if (parsed.unknownPower > 0) values.put("ZACPOWERUNKNOWN", parsed.unknownPower);
			if (parsed.newFlag > 0) values.put("ZACNEW", parsed.newFlag);
			if (parsed.iconFlags > 0) values.put("ZBADGE", parsed.iconFlags);
			if (parsed.wifiFlag > 0) values.put("ZBADGEWIFI", parsed.wifiFlag);
			if (parsed.seasonActive > 0) values.put("ZCOOPID", parsed.seasonActive);
			if (parsed.nearbyId1 > 0) values.put("ZCROSSPRO1", parsed.nearbyId1);
			if (parsed.nearbyId2 > 0) values.put("ZCROSSPRO2", parsed.nearbyId2);
			if (parsed.nearbyId3 > 0) values.put("ZCROSSPRO3", parsed.nearbyId3);
			if (parsed.nearbyId4 > 0) values.put("ZCROSSPRO4", parsed.nearbyId4);
			if (parsed.nearbyId5 > 0) values.put("ZCROSSPRO5", parsed.nearbyId5);
			if (parsed.nearbyId6 > 0) values.put("ZCROSSPRO6", parsed.nearbyId6);
			if (parsed.currentStrength > 0) values.put("ZCURRENT", parsed.currentStrength);
			if (parsed.overallCount > 0) values.put("ZCURRENTCOUNT", parsed.overallCount);
			if (parsed.currentSum > 0) values.put("ZCURRENTSUM", parsed.currentSum);
			if (parsed.concreteDock > 0) values.put("ZDOCKSCONCRETE", parsed.concreteDock);
			if (parsed.fixedDock > 0) values.put("ZDOCKSFIXED", parsed.fixedDock);
			if (parsed.floatingDock > 0) values.put("ZDOCKSFLOATING", parsed.floatingDock);
			if (parsed.otherDock > 0) values.put("ZDOCKSOTHER", parsed.otherDock);
			if (parsed.tAlongsideDock > 0) values.put("ZDOCKSTALONGSIDE", parsed.tAlongsideDock);
			if (parsed.woodDock > 0) values.put("ZDOCKSWOOD", parsed.woodDock);
			if (parsed.dieselAvailable > 0) values.put("ZFUELDIESEL", parsed.dieselAvailable);
			if (parsed.gasAvailable > 0) values.put("ZFUELGAS", parsed.gasAvailable);
			if (parsed.holdingCount > 0) values.put("ZHOLDINGCOUNT", parsed.holdingCount);
			if (parsed.holdingSum > 0) values.put("ZHOLDINGSUM", parsed.holdingSum);
			if (parsed.placeType > 0) values.put("ZLKCATEGORY", parsed.placeType);
			if (parsed.placeSubtype > 0) values.put("ZLKSUBCAT", parsed.placeSubtype);
			// Slip and mooring totals use >= 0 instead, so an explicit 0 is stored and only
			// negative values are left out. The transient prices, size limits and tide below
			// follow the same rule.
			if (parsed.totalSlips >= 0) values.put("ZMOORINGSTOTAL", parsed.totalSlips);
			if (parsed.transientCount >= 0) values.put("ZMOORINGSTRANSIENT", parsed.transientCount);
			if (parsed.reserved > 0) values.put("ZNEXTID", parsed.reserved);
			if (parsed.cashAccepted > 0) values.put("ZPAYMENTCHECK", parsed.cashAccepted);
			if (parsed.creditAccepted > 0) values.put("ZPAYMENTCREDIT", parsed.creditAccepted);
			if (parsed.showers > 0) values.put("ZPAYMENTUNKNOWN", parsed.showers);
			if (parsed.laundry > 0) values.put("ZPETSUNKNOWN", parsed.laundry);
			if (parsed.pets > 0) values.put("ZPETSWELCOME", parsed.pets);
			if (parsed.ratingCount > 0) values.put("ZRATINGCOUNT", parsed.ratingCount);
			if (parsed.ratingSum > 0) values.put("ZRATINGSUM", parsed.ratingSum);
			if (parsed.sceneryCount > 0) values.put("ZSCENERYCOUNT", parsed.sceneryCount);
			if (parsed.scenerySum > 0) values.put("ZSCENERYSUM", parsed.scenerySum);
			if (parsed.seasonal > 0) values.put("ZSEASONAL", parsed.seasonal);
			if (parsed.yearRound > 0) values.put("ZSEASONALUNKNOWN", parsed.yearRound);
			if (parsed.shoppingCount > 0) values.put("ZSHOPPINGCOUNT", parsed.shoppingCount);
			if (parsed.shoppingSum > 0) values.put("ZSHOPPINGSUM", parsed.shoppingSum);
			if (parsed.totalSlipsFixed >= 0) values.put("ZSLIPSTOTAL", parsed.totalSlipsFixed);
			if (parsed.transientCount2 >= 0) values.put("ZSLIPSTRANSIENT", parsed.transientCount2);
			if (parsed.clubOp > 0) values.put("ZTYPECLUB", parsed.clubOp);
			if (parsed.fuelOp > 0) values.put("ZTYPEFUEL", parsed.fuelOp);
			if (parsed.marinaOp > 0) values.put("ZTYPEMARINA", parsed.marinaOp);
			if (parsed.otherOp > 0) values.put("ZTYPEOTHER", parsed.otherOp);
			if (parsed.municipal > 0) values.put("ZTYPEPUBLIC", parsed.municipal);
			if (parsed.repairService > 0) values.put("ZTYPEREPAIR", parsed.repairService);
			if (parsed.fuelUnit > 0) values.put("ZUNITSFUEL", parsed.fuelUnit);
			if (parsed.distanceUnit > 0) values.put("ZUNITSLENGTH", parsed.distanceUnit);
			if (parsed.wakeCount > 0) values.put("ZWAKECOUNT", parsed.wakeCount);
			if (parsed.wakeSum > 0) values.put("ZWAKESUM", parsed.wakeSum);
			if (parsed.windCount > 0) values.put("ZWINDCOUNT", parsed.windCount);
			if (parsed.windSum > 0) values.put("ZWINDSUM", parsed.windSum);
			// Dates are stored as epoch milliseconds from getTime(), and a null date leaves its
			// column out.
			if (parsed.seasonEnd != null) values.put("ZCOOPEND", parsed.seasonEnd.getTime());
			if (parsed.seasonStart != null) values.put("ZCOOPSTART", parsed.seasonStart.getTime());
			if (parsed.approachDepth > 0) values.put("ZDEPTHAPPROACH", parsed.approachDepth);
			if (parsed.fuelDockDepth > 0) values.put("ZDEPTHFUEL", parsed.fuelDockDepth);
			if (parsed.transientDepth > 0) values.put("ZDEPTHTRANSIENT", parsed.transientDepth);
			if (parsed.dieselPrice > 0) values.put("ZDIESELPRICE", parsed.dieselPrice);
			if (parsed.lastVisit != null) values.put("ZDIESELPRICEDATE", parsed.lastVisit.getTime());
			if (parsed.gasPrice > 0) values.put("ZGASPRICE", parsed.gasPrice);
			if (parsed.publishedAt != null) values.put("ZGASPRICEDATE", parsed.publishedAt.getTime());
			if (parsed.transientPrice >= 0) values.put("ZMOORINGSTPRICE", parsed.transientPrice);
			if (parsed.closingDate != null) values.put("ZMOORINGSTPRICEDATE", parsed.closingDate.getTime());
			if (parsed.beamMax >= 0) values.put("ZSIZEBEAMMAX", parsed.beamMax);
			if (parsed.loaMax >= 0) values.put("ZSIZELOAMAX", parsed.loaMax);
			if (parsed.transientPrice2 >= 0) values.put("ZSLIPSTPRICE", parsed.transientPrice2);
			if (parsed.announcedAt != null) values.put("ZSLIPSTPRICEDATE", parsed.announcedAt.getTime());
			if (parsed.typicalTide >= 0) values.put("ZTIDE", parsed.typicalTide);
			// Text fields are written only when non-null, so an empty string is stored but null is
			// not. The field names do not match the columns (website goes to ZADDRCITY), and the
			// column listed here decides where each value lands.
			if (parsed.address != null) values.put("ZACPOWERDESC", parsed.address);
			if (parsed.contact != null) values.put("ZACPOWERPRICEDESC", parsed.contact);
			if (parsed.website != null) values.put("ZADDRCITY", parsed.website);
			if (parsed.email != null) values.put("ZADDRCOUNTRY", parsed.email);
			if (parsed.fax != null) values.put("ZADDRSTATE", parsed.fax);
			if (parsed.webUrl != null) values.put("ZADDRSTREET", parsed.webUrl);
			if (parsed.hours != null) values.put("ZADDRZIP", parsed.hours);
			if (parsed.hoursNote != null) values.put("ZAFTERHOURSCONTACT", parsed.hoursNote);
			if (parsed.serviceNote != null) values.put("ZAPPROACH", parsed.serviceNote);
			if (parsed.fuelNote != null) values.put("ZATTRACTIONS", parsed.fuelNote);
			if (parsed.cityLine != null) values.put("ZBAR", parsed.cityLine);
			if (parsed.countyLine != null) values.put("ZBOATRAMP", parsed.countyLine);
			if (parsed.stateLine != null) values.put("ZCABLETV", parsed.stateLine);
			if (parsed.zipLine != null) values.put("ZCHANNEL", parsed.zipLine);
			if (parsed.countryLine != null) values.put("ZCHARTER", parsed.countryLine);
			if (parsed.region != null) values.put("ZCOOPDETAIL", parsed.region);
			if (parsed.notes != null) values.put("ZCOOPNAME", parsed.notes);
			if (parsed.description != null) values.put("ZCROSSPRO", parsed.description);
			if (parsed.pricing != null) values.put("ZCURRENCY", parsed.pricing);
			if (parsed.sponsor != null) values.put("ZDEPTHDESC", parsed.sponsor);
			if (parsed.operatorNote != null) values.put("ZDIESELPRICEDESC", parsed.operatorNote);
			if (parsed.harbormasterNote != null) values.put("ZDINGHY", parsed.harbormasterNote);
			if (parsed.tideNote != null) values.put("ZDISABILITYACCESS", parsed.tideNote);
			if (parsed.dockmaster != null) values.put("ZDOCKMASTER", parsed.dockmaster);
			if (parsed.businessName != null) values.put("ZDOCKSDESC", parsed.businessName);
			if (parsed.shoreNote != null) values.put("ZEMAIL", parsed.shoreNote);
			if (parsed.brandLabel != null) values.put("ZFISHINGSUPPLIES", parsed.brandLabel);
			if (parsed.brand != null) values.put("ZFUELBRAND", parsed.brand);
			if (parsed.transientNote != null) values.put("ZGASPRICEDESC", parsed.transientNote);
			if (parsed.harbormasterTitle != null) values.put("ZGROCERY", parsed.harbormasterTitle);
			if (parsed.harbormaster != null) values.put("ZHARBORMASTER", parsed.harbormaster);
			if (parsed.dieselNote != null) values.put("ZHARDWARE", parsed.dieselNote);
			if (parsed.gasNote != null) values.put("ZHAULOUT", parsed.gasNote);
			if (parsed.pumpNote != null) values.put("ZHEADS", parsed.pumpNote);
			if (parsed.ramp != null) values.put("ZHOTELMOTEL", parsed.ramp);
			if (parsed.liftNote != null) values.put("ZICE", parsed.liftNote);
			if (parsed.owner != null) values.put("ZINTERNET", parsed.owner);
			if (parsed.storageNote != null) values.put("ZLAUNCH", parsed.storageNote);
			if (parsed.repairNote != null) values.put("ZLAUNDRY", parsed.repairNote);
			if (parsed.laundryNote != null) values.put("ZLIVEABOARD", parsed.laundryNote);
			if (parsed.services != null) values.put("ZMOORINGSPRICEDESC", parsed.services);
			if (parsed.phone != null) values.put("ZNOTES", parsed.phone);
			if (parsed.ownerManager != null) values.put("ZOWNERMANAGER", parsed.ownerManager);
			if (parsed.promos != null) values.put("ZPAYMENTDESC", parsed.promos);
			if (parsed.discounts != null) values.put("ZPAYMENTDISCOUNTS", parsed.discounts);
			if (parsed.paymentNote != null) values.put("ZPETS", parsed.paymentNote);
			if (parsed.lodgingNote != null) values.put("ZPHONE", parsed.lodgingNote);
			if (parsed.trailerNote != null) values.put("ZPHONEHOOKUP", parsed.trailerNote);
			if (parsed.winterNote != null) values.put("ZPROOPS", parsed.winterNote);
			if (parsed.seasonNote != null) values.put("ZPROPANE", parsed.seasonNote);
			if (parsed.parkingNote != null) values.put("ZPUMPOUT", parsed.parkingNote);
			if (parsed.fuelDockNote != null) values.put("ZREPAIR", parsed.fuelDockNote);
			if (parsed.pumpOutNote != null) values.put("ZRESTAURANT", parsed.pumpOutNote);
			if (parsed.marineStore != null) values.put("ZSEASONALDESC", parsed.marineStore);
			if (parsed.towing != null) values.put("ZSERVICESOTHER", parsed.towing);
			if (parsed.shopping != null) values.put("ZSHOWERS", parsed.shopping);
			if (parsed.boatRamp != null) values.put("ZSIZERESTRICTIONDESC", parsed.boatRamp);
			if (parsed.slipNote != null) values.put("ZSLIPSPRICEDESC", parsed.slipNote);
			if (parsed.mooringNote != null) values.put("ZSTORAGE", parsed.mooringNote);
			if (parsed.marinaCode != null) values.put("ZTIDECURRENTDESC", parsed.marinaCode);
			if (parsed.anchorNote != null) values.put("ZTRANSPORTATION", parsed.anchorNote);
			if (parsed.anchorageNote != null) values.put("ZTRASH", parsed.anchorageNote);
			if (parsed.sailingNote != null) values.put("ZTYPEOTHERDESC", parsed.sailingNote);
			if (parsed.closedNote != null) values.put("ZWATER", parsed.closedNote);
			if (parsed.lockNote != null) values.put("ZWEBSITE", parsed.lockNote);
		}
	}
	
	/**
	 * Creates the single helper lazily and is synchronized on the class, so two threads cannot
	 * both create one. The context passed on later calls is ignored.
	 */
	static public synchronized ActiveCaptainDatabase getInstance(Context c)
	{
		if(instance == null) instance = new ActiveCaptainDatabase(c);
		return instance;
	}
	
	/**
	 * Closes the open helper before deleting its file, then clears instance. The next getInstance
	 * therefore builds a new helper, and opening it creates a fresh database through onCreate.
	 * Batch state held by the old instance is discarded with it.
	 */
	static public synchronized void deleteDatabase(Context c)
	{
		if(instance != null)
		{
			instance.close();
		}
		c.deleteDatabase(databasePath);
		instance = null;
	}
	
	private ActiveCaptainDatabase(Context c)
	{
		// Version 1 with no cursor factory. Raising the version would call onUpgrade, which
		// changes nothing.
		super(c, databasePath, null, 1);
		this.transactionOpen = false;
		contentValues = new ContentValues();
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// Makes the data directory before creating the tables. A failure is only logged, and table
		// creation still goes ahead.
		File acDir = new File(AppConstants.acDataDir);
		if(!acDir.exists() && !acDir.mkdirs())
		{
			Log.i("AC database helper", "Unable to create ACData directory");
		}

		// TIMESTAMP columns hold the epoch-millisecond longs from getTime(). No indexes are
		// created here; they exist only after createIndexes runs from commitAndIndex,
		// finishAndIndex or abortAndIndex.
		db.execSQL("CREATE TABLE ZACMARKER ( Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZACPOWER100 INTEGER, ZACPOWER30 INTEGER, ZACPOWER50 INTEGER, ZACPOWERUNKNOWN INTEGER, ZACNEW INTEGER, ZBADGE INTEGER, ZBADGEWIFI INTEGER, ZCOOPID INTEGER, ZCROSSPRO1 INTEGER, ZCROSSPRO2 INTEGER, ZCROSSPRO3 INTEGER, ZCROSSPRO4 INTEGER, ZCROSSPRO5 INTEGER, ZCROSSPRO6 INTEGER, ZCURRENT INTEGER, ZCURRENTCOUNT INTEGER, ZCURRENTSUM INTEGER, ZDOCKSCONCRETE INTEGER, ZDOCKSFIXED INTEGER, ZDOCKSFLOATING INTEGER, ZDOCKSOTHER INTEGER, ZDOCKSTALONGSIDE INTEGER, ZDOCKSWOOD INTEGER, ZFUELDIESEL INTEGER, ZFUELGAS INTEGER, ZHOLDINGCOUNT INTEGER, ZHOLDINGSUM INTEGER, ZID_ INTEGER, ZLKCATEGORY INTEGER, ZLKSUBCAT INTEGER, ZMOORINGSTOTAL INTEGER, ZMOORINGSTRANSIENT INTEGER, ZNEXTID INTEGER, ZPAYMENTCHECK INTEGER, ZPAYMENTCREDIT INTEGER, ZPAYMENTUNKNOWN INTEGER, ZPETSUNKNOWN INTEGER, ZPETSWELCOME INTEGER, ZRATINGCOUNT INTEGER, ZRATINGSUM INTEGER, ZSCENERYCOUNT INTEGER, ZSCENERYSUM INTEGER, ZSEASONAL INTEGER, ZSEASONALUNKNOWN INTEGER, ZSHOPPINGCOUNT INTEGER, ZSHOPPINGSUM INTEGER, ZSHOW INTEGER, ZSLIPSTOTAL INTEGER, ZSLIPSTRANSIENT INTEGER, ZTYPE INTEGER, ZTYPECLUB INTEGER, ZTYPEFUEL INTEGER, ZTYPEMARINA INTEGER, ZTYPEOTHER INTEGER, ZTYPEPUBLIC INTEGER, ZTYPEREPAIR INTEGER, ZUNITSFUEL INTEGER, ZUNITSLENGTH INTEGER, ZWAKECOUNT INTEGER, ZWAKESUM INTEGER, ZWINDCOUNT INTEGER, ZWINDSUM INTEGER, ZCOOPEND TIMESTAMP, ZCOOPSTART TIMESTAMP, ZDEPTHAPPROACH FLOAT, ZDEPTHFUEL FLOAT, ZDEPTHTRANSIENT FLOAT, ZDIESELPRICE FLOAT, ZDIESELPRICEDATE TIMESTAMP, ZDISPLAYLAT FLOAT, ZDISPLAYLON FLOAT, ZGASPRICE FLOAT, ZGASPRICEDATE TIMESTAMP, ZLASTUPDATE TIMESTAMP, ZMOORINGSTPRICE FLOAT, ZMOORINGSTPRICEDATE TIMESTAMP, ZSIZEBEAMMAX FLOAT, ZSIZELOAMAX FLOAT, ZSLIPSTPRICE FLOAT, ZSLIPSTPRICEDATE TIMESTAMP, ZTIDE FLOAT, ZACPOWERDESC VARCHAR,ZACPOWERPRICEDESC VARCHAR, ZADDRCITY VARCHAR, ZADDRCOUNTRY VARCHAR, ZADDRSTATE VARCHAR, ZADDRSTREET VARCHAR, ZADDRZIP VARCHAR, ZAFTERHOURSCONTACT VARCHAR, ZAPPROACH VARCHAR, ZATTRACTIONS VARCHAR, ZBAR VARCHAR, ZBOATRAMP VARCHAR, ZCABLETV VARCHAR, ZCHANNEL VARCHAR, ZCHARTER VARCHAR, ZCOOPDETAIL VARCHAR, ZCOOPNAME VARCHAR, ZCROSSPRO VARCHAR, ZCURRENCY VARCHAR, ZDEPTHDESC VARCHAR, ZDIESELPRICEDESC VARCHAR, ZDINGHY VARCHAR, ZDISABILITYACCESS VARCHAR, ZDOCKMASTER VARCHAR, ZDOCKSDESC VARCHAR, ZEMAIL VARCHAR, ZFISHINGSUPPLIES VARCHAR, ZFUELBRAND VARCHAR, ZGASPRICEDESC VARCHAR, ZGROCERY VARCHAR, ZHARBORMASTER VARCHAR, ZHARDWARE VARCHAR, ZHAULOUT VARCHAR, ZHEADS VARCHAR, ZHOTELMOTEL VARCHAR, ZICE VARCHAR, ZINTERNET VARCHAR, ZLAUNCH VARCHAR, ZLAUNDRY VARCHAR, ZLIVEABOARD VARCHAR, ZMOORINGSPRICEDESC VARCHAR, ZNAME VARCHAR, ZNOTES VARCHAR, ZOWNERMANAGER VARCHAR, ZPAYMENTDESC VARCHAR, ZPAYMENTDISCOUNTS VARCHAR, ZPETS VARCHAR, ZPHONE VARCHAR, ZPHONEHOOKUP VARCHAR, ZPROOPS VARCHAR, ZPROPANE VARCHAR, ZPUMPOUT VARCHAR, ZREPAIR VARCHAR, ZRESTAURANT VARCHAR, ZSEASONALDESC VARCHAR, ZSERVICESOTHER VARCHAR, ZSHOWERS VARCHAR, ZSIZERESTRICTIONDESC VARCHAR, ZSLIPSPRICEDESC VARCHAR, ZSTORAGE VARCHAR, ZTIDECURRENTDESC VARCHAR, ZTRANSPORTATION VARCHAR, ZTRASH VARCHAR, ZTYPEOTHERDESC VARCHAR, ZWATER VARCHAR, ZWEBSITE VARCHAR )");

		// Reviews point at markers only through ZMARKERID, which queryReviewsForMarker filters on.
		// No foreign key ties the two tables.
		db.execSQL("CREATE TABLE ZACREVIEW ( Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZCAPTAINID INTEGER, ZCURRENT INTEGER, ZEBCBLOG INTEGER, ZHOLDING INTEGER, ZID_ INTEGER, ZMARKERID INTEGER, ZSCENERY INTEGER, ZSHOPPING INTEGER, ZSTARS INTEGER, ZWAKE INTEGER, ZWIND INTEGER, ZDATE TIMESTAMP, ZLASTUPDATE TIMESTAMP, ZCAPTAINTEXT VARCHAR, ZRESPONSE VARCHAR, ZREVIEW VARCHAR, ZTITLE VARCHAR )");
	}

	/**
	 * Does nothing, so a version change leaves the existing tables and data as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Ends batch mode and settles the open database transaction, if any. When batchCount is 0,
	 * nothing was begun since the last 1000-row commit, so the check keeps endTransaction paired
	 * with a beginTransaction. On failure only the rows since that commit are rolled back: after
	 * 2500 writes, an abort keeps 2000 and drops 500.
	 */
	private void finishTransaction(boolean success)
	{
		// Cleared first, so later writes run in autocommit mode even when no rows were pending.
		transactionOpen = false;
		if(batchCount > 0)
		{
			if(success)
			{
				Log.d("ACDatabase", "Added Markers : " + addedMarkers);
				// Must come before endTransaction; without it, endTransaction rolls the pending
				// rows back.
				getWritableDatabase().setTransactionSuccessful();
			} else
			{
				Log.d("ACDatabase", "ABORT");
			}
			getWritableDatabase().endTransaction();
			addedMarkers = 0;
			batchCount = 0;
		}
	}

	/**
	 * Commits any batch still open, then turns batch mode on with zeroed counters. No transaction
	 * is begun here; the first write does that.
	 */
	private void restartBatch()
	{
		if(transactionOpen) finishTransaction(true);
		transactionOpen = true;
		addedMarkers = 0;
		batchCount = 0;
	}
	
	private void beginTransactionIfNeeded()
	{
		// Begins a transaction at the first write of a batch, and again at the first write after
		// each 1000-row commit. Outside batch mode nothing is begun, and each insert or update
		// commits on its own. An Android database transaction belongs to the thread that began it.
		if(batchCount == 0 && transactionOpen) getWritableDatabase().beginTransaction();
	}
	
	// Commits the open transaction every 1000 writes while batching
	private void recordInsert()
	{
		// Counts every attempted write, including inserts that returned -1. Outside batch mode
		// nothing is counted.
		if(transactionOpen)
		{
			batchCount++;
			addedMarkers++;
			// At 1000 the transaction is committed and batchCount is zeroed, so the next write's
			// beginTransactionIfNeeded opens a fresh one. addedMarkers is not reset, so the log
			// shows the running total, e.g. 2000 after the second commit.
			if(batchCount >= 1000L)
			{
				getWritableDatabase().setTransactionSuccessful();
				getWritableDatabase().endTransaction();
				Log.d("ACDatabase", "Added Items : " + addedMarkers);
				batchCount = 0;
			}
		}
	}

	/**
	 * Builds the seven lookup indexes. IF NOT EXISTS means a call when some already exist creates
	 * only the missing ones. The indexed columns match the filters of queryMarkersInBounds,
	 * queryMarker, the save updates and queryReviewsForMarker.
	 */
	private synchronized void createIndexes()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACMARKER_ZDISPLAYLAT_INDEX ON ZACMARKER (ZDISPLAYLAT)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACMARKER_ZDISPLAYLON_INDEX ON ZACMARKER (ZDISPLAYLON)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACMARKER_ZID__INDEX ON ZACMARKER (ZID_)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACMARKER_ZNAME_INDEX ON ZACMARKER (ZNAME)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACMARKER_ZTYPE_INDEX ON ZACMARKER (ZTYPE)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACREVIEW_ZID__INDEX ON ZACREVIEW (ZID_)");
		db.execSQL("CREATE INDEX IF NOT EXISTS ZACREVIEW_ZMARKERID_INDEX ON ZACREVIEW (ZMARKERID)");
	}

	private synchronized long countMarkers()
	{
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "ZACMARKER");
	}

	private synchronized long countReviews()
	{
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "ZACREVIEW");
	}

	/**
	 * Treats the data as loaded once there are at least 40000 markers and at least 70000 reviews;
	 * with 39999 markers it returns false whatever the review count. Both counts go through the
	 * singleton from the application context rather than this. Reviews are counted only when the
	 * marker test passes.
	 */
	public final boolean isPopulated()
	{
		return getInstance(ApplicationContextProvider.getContext()).countMarkers() >= 40000L
				&& getInstance(ApplicationContextProvider.getContext()).countReviews() >= 70000L;
	}

	public final synchronized long insertReview(MarinaBase b)
	{
		// Rows without a positive id get -1 before any transaction is begun, so they are not
		// counted toward the batch.
		if(b == null || b.getRowId() <= 0) return -1;
		beginTransactionIfNeeded();
		fillReviewValues(contentValues, b);
		// A plain insert: if a row with this Z_PK already exists, SQLite rejects it and insert
		// returns -1, while saveReview would update it instead.
		long rv = getWritableDatabase().insert("ZACREVIEW", null, contentValues);
		recordInsert();
		return rv;
	}

	public final synchronized long insertMarker(PointOfInterest parsed)
	{
		// Same flow as insertReview on ZACMARKER, keyed by featureId. A duplicate id makes insert
		// return -1.
		if(parsed == null || parsed.getFeatureId() <= 0) return -1;
		beginTransactionIfNeeded();
		fillMarkerValues(contentValues, parsed);
		long rv = getWritableDatabase().insert("ZACMARKER", null, contentValues);
		recordInsert();
		return rv;
	}
	
	public final synchronized MarinaCursor queryMarkersInBounds(double s, double w, double n, double e)
	{
		// All four bounds are exclusive, and the query expects s < n and w < e. With s=10 and
		// n=20, a marker at latitude 10 is not returned, and a box with w greater than e matches
		// no row. The string arguments meet REAL-affinity columns, so SQLite compares them as
		// numbers.
		String sWhere = "(ZDISPLAYLAT > ? AND ZDISPLAYLAT < ? AND ZDISPLAYLON > ? AND ZDISPLAYLON < ? AND ZTYPE != ?)";
		String[] whereArgs = new String[]{String.valueOf(s), String.valueOf(n), String.valueOf(w), String.valueOf(e), "-1"};
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ZACMARKER WHERE " + sWhere, whereArgs);
		// The caller owns the returned cursor and must close it.
		return new MarinaCursor(c);
	}

	/**
	 * Returns the first row whose ZID_ matches, or null when none does. The cursor is closed
	 * before returning.
	 */
	public final synchronized PointOfInterest getMarker(long syncId)
	{
		MarinaCursor markerCursor = queryMarker(syncId);
		markerCursor.moveToFirst();

		PointOfInterest marina = null;
		if(!markerCursor.isAfterLast()) marina = markerCursor.readMarina();
		markerCursor.close();
		return marina;
	}

	/**
	 * Starts batch mode, committing any batch already open. Rows written after the last 1000-row
	 * commit stay uncommitted until the batch is ended by commitAndIndex, finishAndIndex,
	 * abortBatch or abortAndIndex, or until another batch starts.
	 */
	public final synchronized void startBatch()
	{
		restartBatch();
	}

	/**
	 * An upsert by ZID_: update first, and insert only when no row matched. The result is 1 when a
	 * row was updated, since Z_PK equals ZID_ in every row these methods write. Otherwise it is
	 * the new row id, or -1 when the insert fails.
	 */
	public final synchronized long saveReview(MarinaBase b)
	{
		if(b == null || b.getRowId() <= 0) return -1L;
		beginTransactionIfNeeded();
		fillReviewValues(contentValues, b);

		// The update leaves columns missing from contentValues untouched, so fields left out by
		// fillReviewValues keep their stored values.
		long rv = getWritableDatabase().update("ZACREVIEW", contentValues, "ZID_=" + String.valueOf(b.rowId), null);
		if(rv == 0L) rv = getWritableDatabase().insert("ZACREVIEW", null, contentValues);
		recordInsert();
		return rv;
	}

	/**
	 * The same upsert as saveReview, on ZACMARKER and keyed by featureId. A marker now in category
	 * -1 gets ZSHOW 0 but keeps its old position and details, because those columns are absent
	 * from the update.
	 */
	public final synchronized long saveMarker(PointOfInterest parsed)
	{
		if(parsed == null || parsed.getFeatureId() <= 0) return -1L;
		beginTransactionIfNeeded();
		fillMarkerValues(contentValues, parsed);

		long rv = getWritableDatabase().update("ZACMARKER", contentValues, "ZID_ = " + String.valueOf(parsed.featureId), null);
		if(rv == 0L) rv = getWritableDatabase().insert("ZACMARKER", null, contentValues);
		recordInsert();
		return rv;
	}

	public final synchronized MarinaCursor queryMarker(long syncId)
	{
		// syncId is bound as a parameter, and the caller must close the returned cursor.
		String sWhere = "(ZID_=?)";
		String sMarkerId = String.valueOf(syncId);
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ZACMARKER WHERE " + sWhere, new String[] { sMarkerId });
		return new MarinaCursor(c);
	}

	/**
	 * Commits the pending batch rows, leaves batch mode and recreates any dropped indexes. It does
	 * the same as finishAndIndex.
	 */
	public final synchronized void commitAndIndex()
	{
		finishTransaction(true);
		createIndexes();
	}

	public final synchronized ReviewCursor queryReviewsForMarker(long syncId)
	{
		String sWhere = "(ZMARKERID=?)";
		String sMarkerId = String.valueOf(syncId);
		// Oldest ZDATE first. Reviews saved without a date have a NULL ZDATE, which SQLite sorts
		// before all others in ascending order.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM ZACREVIEW WHERE " + sWhere + " ORDER BY ZDATE", new String[] { sMarkerId });
		return new ReviewCursor(c);
	}

	/**
	 * Rolls back only the writes since the last 1000-row commit and leaves the indexes alone.
	 * After dropIndexes they stay dropped until one of the AndIndex methods runs.
	 */
	public final synchronized void abortBatch()
	{
		finishTransaction(false);
	}

	/**
	 * Drops five indexes and then starts a batch, so the bulk writes that follow do not have to
	 * maintain them. The two ZID_ indexes stay, so the ZID_ lookups in saveMarker and saveReview
	 * remain indexed during the load.
	 */
	public final synchronized void dropIndexes()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP INDEX IF EXISTS ZACMARKER_ZDISPLAYLAT_INDEX");
		db.execSQL("DROP INDEX IF EXISTS ZACMARKER_ZDISPLAYLON_INDEX");
		db.execSQL("DROP INDEX IF EXISTS ZACMARKER_ZNAME_INDEX");
		db.execSQL("DROP INDEX IF EXISTS ZACMARKER_ZTYPE_INDEX");
		db.execSQL("DROP INDEX IF EXISTS ZACREVIEW_ZMARKERID_INDEX");
		restartBatch();
	}

	public final synchronized void finishAndIndex()
	{
		// Commits the pending rows and leaves batch mode before rebuilding, so index creation runs
		// outside the batch transaction.
		finishTransaction(true);
		createIndexes();
	}

	/**
	 * Discards the uncommitted tail of the batch, then rebuilds the indexes over whatever rows
	 * were committed.
	 */
	public final synchronized void abortAndIndex()
	{
		finishTransaction(false);
		createIndexes();
	}
}
