/*
 * Holds one record: its row id, sync time, title, timestamps, a rating and six protection or
 * quality scores, plus notes and a description, which callers fill through setters and read back
 * through getters. Two methods turn the stored values into display text: describeProtection picks
 * one score by review category and renders it as a five-star label, and buildNotes joins the
 * notes, a blog link and the description into one block. clear returns every field to the state
 * the constructor sets, so a single instance can be refilled for each record.
 */
package com.ixvimex.activecaptain;

import java.sql.Timestamp;

public final class MarinaBase {
    protected long rowId;
    protected long syncTime;
    protected Timestamp updatedAt;
    protected String title;
    protected Timestamp expiry;
    /**
     * The rating and the six score fields below are read on a 1 to 5 scale by ratingLabel; 0 or
     * less means no score, and describeProtection returns null for it.
     */
    protected long rating;
    protected String extra;
    protected String notes;
    protected long currentProtection;
    protected long holdingProtection;
    protected long windProtection;
    protected long wakeProtection;
    protected long sceneryQuality;
    protected long shoppingFacilities;
    protected long extraCount;
    protected String description;
    /**
     * When this id is above 0, buildNotes appends a link built from it; 0 or less adds nothing.
     */
    protected long blogLinkId;

    /**
     * Sets every number to 0 and every reference to null, the same state that clear restores.
     */
    public MarinaBase() {
        rowId = 0;
        syncTime = 0;
        updatedAt = null;
        title = null;
        expiry = null;
        rating = 0;
        extra = null;
        notes = null;
        currentProtection = 0;
        holdingProtection = 0;
        windProtection = 0;
        wakeProtection = 0;
        sceneryQuality = 0;
        shoppingFacilities = 0;
        extraCount = 0;
        description = null;
        blogLinkId = 0;
    }

    /**
     * Maps a score to one of five star strings, with band edges at .4: up to 1.4 gives one star,
     * up to 2.4 two, and so on, and anything above 4.4 gives five. Callers pass whole numbers cast
     * from long, so 3 lands in the three-star average band and 7 still gives five stars. A value
     * of 0 or less would come out as one star, which is why callers check for a positive value
     * first.
     */
    private static String ratingLabel(float value) {
        if (value <= 1.4) {
            return "\u2605\u2606\u2606\u2606\u2606 (poor)";
        }
        if (value <= 2.4) {
            return "\u2605\u2605\u2606\u2606\u2606 (fair)";
        }
        if (value <= 3.4) {
            return "\u2605\u2605\u2605\u2606\u2606 (average)";
        }
        if (value <= 4.4) {
            return "\u2605\u2605\u2605\u2605\u2606 (good)";
        }
        return "\u2605\u2605\u2605\u2605\u2605 (excellent)";
    }

    // index is one of the ReviewCategory constants
    final String describeProtection(int index) {
        // The result stays null when the chosen score is 0 or less, or when the category maps to
        // no case.
        String label = null;
        // The category is 1-based, so index 0 or an index past the map's length throws
        // ArrayIndexOutOfBoundsException. For example, if the index maps to case 4, a
        // windProtection of 2 yields the two-star fair label followed by ". Wind protection". A
        // category left unmapped holds 0 and falls to the default case.
        switch (ProtectionIndexMap.CASES[index - 1]) {
            case 1:
                if (rating > 0) {
                    label = ratingLabel((float) rating);
                }
                break;
            case 2:
                if (currentProtection > 0) {
                    label = ratingLabel((float) currentProtection) + ": Current protection";
                }
                break;
            case 3:
                if (holdingProtection > 0) {
                    label = ratingLabel((float) holdingProtection) + ": Holding";
                }
                break;
            case 4:
                if (windProtection > 0) {
                    label = ratingLabel((float) windProtection) + ". Wind protection";
                }
                break;
            case 5:
                if (wakeProtection > 0) {
                    label = ratingLabel((float) wakeProtection) + ". Wake protection";
                }
                break;
            case 6:
                if (sceneryQuality > 0) {
                    label = ratingLabel((float) sceneryQuality) + ": Scenery quality";
                }
                break;
            case 7:
                if (shoppingFacilities > 0) {
                    label = ratingLabel((float) shoppingFacilities) + ": Shopping facilities";
                }
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Joins up to three parts, putting a blank line before each added part: the notes, a blog link
     * when blogLinkId is above 0, and the description under a "--- heading ---" line when it is
     * non-empty. Missing notes count as an empty string, so with null notes, no link, description
     * "x" and heading "H", the result starts with two newlines, then "--- H ---", two more
     * newlines and "x". When none of the three parts is present it returns null, not an empty
     * string.
     */
    final String buildNotes(String heading) {
        String combined = notes;
        if (blogLinkId > 0L) {
            String url = "http://www.marinablog.example/blogLink.php?link=" + blogLinkId;
            combined = (combined == null ? "" : combined) + "\n\n" + url;
        }
        if (description != null && !description.isEmpty()) {
            combined = (combined == null ? "" : combined) + "\n\n--- " + heading + " ---\n\n" + description;
        }
        return combined;
    }

    /**
     * Must reset the same fields as the constructor. A field added to the class needs a line in
     * both places, or a reused object would keep the previous record's value.
     */
    public final void clear() {
        rowId = 0;
        syncTime = 0;
        updatedAt = null;
        title = null;
        expiry = null;
        rating = 0;
        extra = null;
        notes = null;
        currentProtection = 0;
        holdingProtection = 0;
        windProtection = 0;
        wakeProtection = 0;
        sceneryQuality = 0;
        shoppingFacilities = 0;
        extraCount = 0;
        description = null;
        blogLinkId = 0;
    }

    public final void setRowId(long id) {
        rowId = id;
    }

    public final void setUpdatedAt(Timestamp value) {
        updatedAt = value;
    }

    public final long getRowId() {
        return rowId;
    }

    public final void setSyncTime(long value) {
        syncTime = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final void setExpiry(Timestamp value) {
        expiry = value;
    }

    public final long getSyncTime() {
        return syncTime;
    }

    public final void setRating(long value) {
        rating = value;
    }

    public final void setExtra(String value) {
        extra = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setCurrentProtection(long value) {
        currentProtection = value;
    }

    public final void setNotes(String value) {
        notes = value;
    }

    public final Timestamp getExpiry() {
        return expiry;
    }

    public final void setHoldingProtection(long value) {
        holdingProtection = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final long getRating() {
        return rating;
    }

    public final void setWindProtection(long value) {
        windProtection = value;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setWakeProtection(long value) {
        wakeProtection = value;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setSceneryQuality(long value) {
        sceneryQuality = value;
    }

    public final long getCurrentProtection() {
        return currentProtection;
    }

    public final void setShoppingFacilities(long value) {
        shoppingFacilities = value;
    }

    public final long getHoldingProtection() {
        return holdingProtection;
    }

    public final void setExtraCount(long value) {
        extraCount = value;
    }

    public final long getWindProtection() {
        return windProtection;
    }

    public final void setBlogLinkId(long value) {
        blogLinkId = value;
    }

    public final long getWakeProtection() {
        return wakeProtection;
    }

    public final long getSceneryQuality() {
        return sceneryQuality;
    }

    public final long getShoppingFacilities() {
        return shoppingFacilities;
    }

    public final long getExtraCount() {
        return extraCount;
    }
}
