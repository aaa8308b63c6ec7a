/*
 * Reads an XML stream through one pull parser that the constructor places on the root tag, and
 * turns the root's children into marker details, marker reviews or a property map. parseDetails
 * and parseReviews require the root element ActiveCaptain and pass each MarkerDetails or
 * MarkerReview child to readMarkerDetails or readMarkerReview. They then hand the result to the
 * database, and put any other child into the caller's map as text. Both element readers refill one
 * shared object per kind, so each result must be used before the next element is read. Every typed
 * reader goes through readText, which leaves the parser on the element's end tag.
 */
package com.ixvimex.activecaptain;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ActiveCaptainParser {
    /**
     * A null namespace makes require skip the namespace check, so only the event type and the tag
     * name are matched.
     */
    private static final String NO_NAMESPACE = null;
    /**
     * Per-instance formatter used by readDate; SimpleDateFormat keeps parse state, so one instance
     * must not be driven from two threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Reused for every MarkerDetails element: readMarkerDetails resets it, refills it and returns
     * this same object, so a caller that keeps a reference sees the next marker's values once
     * parsing goes on. It stays null if the constructor's setup throws.
     */
    private PointOfInterest markerDetails = null;
    /**
     * Reused the same way for every MarkerReview element, and cleared by readMarkerReview before
     * each fill.
     */
    private MarinaBase markerReview = null;
    /**
     * Single parser over the whole stream; every reader advances it, so the order of calls follows
     * the order of the document.
     */
    private XmlPullParser parser;

    public ActiveCaptainParser(InputStream stream) {
        try {
            parser = Xml.newPullParser();
            // With namespaces off, a prefixed tag keeps its prefix in getName, so the literal tag
            // names below match only unprefixed elements.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or the byte order
            // mark.
            parser.setInput(stream, null);
            // Moves past the prolog and whitespace to the root start tag, where each public entry
            // method's require expects it. After one entry method has walked the root to its end
            // tag, a second call fails that require, so an instance serves a single pass.
            parser.nextTag();
            // Created only after nextTag succeeds; on an exception the error is logged and both
            // shared objects remain null.
            markerDetails = new PointOfInterest();
            markerReview = new MarinaBase();
        } catch (XmlPullParserException e) {
            Log.e("Parser", e.toString());
        } catch (IOException e) {
            Log.e("Parser", e.toString());
        }

    }

    /**
     * Returns the element's text as a float, or defValue when the text is empty or not a number;
     * for example "3.5" gives 3.5f and "n/a" gives defValue. Like every reader here, it consumes
     * the element through readText.
     */
    private float readFloat(float defValue) throws IOException, XmlPullParserException {
        try {
            String text = this.readText();
            if (!text.isEmpty()) {
                defValue = Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
            // Keep the default value
        }
        return defValue;
    }

    /**
     * Parses the text as a base-10 int and falls back to defValue on empty or unparsable text.
     * "12" gives 12, while "12.5", or a number beyond the int range, throws NumberFormatException
     * inside and yields defValue.
     */
    private int readInt(int defValue) throws IOException, XmlPullParserException {
        try {
            String text = this.readText();
            if (!text.isEmpty()) {
                defValue = Integer.parseInt(text, 10);
            }
        } catch (NumberFormatException e) {
            // Keep the default value
        }
        return defValue;
    }

    /**
     * Fills markerDetails from the children of one MarkerDetails element and returns it, leaving
     * the parser on that element's end tag. Each child is offered first to the tags every category
     * shares, then to groups gated by the category read from Type; a child that no group claims is
     * skipped whole.
     */
    private PointOfInterest readMarkerDetails() throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the current event is a start tag named exactly
        // MarkerDetails.
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "MarkerDetails");
        // Clears the values left from the previous marker, because the object is reused.
        markerDetails.reset();
        // Each child handler consumes its element up to its end tag, so the next END_TAG returned
        // here is the MarkerDetails end, which stops the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            // Whitespace text between children is passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            // skip stays true until some group recognises the tag; every matching case reads the
            // value and clears the flag.
            boolean skip = true;
            switch (parser.getName()) {
                case "ID":
                    markerDetails.setFeatureId(this.readLong());
                    skip = false;
                    break;
                case "New":
                    markerDetails.setNewFlag(this.readBoolean());
                    skip = false;
                    break;
                // Type sets the category that the groups below test. It must come before the
                // category-specific tags in the XML, since those are judged by the category held
                // at the moment they are read. Text that is not an integer gives category 0.
                case "Type":
                    markerDetails.setCategory(this.readInt(0));
                    skip = false;
                    break;
                case "LastUpdate":
                    markerDetails.setLastUpdated(this.readTimestamp());
                    skip = false;
                    break;
                case "Name":
                    markerDetails.setName(this.readString());
                    skip = false;
                    break;
                case "DisplayLat":
                    markerDetails.setLatitude(this.readDouble());
                    skip = false;
                    break;
                case "DisplayLon":
                    markerDetails.setLongitude(this.readDouble());
                    skip = false;
                    break;
                case "Notes":
                    markerDetails.setPhone(this.readString());
                    skip = false;
                    break;
            }

            // Tags read only for category 0, the largest group. When the XML leaves a value empty
            // or unparsable, the field gets the reader's default: false for booleans, null for
            // strings, 0 for longs, and the default passed to each readInt or readFloat call.
            if (skip && markerDetails.getCategory() == 0) {
                switch (parser.getName()) {
                    case "TypeMarina":
                        markerDetails.setMarinaOp(this.readBoolean());
                        skip = false;
                        break;
                    case "TypeClub":
                        markerDetails.setClub(this.readBoolean());
                        skip = false;
                        break;
                    case "TypeFuel":
                        markerDetails.setFuelOp(this.readBoolean());
                        skip = false;
                        break;
                    case "TypeRepair":
                        markerDetails.setRepairService(this.readBoolean());
                        skip = false;
                        break;
                    case "TypePublic":
                        markerDetails.setMunicipal(this.readBoolean());
                        skip = false;
                        break;
                    case "TypeOther":
                        markerDetails.setOtherOp(this.readBoolean());
                        skip = false;
                        break;
                    case "TypeOtherDesc":
                        markerDetails.setSailingNote(this.readString());
                        skip = false;
                        break;
                    case "UnitsFuel":
                        markerDetails.setFuelUnit(this.readInt(0));
                        skip = false;
                        break;
                    case "Currency":
                        markerDetails.setPricing(this.readString());
                        skip = false;
                        break;
                    case "Website":
                        markerDetails.setLockNote(this.readString());
                        skip = false;
                        break;
                    case "Email":
                        markerDetails.setShoreNote(this.readString());
                        skip = false;
                        break;
                    case "AddrStreet":
                        markerDetails.setWebUrl(this.readString());
                        skip = false;
                        break;
                    case "AddrCity":
                        markerDetails.setWebsite(this.readString());
                        skip = false;
                        break;
                    case "AddrState":
                        markerDetails.setFax(this.readString());
                        skip = false;
                        break;
                    case "AddrZip":
                        markerDetails.setHours(this.readString());
                        skip = false;
                        break;
                    case "AddrCountry":
                        markerDetails.setEmail(this.readString());
                        skip = false;
                        break;
                    case "Phone":
                        markerDetails.setLodgingNote(this.readString());
                        skip = false;
                        break;
                    case "AfterHoursContact":
                        markerDetails.setHoursNote(this.readString());
                        skip = false;
                        break;
                    case "Harbormaster":
                        markerDetails.setHarbormaster(this.readString());
                        skip = false;
                        break;
                    case "Dockmaster":
                        markerDetails.setDockmaster(this.readString());
                        skip = false;
                        break;
                    case "PaymentUnknown":
                        markerDetails.setShowers(this.readBoolean());
                        skip = false;
                        break;
                    case "PaymentCredit":
                        markerDetails.setCreditAccepted(this.readBoolean());
                        skip = false;
                        break;
                    case "PaymentCheck":
                        markerDetails.setCashAccepted(this.readBoolean());
                        skip = false;
                        break;
                    case "PaymentDesc":
                        markerDetails.setPromos(this.readString());
                        skip = false;
                        break;
                    case "PaymentDiscounts":
                        markerDetails.setDiscounts(this.readString());
                        skip = false;
                        break;
                    case "SeasonalUnknown":
                        markerDetails.setYearRound(this.readBoolean());
                        skip = false;
                        break;
                    case "Seasonal":
                        markerDetails.setSeasonal(this.readBoolean());
                        skip = false;
                        break;
                    case "SeasonalDesc":
                        markerDetails.setMarineStore(this.readString());
                        skip = false;
                        break;
                    case "CoOpID":
                        markerDetails.setSeasonActive(this.readLong());
                        skip = false;
                        break;
                    case "CoOpName":
                        markerDetails.setNotes(this.readString());
                        skip = false;
                        break;
                    case "CoOpStart":
                        markerDetails.setSeasonStart(this.readTimestamp());
                        skip = false;
                        break;
                    case "CoOpEnd":
                        markerDetails.setSeasonEnd(this.readTimestamp());
                        skip = false;
                        break;
                    case "CoOpDetail":
                        markerDetails.setRegion(this.readString());
                        skip = false;
                        break;
                    case "DepthApproach":
                        // Depths default to 0.0f, while the slip and mooring counts and prices
                        // below default to -1, so for those fields a missing value stays distinct
                        // from a real zero.
                        markerDetails.setApproachDepth(this.readFloat(0.0f));
                        skip = false;
                        break;
                    case "DepthTransient":
                        markerDetails.setTransientDepth(this.readFloat(0.0f));
                        skip = false;
                        break;
                    case "DepthFuel":
                        markerDetails.setFuelDockDepth(this.readFloat(0.0f));
                        skip = false;
                        break;
                    case "DepthDesc":
                        markerDetails.setSponsor(this.readString());
                        skip = false;
                        break;
                    case "SlipsTransient":
                        markerDetails.setTransientCount2(this.readInt(-1));
                        skip = false;
                        break;
                    case "SlipsTotal":
                        markerDetails.setTotalSlipsFixed(this.readInt(-1));
                        skip = false;
                        break;
                    case "SlipsTPrice":
                        markerDetails.setTransientPrice2(this.readFloat(-1.0f));
                        skip = false;
                        break;
                    case "SlipsTPriceDate":
                        // readDate parses yyyy-MM-dd text, unlike readTimestamp, which takes a
                        // count of seconds.
                        markerDetails.setAnnouncedAt(this.readDate());
                        skip = false;
                        break;
                    case "SlipsPriceDesc":
                        markerDetails.setSlipNote(this.readString());
                        skip = false;
                        break;
                    case "MooringsTransient":
                        markerDetails.setTransientCount(this.readInt(-1));
                        skip = false;
                        break;
                    case "MooringsTotal":
                        markerDetails.setTotalSlips(this.readInt(-1));
                        skip = false;
                        break;
                    case "MooringsTPrice":
                        markerDetails.setTransientPrice(this.readFloat(-1.0f));
                        skip = false;
                        break;
                    case "MooringsTPriceDate":
                        markerDetails.setClosingDate(this.readDate());
                        skip = false;
                        break;
                    case "MooringsPriceDesc":
                        markerDetails.setServices(this.readString());
                        skip = false;
                        break;
                    case "DocksWood":
                        markerDetails.setWoodDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksConcrete":
                        markerDetails.setConcreteDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksFloating":
                        markerDetails.setFloatingDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksFixed":
                        markerDetails.setFixedDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksTAlongside":
                        markerDetails.setTAlongsideDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksOther":
                        markerDetails.setOtherDock(this.readBoolean());
                        skip = false;
                        break;
                    case "DocksDesc":
                        markerDetails.setBusinessName(this.readString());
                        skip = false;
                        break;
                    case "ACPower30":
                        markerDetails.setAmp30(this.readBoolean());
                        skip = false;
                        break;
                    case "ACPower50":
                        markerDetails.setAmp50(this.readBoolean());
                        skip = false;
                        break;
                    case "ACPower100":
                        markerDetails.setAmp100(this.readBoolean());
                        skip = false;
                        break;
                    case "ACPowerUnknown":
                        markerDetails.setUnknownPower(this.readBoolean());
                        skip = false;
                        break;
                    case "ACPowerDesc":
                        markerDetails.setAddress(this.readString());
                        skip = false;
                        break;
                    case "ACPowerPriceDesc":
                        markerDetails.setContact(this.readString());
                        skip = false;
                        break;
                    case "CableTV":
                        markerDetails.setStateLine(this.readString());
                        skip = false;
                        break;
                    case "PhoneHookup":
                        markerDetails.setTrailerNote(this.readString());
                        skip = false;
                        break;
                    case "Water":
                        markerDetails.setClosedNote(this.readString());
                        skip = false;
                        break;
                    case "Liveaboard":
                        markerDetails.setLaundryNote(this.readString());
                        skip = false;
                        break;
                    case "BadgeWiFi":
                        markerDetails.setWifiFlag(this.readBoolean());
                        skip = false;
                        break;
                    case "SizeRestrictionDesc":
                        markerDetails.setBoatRamp(this.readString());
                        skip = false;
                        break;
                    case "SizeLOAMax":
                        markerDetails.setLoaMax(this.readFloat(-1.0f));
                        skip = false;
                        break;
                    case "SizeBeamMax":
                        markerDetails.setBeamMax(this.readFloat(-1.0f));
                        skip = false;
                        break;
                    case "FuelGas":
                        markerDetails.setGasAvailable(this.readBoolean());
                        skip = false;
                        break;
                    case "FuelDiesel":
                        markerDetails.setDieselAvailable(this.readBoolean());
                        skip = false;
                        break;
                    case "FuelBrand":
                        markerDetails.setBrand(this.readString());
                        skip = false;
                        break;
                    case "GasPrice":
                        markerDetails.setGasPrice(this.readFloat(0.0f));
                        skip = false;
                        break;
                    case "GasPriceDate":
                        markerDetails.setPublishedAt(this.readDate());
                        skip = false;
                        break;
                    case "GasPriceDesc":
                        markerDetails.setTransientNote(this.readString());
                        skip = false;
                        break;
                    case "DieselPrice":
                        markerDetails.setDieselPrice(this.readFloat(0.0f));
                        skip = false;
                        break;
                    case "DieselPriceDate":
                        markerDetails.setLastVisit(this.readDate());
                        skip = false;
                        break;
                    case "DieselPriceDesc":
                        markerDetails.setOperatorNote(this.readString());
                        skip = false;
                        break;
                    case "Propane":
                        markerDetails.setSeasonNote(this.readString());
                        skip = false;
                        break;
                    case "Current":
                        markerDetails.setCurrentStrength(this.readInt(0));
                        skip = false;
                        break;
                    case "TideCurrentDesc":
                        markerDetails.setMarinaCode(this.readString());
                        skip = false;
                        break;
                    case "PetsUnknown":
                        markerDetails.setLaundry(this.readBoolean());
                        skip = false;
                        break;
                    case "PetsWelcome":
                        markerDetails.setPets(this.readBoolean());
                        skip = false;
                        break;
                    case "DisabilityAccess":
                        markerDetails.setTideNote(this.readString());
                        skip = false;
                        break;
                    case "Launch":
                        markerDetails.setStorageNote(this.readString());
                        skip = false;
                        break;
                    case "PumpOut":
                        markerDetails.setParkingNote(this.readString());
                        skip = false;
                        break;
                    case "Ice":
                        markerDetails.setLiftNote(this.readString());
                        skip = false;
                        break;
                    case "Trash":
                        markerDetails.setAnchorageNote(this.readString());
                        skip = false;
                        break;
                    case "Showers":
                        markerDetails.setShopping(this.readString());
                        skip = false;
                        break;
                    case "Heads":
                        markerDetails.setPumpNote(this.readString());
                        skip = false;
                        break;
                    case "Laundry":
                        markerDetails.setRepairNote(this.readString());
                        skip = false;
                        break;
                    case "Grocery":
                        markerDetails.setHarbormasterTitle(this.readString());
                        skip = false;
                        break;
                    case "Hardware":
                        markerDetails.setDieselNote(this.readString());
                        skip = false;
                        break;
                    case "Restaurant":
                        markerDetails.setPumpOutNote(this.readString());
                        skip = false;
                        break;
                    case "Bar":
                        markerDetails.setCityLine(this.readString());
                        skip = false;
                        break;
                    case "HotelMotel":
                        markerDetails.setRamp(this.readString());
                        skip = false;
                        break;
                    case "Repair":
                        markerDetails.setFuelDockNote(this.readString());
                        skip = false;
                        break;
                    case "HaulOut":
                        markerDetails.setGasNote(this.readString());
                        skip = false;
                        break;
                    case "Storage":
                        markerDetails.setMooringNote(this.readString());
                        skip = false;
                        break;
                    case "FishingSupplies":
                        markerDetails.setBrandLabel(this.readString());
                        skip = false;
                        break;
                    case "Charter":
                        markerDetails.setCountryLine(this.readString());
                        skip = false;
                        break;
                    case "BoatRamp":
                        markerDetails.setCountyLine(this.readString());
                        skip = false;
                        break;
                    case "Transportation":
                        markerDetails.setAnchorNote(this.readString());
                        skip = false;
                        break;
                    case "Attractions":
                        markerDetails.setFuelNote(this.readString());
                        skip = false;
                        break;
                    case "CrossPro":
                        markerDetails.setDescription(this.readString());
                        skip = false;
                        break;
                    case "CrossPro1":
                        // The six numbered cross references are read as longs, so an empty element
                        // stores 0.
                        markerDetails.setNearbyId1(this.readLong());
                        skip = false;
                        break;
                    case "CrossPro2":
                        markerDetails.setNearbyId2(this.readLong());
                        skip = false;
                        break;
                    case "CrossPro3":
                        markerDetails.setNearbyId3(this.readLong());
                        skip = false;
                        break;
                    case "CrossPro4":
                        markerDetails.setNearbyId4(this.readLong());
                        skip = false;
                        break;
                    case "CrossPro5":
                        markerDetails.setNearbyId5(this.readLong());
                        skip = false;
                        break;
                    case "CrossPro6":
                        markerDetails.setNearbyId6(this.readLong());
                        skip = false;
                        break;
                }
            }
            // Category 1 reads sum and count pairs as longs, each 0 when its text is empty or not
            // numeric.
            if (skip && markerDetails.getCategory() == 1) {
                switch (parser.getName()) {
                    case "CurrentSum":
                        markerDetails.setCurrentSum(this.readLong());
                        skip = false;
                        break;
                    case "CurrentCount":
                        markerDetails.setOverallCount(this.readLong());
                        skip = false;
                        break;
                    case "WindSum":
                        markerDetails.setWindSum(this.readLong());
                        skip = false;
                        break;
                    case "WindCount":
                        markerDetails.setWindCount(this.readLong());
                        skip = false;
                        break;
                    case "WakeSum":
                        markerDetails.setWakeSum(this.readLong());
                        skip = false;
                        break;
                    case "WakeCount":
                        markerDetails.setWakeCount(this.readLong());
                        skip = false;
                        break;
                    case "HoldingSum":
                        markerDetails.setHoldingSum(this.readLong());
                        skip = false;
                        break;
                    case "HoldingCount":
                        markerDetails.setHoldingCount(this.readLong());
                        skip = false;
                        break;
                    case "ScenerySum":
                        markerDetails.setScenerySum(this.readLong());
                        skip = false;
                        break;
                    case "SceneryCount":
                        markerDetails.setSceneryCount(this.readLong());
                        skip = false;
                        break;
                    case "ShoppingSum":
                        markerDetails.setShoppingSum(this.readLong());
                        skip = false;
                        break;
                    case "ShoppingCount":
                        markerDetails.setShoppingCount(this.readLong());
                        skip = false;
                        break;
                }
            }
            // Category 2 adds only two integer subcodes, each defaulting to 0.
            if (skip && markerDetails.getCategory() == 2) {
                switch (parser.getName()) {
                    case "LKCategory":
                        markerDetails.setPlaceType(this.readInt(0));
                        skip = false;
                        break;
                    case "LKSubCat":
                        markerDetails.setPlaceSubtype(this.readInt(0));
                        skip = false;
                        break;
                }
            }
            // Category 3 adds only NextID, read as a long.
            if (skip && markerDetails.getCategory() == 3) {
                switch (parser.getName()) {
                    case "NextID":
                        markerDetails.setReserved(this.readLong());
                        skip = false;
                        break;
                }
            }

            // The remaining groups cover tags shared by several categories. A tag is read here
            // only if no earlier group took it and the current category is in the listed set; for
            // example, Badge on a category 1 marker matches none of them and is skipped.
            if (skip && (markerDetails.getCategory() == 0 || markerDetails.getCategory() == 2)) {
                switch (parser.getName()) {
                    case "ProOps":
                        markerDetails.setWinterNote(this.readString());
                        skip = false;
                        break;
                    case "OwnerManager":
                        markerDetails.setOwnerManager(this.readString());
                        skip = false;
                        break;
                    case "Channel":
                        markerDetails.setZipLine(this.readString());
                        skip = false;
                        break;
                    case "Badge":
                        markerDetails.setIconFlags(this.readInt(0));
                        skip = false;
                        break;
                }
            }

            // Shared by categories 0 and 1 only.
            if (skip && (markerDetails.getCategory() == 0 || markerDetails.getCategory() == 1)) {
                switch (parser.getName()) {
                    case "RatingSum":
                        markerDetails.setRatingSum(this.readLong());
                        skip = false;
                        break;
                    case "Pets":
                        markerDetails.setPaymentNote(this.readString());
                        skip = false;
                        break;
                    case "Dinghy":
                        markerDetails.setHarbormasterNote(this.readString());
                        skip = false;
                        break;
                    case "Internet":
                        markerDetails.setOwner(this.readString());
                        skip = false;
                        break;
                    case "ServicesOther":
                        markerDetails.setTowing(this.readString());
                        skip = false;
                        break;
                }
            }

            // Shared by categories 0, 1 and 2; Tide defaults to -1.0f when absent or unparsable.
            if (skip && (markerDetails.getCategory() == 0 ||
                    markerDetails.getCategory() == 1 ||
                    markerDetails.getCategory() == 2)) {
                switch (parser.getName()) {
                    case "UnitsLength":
                        markerDetails.setDistanceUnit(this.readInt(0));
                        skip = false;
                        break;
                    case "Approach":
                        markerDetails.setServiceNote(this.readString());
                        skip = false;
                        break;
                    case "Tide":
                        markerDetails.setTypicalTide(this.readFloat(-1.0f));
                        skip = false;
                        break;
                }
            }
            // RatingCount is read for categories 0, 1 and 3 but not 2, whereas RatingSum above is
            // read only for 0 and 1, so a category 3 marker can get a count without a sum.
            if (skip && (markerDetails.getCategory() == 0 ||
                    markerDetails.getCategory() == 1 ||
                    markerDetails.getCategory() == 3)) {
                switch (parser.getName()) {
                    case "RatingCount":
                        markerDetails.setRatingCount(this.readLong());
                        skip = false;
                        break;
                }
            }

            // Skip elements not handled for this marker category
            if (skip) {
                // Consumes the unclaimed element with all its descendants, so the loop stays
                // aligned on sibling tags. A category outside 0 to 3 gets only the shared tags at
                // the top.
                this.readProperties_skipElement();
            }
        }
        if (this.markerDetails != null) {
            // If the name is still null after the loop, for instance because Name was empty and
            // readString returned null, it becomes a single space, so the returned marker never
            // carries a null name.
            if (this.markerDetails.getName() == null) {
                this.markerDetails.setName(" ");
            }

        }
        return this.markerDetails;
    }

    /**
     * Fills the shared markerReview from one MarkerReview element through one flat switch on exact
     * tag names, and returns that same object with the parser on the element's end tag. Unlike
     * marker details, each tag is accepted whatever the other values are.
     */
    private MarinaBase readMarkerReview() throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "MarkerReview");
        // Clears the previous review's values, because the object is reused.
        markerReview.clear();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            switch (parser.getName()) {
                case "ID":
                    markerReview.setRowId(this.readLong());
                    break;
                case "MarkerID":
                    markerReview.setExtraCount(this.readLong());
                    break;
                case "CaptainID":
                    markerReview.setSyncTime(this.readLong());
                    break;
                // LastUpdate is whole seconds converted by readTimestamp, whereas Date below is
                // yyyy-MM-dd text parsed by readDate.
                case "LastUpdate":
                    markerReview.setUpdatedAt(this.readTimestamp());
                    break;
                case "CaptainText":
                    markerReview.setTitle(this.readString());
                    break;
                case "Date":
                    markerReview.setExpiry(this.readDate());
                    break;
                // Stars and the protection and quality scores below default to 0 on empty or
                // non-numeric text.
                case "Stars":
                    markerReview.setRating(this.readInt(0));
                    break;
                case "Title":
                    markerReview.setExtra(this.readString());
                    break;
                case "Review":
                    markerReview.setNotes(this.readString());
                    break;
                case "eBCBlog":
                    markerReview.setBlogLinkId(this.readLong());
                    break;
                case "Current":
                    markerReview.setCurrentProtection(this.readInt(0));
                    break;
                case "Holding":
                    markerReview.setHoldingProtection(this.readInt(0));
                    break;
                case "Wind":
                    markerReview.setWindProtection(this.readInt(0));
                    break;
                case "Wake":
                    markerReview.setWakeProtection(this.readInt(0));
                    break;
                case "Scenery":
                    markerReview.setSceneryQuality(this.readInt(0));
                    break;
                case "Shopping":
                    markerReview.setShoppingFacilities(this.readInt(0));
                    break;
                case "Response":
                    markerReview.setDescription(this.readString());
                    break;
                // Any other child, including one with nested elements, is skipped whole.
                default:
                    this.readProperties_skipElement();
            }
        }

        return markerReview;
    }

    private String readString() throws IOException, XmlPullParserException {
        String string;
        String string2 = this.readText();
        if (string2.isEmpty()) {
            string = null;
        } else {
            try {
                string = URLDecoder.decode(string2, "UTF-8");
                if (string.contains("%u")) {
                    string = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(string.replace("%u", "\\u"));
                }
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                // Java requires every platform to support UTF-8, so this branch only maps the
                // checked exception to null.
                string = null;
            }
            if (string != null) {
                // Each carriage return becomes a newline, so a CR LF pair turns into two newlines:
                // "a\r\nb" becomes "a\n\nb".
                string = string.replaceAll("\r", "\n");
            }
        }

        return string;
    }

    /**
     * Parses base-10 text as a long; the result is 0 when the text is empty, not an integer, or
     * outside the long range.
     */
    private long readLong() throws IOException, XmlPullParserException {
        long l = 0L;
        try {
            String string2 = this.readText();
            if (!string2.isEmpty()) {
                l = Long.parseLong(string2, 10);
            }
        } catch (NumberFormatException numberFormatException) {
            // Keep the default value
        }
        return l;
    }

    /**
     * Parses the text as a double, 0.0 on empty or unparsable text, so a coordinate read this way
     * cannot tell a missing value from 0.0.
     */
    private double readDouble() throws IOException, XmlPullParserException {
        double d = 0.0;
        try {
            String string2 = this.readText();
            if (!string2.isEmpty()) {
                d = Double.parseDouble(string2);
            }
        } catch (NumberFormatException numberFormatException) {
            // Keep the default value
        }
        return d;
    }

    private boolean readBoolean() throws IOException, XmlPullParserException {
        // True only for integers above zero: "1" or "5" give true, while "0", "-1", empty text or
        // the word "true" give false, the last because it fails the integer parse.
        return this.readInt(0) > 0;
    }

    /**
     * Treats the text as whole seconds since the epoch and scales it to milliseconds. 1000 gives a
     * Timestamp of 1,000,000 ms, while 0, a negative number or empty text gives null.
     */
    private Timestamp readTimestamp() throws IOException, XmlPullParserException {
        long l = this.readLong();
        Timestamp timestamp = l > 0L ? new Timestamp(1000L * l) : null;
        return timestamp;
    }

    /**
     * Get date/time from date string
     */
    private Timestamp readDate() throws IOException, XmlPullParserException {
        Timestamp timestamp;
        try {
            String string = this.readString();
            // The text is URL-decoded first by readString. Text starting with "00" counts as no
            // date and gives null, as do empty and unparsable text; otherwise the result is
            // midnight of that day in the formatter's default time zone.
            if (string != null && !string.startsWith("00")) {
                timestamp = new Timestamp(dateFormat.parse(string).getTime());
            } else {
                timestamp = null;
            }
        } catch (ParseException parseException) {
            timestamp = null;
        }
        return timestamp;
    }

    /**
     * Returns the element's text and leaves the parser on the element's end tag. From a start tag,
     * next() yields TEXT for non-empty content, and nextTag() then moves to the end tag; for an
     * empty element, next() already lands on END_TAG and "" is returned. Every typed reader relies
     * on this end position so that the caller's next() reaches the following sibling.
     */
    private String readText() throws IOException, XmlPullParserException {
        String string = "";
        if (parser.next() == XmlPullParser.TEXT) {
            string = parser.getText();
            parser.nextTag();
        }
        return string;
    }

    /**
     * Skips the current element and all its descendants, leaving the parser on the matching end
     * tag. n counts open elements: for <a><b/></a>, the start of a gives 1, b raises it to 2, b's
     * end drops it to 1 and a's end to 0, which ends the loop. Text and other events leave n
     * unchanged.
     */
    private void readProperties_skipElement() throws IOException, XmlPullParserException {
        int n = 1;
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            while (n != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        n--;
                        break;
                    case XmlPullParser.START_TAG:
                        ++n;
                        continue;
                }
            }
        } else {
            // Called anywhere but on a start tag, it throws, since there is no element to balance.
            throw new IllegalStateException();
        }
    }

    /**
     * Load/save Markers in DB
     */
    public final boolean parseDetails(ActiveCaptainDatabase aDatabase, boolean upsert,
                                      Map<String, String> listObsoleteStrings) throws IOException, XmlPullParserException {
        // Returns true when the root end tag is reached or the thread is interrupted. It returns
        // false as soon as the database returns a negative value for a marker, which stops parsing
        // mid-document.
        boolean result;
        // Requires the parser to still be on the root ActiveCaptain start tag placed there by the
        // constructor.
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "ActiveCaptain");

        do {
            // Each child is consumed through its end tag, so the next END_TAG seen here closes the
            // root. The interrupt check runs before every child, so a cancelled thread stops
            // early, and this path also reports true.
            if (parser.next() == XmlPullParser.END_TAG || Thread.currentThread().isInterrupted()) {
                result = true;
                break;
            }

            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String tag = parser.getName();
            // The name is matched ignoring case, and upsert picks saveMarker over insertMarker.
            // The database receives the shared markerDetails object, which is refilled on the next
            // iteration.
            if (tag.equalsIgnoreCase("MarkerDetails")) {
                if((upsert ? aDatabase.saveMarker(readMarkerDetails()) : aDatabase.insertMarker(readMarkerDetails())) < 0) {
                    // The marker has not been saved, abort parsing
                    result = false;
                    break;
                }
            } else {
                // Any other root child is stored as its text under its tag name; a repeated tag
                // overwrites the earlier entry.
                listObsoleteStrings.put(tag, readText());
            }
        }
        while (true);

        return result;
    }

    /**
     * Get AC generic info
     */
    public final boolean readProperties(Map<String, String> aProperties) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "ActiveCaptain");

        // Becomes true once at least one child element has been stored, so an empty root returns
        // false.
        boolean result = false;
        // Stops at the root end tag or on interruption. Each child's text goes into aProperties
        // under its tag name, and a later duplicate replaces an earlier one.
        while (parser.next() != XmlPullParser.END_TAG && !Thread.currentThread().isInterrupted()) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            aProperties.put(parser.getName(), readText());
            result = true;
        }

        return result;
    }

    /**
     * Load/save Marker reviews into DB
     */
    public final boolean parseReviews(ActiveCaptainDatabase aDatabase, boolean upsert,
                                      Map<String, String> listObsoleteStrings) throws IOException, XmlPullParserException {
        // Mirrors parseDetails for MarkerReview children: true at the root end or on interruption,
        // and false once the database returns a negative value.
        boolean result;
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "ActiveCaptain");

        do {
            if (parser.next() == XmlPullParser.END_TAG || Thread.currentThread().isInterrupted()) {
                result = true;
                break;
            }

            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String tag = parser.getName();
            if (tag.equalsIgnoreCase("MarkerReview")) {
                // upsert chooses saveReview over insertReview; both receive the shared
                // markerReview object, which is cleared on the next read.
                if((upsert ? aDatabase.saveReview(readMarkerReview()) : aDatabase.insertReview(readMarkerReview())) < 0) {
                    // The review has not been saved, abort parsing
                    result = false;
                    break;
                }
            } else {
                // Other root children go into listObsoleteStrings as text keyed by tag name.
                listObsoleteStrings.put(tag, readText());
            }
        }
        while (true);

        return result;
    }
}
