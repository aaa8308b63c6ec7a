/*
 * Integer ids that select one attribute of a point for PointOfInterest.getField.
 * EnumIndexMap.modeOrdinals maps each id to the getField case of the same number, so an id's value
 * is its case number. Changing a value here without changing that case would make callers read a
 * different field.
 */
package com.ixvimex.activecaptain;

/**
 * The attribute ids that PointOfInterest.getField takes (1-based; EnumIndexMap.modeOrdinals maps
 * each id to the case of the same number). Each id reads the field of one server tag, named in
 * the comments. Where a row of the info screen shows several attributes of one kind, the numbered
 * names follow the order in which the parser reads their tags. Ids 2, 13, 28, 29, 32, 81, 83, 94,
 * 97, 117 and 118 are shown nowhere.
 */
public interface AcMode {

	/** "ActiveCaptain Marina", "… Anchorage", "… Local knowledge" or "… Hazard" (Type) */
	public static final int DESCRIPTION = 1;
	/** " [New]" for a new point (New) */
	public static final int NAME_SUFFIX = 3;
	public static final int NAME = 4;
	/** Latitude and longitude (DisplayLat, DisplayLon) */
	public static final int POSITION_1 = 5;
	/**
	 * Longitude, the second of the pair commented at POSITION_1.
	 */
	public static final int POSITION_2 = 6;
	public static final int NOTES = 7;
	/** 30, 50 and 100 amp (ACPower30/50/100), then ACPowerDesc and ACPowerPriceDesc */
	public static final int POWER_1 = 8;
	public static final int POWER_2 = 9;
	public static final int POWER_3 = 10;
	/**
	 * POWER_4 and POWER_5 are the two fields after the three amperages: ACPowerDesc, then
	 * ACPowerPriceDesc.
	 */
	public static final int POWER_4 = 11;
	public static final int POWER_5 = 12;
	public static final int ADDRESS_CITY = 14;
	public static final int ADDRESS_COUNTRY = 15;
	public static final int ADDRESS_STATE = 16;
	public static final int ADDRESS_STREET = 17;
	public static final int ADDRESS_POSTAL_CODE = 18;
	public static final int AFTER_HOURS = 19;
	public static final int APPROACH = 20;
	public static final int ATTRACTIONS = 21;
	public static final int BARS = 22;
	public static final int BOAT_RAMP = 23;
	public static final int CABLE_TV = 24;
	public static final int VHF_CHANNEL = 25;
	public static final int CHARTERING = 26;
	/** CoOpDetail; CO_OP is CoOpName */
	public static final int CO_OP_NOTES = 27;
	/**
	 * CoOpName, with an id above that of its notes (27).
	 */
	public static final int CO_OP = 30;
	/** Nearby sponsors (CrossPro1-6) */
	public static final int SPONSOR = 31;
	/** "Max current" (Current) */
	public static final int CURRENT = 33;
	/** Approach, transient dockage and fuel dock depths (DepthApproach/Transient/Fuel), DepthDesc */
	public static final int DEPTH_1 = 34;
	/**
	 * DepthDesc sits between DEPTH_1 and DEPTH_3, and DEPTH_2 (37) comes after DEPTH_3 (36). In
	 * this group and the other numbered groups the ids do not follow the suffixes, so each
	 * constant must be named and never reached by adding an offset to the first one.
	 */
	public static final int DEPTH_NOTES = 35;
	public static final int DEPTH_3 = 36;
	public static final int DEPTH_2 = 37;
	/** Gas price, its date and GasPriceDesc (1-3), then the same for diesel (4-6) */
	public static final int FUEL_PRICE_4 = 38;
	/**
	 * FUEL_PRICE_4 to FUEL_PRICE_6 are the diesel triple at ids 38 to 40, below the gas triple
	 * FUEL_PRICE_1 to FUEL_PRICE_3 at 56 to 58.
	 */
	public static final int FUEL_PRICE_5 = 39;
	public static final int FUEL_PRICE_6 = 40;
	/** Dinghy: yes/no for marinas, text otherwise */
	public static final int DINGHY_DOCK = 41;
	public static final int DISABILITY_ACCESS = 42;
	/** Harbormaster, dockmaster (PEOPLE_2, PEOPLE_3); PEOPLE_1 is the owner/manager */
	public static final int PEOPLE_3 = 43;
	/** Wood, concrete, floating, fixed, T/alongside and other docks, DocksDesc */
	public static final int DOCKS_2 = 44;
	public static final int DOCKS_NOTES = 45;
	public static final int DOCKS_4 = 46;
	public static final int DOCKS_3 = 47;
	public static final int DOCKS_6 = 48;
	public static final int DOCKS_5 = 49;
	/**
	 * The dock ids 44 to 50 run 2, notes, 4, 3, 6, 5, 1.
	 */
	public static final int DOCKS_1 = 50;
	/** Website and e-mail */
	public static final int LINK_2 = 51;
	public static final int FISHING_SUPPLIES = 52;
	/** Gas and diesel available (FuelGas, FuelDiesel), fuel brand */
	public static final int FUEL_TYPE_NOTES = 53;
	public static final int FUEL_TYPE_2 = 54;
	/**
	 * FUEL_TYPE_1 has the higher id of the pair, one above FUEL_TYPE_2.
	 */
	public static final int FUEL_TYPE_1 = 55;
	public static final int FUEL_PRICE_1 = 56;
	public static final int FUEL_PRICE_2 = 57;
	public static final int FUEL_PRICE_3 = 58;
	public static final int GROCERY = 59;
	public static final int PEOPLE_2 = 60;
	public static final int HARDWARE = 61;
	public static final int HAUL_OUT = 62;
	public static final int HEADS = 63;
	public static final int HOTELS = 64;
	public static final int ICE = 65;
	/** Internet: yes/no for marinas, text otherwise */
	public static final int INTERNET = 66;
	/** Launch */
	public static final int WATER_TAXI = 67;
	public static final int LAUNDRY = 68;
	public static final int LIVEABOARD = 69;
	/** Moorings total, transient, transient price and its date, MooringsPriceDesc */
	public static final int MOORINGS_NOTES = 70;
	/**
	 * The mooring ids 70 to 74 run notes, 1, 3, 4, 2.
	 */
	public static final int MOORINGS_1 = 71;
	public static final int MOORINGS_3 = 72;
	public static final int MOORINGS_4 = 73;
	public static final int MOORINGS_2 = 74;
	/**
	 * The owner/manager. The three PEOPLE ids fall as the suffix rises: 75, 60, 43.
	 */
	public static final int PEOPLE_1 = 75;
	/** Cash, checks and credit cards, PaymentDesc, PaymentDiscounts */
	public static final int PAYMENT_1 = 76;
	public static final int PAYMENT_2 = 77;
	public static final int PAYMENT_3 = 78;
	public static final int PAYMENT_DETAILS = 79;
	public static final int PAYMENT_NOTES = 80;
	/** Pets (text); PETS_DETAILS is "Pets welcome" */
	public static final int PETS = 82;
	public static final int PETS_DETAILS = 84;
	public static final int PHONE = 85;
	public static final int PHONE_HOOKUP = 86;
	public static final int PRO_OP = 87;
	public static final int PROPANE = 88;
	public static final int PUMP_OUT = 89;
	public static final int REPAIR = 90;
	public static final int RESTAURANTS = 91;
	/** Seasonal or year round, SeasonalDesc */
	public static final int OPENINGS = 92;
	/**
	 * SeasonalDesc, the text half of the group commented at OPENINGS.
	 */
	public static final int OPENINGS_NOTES = 93;
	public static final int OTHER_SERVICES = 95;
	public static final int SHOWERS = 96;
	/** LOA max, SizeRestrictionDesc */
	public static final int SIZE_RESTRICTION = 98;
	/**
	 * SizeRestrictionDesc, the text half of the group commented at SIZE_RESTRICTION.
	 */
	public static final int SIZE_RESTRICTION_NOTES = 99;
	/** Slips total, transient, transient price and its date, SlipsPriceDesc */
	public static final int SLIPS_4 = 100;
	public static final int SLIPS_NOTES = 101;
	/**
	 * The slip ids 100 to 104 run 4, notes, 1, 3, 2. This order differs from the moorings group,
	 * so the two groups cannot share one offset table.
	 */
	public static final int SLIPS_1 = 102;
	public static final int SLIPS_3 = 103;
	public static final int SLIPS_2 = 104;
	public static final int STORAGE = 105;
	/** Typical tide, or the closed height of a bridge */
	public static final int TIDE = 106;
	public static final int TIDE_NOTES = 107;
	public static final int TRANSPORTATION = 108;
	public static final int TRASH = 109;
	/** Marina, club, fuel, repair, public and other facility (TypeMarina …), TypeOtherDesc */
	public static final int FACILITY_TYPE_2 = 110;
	public static final int FACILITY_TYPE_3 = 111;
	public static final int FACILITY_TYPE_1 = 112;
	public static final int FACILITY_TYPE_6 = 113;
	public static final int FACILITY_TYPE_NOTES = 114;
	public static final int FACILITY_TYPE_5 = 115;
	public static final int FACILITY_TYPE_4 = 116;
	public static final int WATER = 119;
	public static final int LINK_1 = 120;
	/** Local knowledge kind: bridge, lock, dam, ferry, inlet, boat ramp … (LKCategory, LKSubCat) */
	public static final int TYPE = 121;
	/** Overall rating, then current, holding, wind, wake, scenery and shopping ratings */
	public static final int RATING = 122;
	/**
	 * RATING and RATING_1 to RATING_6 are consecutive and in the order of ReviewCategory, so
	 * category value k lines up with id RATING + k - 1. For example, CURRENT (2) gives 123, which
	 * is RATING_1, and SHOPPING (7) gives 128, which is RATING_6.
	 */
	public static final int RATING_1 = 123;
	public static final int RATING_2 = 124;
	public static final int RATING_3 = 125;
	public static final int RATING_4 = 126;
	public static final int RATING_5 = 127;
	/**
	 * 128 is the highest id and takes the last slot of EnumIndexMap.modeOrdinals, whose length is
	 * 128. An id above it would fall outside that table.
	 */
	public static final int RATING_6 = 128;
}
