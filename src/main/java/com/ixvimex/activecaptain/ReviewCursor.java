/*
 * Wraps a database cursor and turns its current row into a new MarinaBase review, reading each
 * column by name.
 */
package com.ixvimex.activecaptain;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

/**
 * DB binder to extract review data
 */
public final class ReviewCursor extends CursorWrapper {
	public ReviewCursor(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Reads the row the cursor is already on without moving it, and returns null before the first
	 * row or after the last. The stored ZDATE and ZLASTUPDATE values are taken directly as
	 * milliseconds, so a stored 0 becomes a Timestamp at the epoch rather than the null that the
	 * XML path yields.
	 */
	public final MarinaBase readReview() {
		MarinaBase review;

		if (!this.isBeforeFirst() && !this.isAfterLast()) {
			review =  new MarinaBase();
			review.syncTime =
					this.getLong(this.getColumnIndex("ZCAPTAINID"));
			review.currentProtection =
					this.getLong(this.getColumnIndex("ZCURRENT"));
			review.blogLinkId =
					this.getLong(this.getColumnIndex("ZEBCBLOG"));
			review.holdingProtection =
					this.getLong(this.getColumnIndex("ZHOLDING"));
			review.rowId = this.getLong(this.getColumnIndex("ZID_"));
			review.extraCount =
					this.getLong(this.getColumnIndex("ZMARKERID"));
			review.sceneryQuality =
					this.getLong(this.getColumnIndex("ZSCENERY"));
			review.shoppingFacilities =
					this.getLong(this.getColumnIndex("ZSHOPPING"));
			review.rating = this.getLong(this.getColumnIndex("ZSTARS"));
			review.wakeProtection =
					this.getLong(this.getColumnIndex("ZWAKE"));
			review.windProtection =
					this.getLong(this.getColumnIndex("ZWIND"));
			review.expiry = new Timestamp(this.getLong(this.getColumnIndex("ZDATE")));
			review.updatedAt = new Timestamp(this.getLong(this.getColumnIndex("ZLASTUPDATE")));

			review.title = this.getString(this.getColumnIndex("ZCAPTAINTEXT"));
			review.description = this.getString(this.getColumnIndex("ZRESPONSE"));
			review.notes = this.getString(this.getColumnIndex("ZREVIEW"));
			review.extra = this.getString(this.getColumnIndex("ZTITLE"));
		} else {
			review = null;
		}

		return review;
	}
}
