/*
 * Wraps a cursor over belonging_to rows so the current row can be read as a BelongingLink.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class BelongingCursor extends CursorWrapper {

final TrackDatabase db;

public BelongingCursor(TrackDatabase _db, Cursor _Cursor) {
	super(_Cursor);
	db = _db;
}

/**
 * Returns null unless the cursor sits on a row, so callers must move it first.
 */
public BelongingLink getCurrent () {
	BelongingLink bel = null;
	if (!isBeforeFirst() && !isAfterLast()) {
		bel = new BelongingLink(db);
		bel.belongingToId = getLong(getColumnIndex("belongingto_id"));
		bel.listOfItemsId = getLong(getColumnIndex("listofitems_id"));
	}
	return bel;
}

}
