/*
 * Holds one belonging_to row: an item id and the id it belongs to.
 */
package com.ixvimex.data;

final class BelongingLink {
	final TrackDatabase db;
	long listOfItemsId;
	long belongingToId;
	
	BelongingLink (TrackDatabase _db) {
		db = _db;
	}
}
