/*
 * Identifies a map tile by zoom, x and y, plus a style number and a kind (normal, full or
 * derived), and maps it to a cache file name and path. Tiles are built by the static factories:
 * from a geo point or another tile at AppConstants.zoomLimit, from a parsed file name, or as
 * copies with a new style, kind or subfolder. toString gives the zoom-x-y base name, which
 * getFileName extends with an extension and getFilePath prefixes with a folder chosen by zoom,
 * kind, map type or style.
 */
package com.ixvimex.tiles;

import android.content.Context;
import android.graphics.Point;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;

public final class StyledTile extends org.osmdroid.tileprovider.MapTile {

	/**
	 * Negative means the tile has no style of its own, so getStyle reads the saved preference
	 * instead.
	 */
	private int style = -1;

	/**
	 * When not empty, getFilePath inserts this between the destination folder and the file name;
	 * only withProduct sets it.
	 */
	String subfolder = "";

	/**
	 * At AppConstants.zoomLimit this selects the destination folder and forces the .GECRE
	 * extension.
	 */
	private int kind = TileKind.NORMAL;

	private StyledTile(int zoom, int tileY, int tileX, int style) {
		super(zoom, tileY, tileX);
		this.style = style;
	}

    /**
     * Copies only the position, so kind stays NORMAL and subfolder stays empty; withStyle
     * therefore drops both.
     */
    public StyledTile(org.osmdroid.tileprovider.MapTile tile, int style) {
        super(tile.getZoomLevel(), tile.getX(), tile.getY());
        this.style = style;
    }


	private StyledTile(org.osmdroid.tileprovider.MapTile tile, int kindValue, String subfolder) {
		super(tile.getZoomLevel(), tile.getX(), tile.getY());
		this.kind = kindValue;
		this.subfolder = subfolder;
	}

    /**
     * The byte argument only tells this overload apart from the subfolder one.
     */
    private StyledTile(org.osmdroid.tileprovider.MapTile tile, int kindValue, byte unused) {
        super(tile.getZoomLevel(), tile.getX(), tile.getY());
        this.kind = kindValue;
    }

	public static StyledTile companionOf(StyledTile tile) {
        return new StyledTile(tile, TileKind.FULL, (byte)0);
	}

	public static StyledTile withStyle(StyledTile tile, int style) {
		return new StyledTile(tile, style);
	}

	public static StyledTile withProduct(StyledTile tile, String subfolder) {
		return new StyledTile(tile, TileKind.DERIVED, subfolder);
	}
	
	/**
	 * Inverse of toString: text after the last dot is stripped, the rest is split on dashes, and x
	 * and y are parsed as floats and then truncated. For example, "12-5.0-7.0.GEC" gives zoom 12,
	 * x 5, y 7. Anything other than three parts returns null, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public static StyledTile fromFileName(final String fileNameNoExt, int st) {

		String withoutExtension = fileNameNoExt.indexOf(".") > 0 ? fileNameNoExt.substring(0, fileNameNoExt.lastIndexOf(".")) : fileNameNoExt;

		String[] components = withoutExtension.split("-");

		return components.length == 3 ? new StyledTile(Integer.valueOf(components[0]), Float.valueOf(components[1]).intValue(), Float.valueOf(components[2]).intValue(), st) : null;
	}

	public static StyledTile fromGeoPoint(final org.osmdroid.api.IGeoPoint geoPoint) {

		return new StyledTile(tileAt(geoPoint, AppConstants.zoomLimit), -1);
	}
	
	/**
	 * Snaps another tile, whatever its zoom, to the AppConstants.zoomLimit tile that contains its
	 * centre.
	 */
	public static StyledTile fromTile(final org.osmdroid.tileprovider.MapTile otherTile) {
		return new StyledTile(fromGeoPoint(centerOf(otherTile)), -1);
	}

	/**
	 * The tile at zoom that contains the point.
	 */
	public static org.osmdroid.tileprovider.MapTile tileAt(final org.osmdroid.api.IGeoPoint geoPoint, int zoom) {
		Point pixel = TileSystem.LatLongToPixelXY(geoPoint.getLatitude(), geoPoint.getLongitude(), zoom, null);
		Point tileXY = TileSystem.PixelXYToTileXY(pixel.x, pixel.y, null);
		return new org.osmdroid.tileprovider.MapTile(zoom, tileXY.x, tileXY.y);
	}

	/**
	 * The geographic centre of the tile.
	 */
	public static org.osmdroid.api.IGeoPoint centerOf(final org.osmdroid.tileprovider.MapTile tile) {
		Point pixel = TileSystem.TileXYToPixelXY(tile.getX(), tile.getY(), null);
		// A tile's pixel origin is its north-west corner, so adding half a tile size reaches the
		// middle.
		int half = TileSystem.getTileSize() / 2;
		return TileSystem.PixelXYToLatLong(pixel.x + half, pixel.y + half, tile.getZoomLevel(), null);
	}

	public final org.osmdroid.api.IGeoPoint getCenter() {
		return centerOf(this);
	}

	/**
	 * The geographic bounds of the tile.
	 */
	public final BoundingBoxE6 getBoundingBox() {
		Point northWest = TileSystem.TileXYToPixelXY(getX(), getY(), null);
		// The south-east corner is the pixel origin of the diagonal neighbour tile.
		Point southEast = TileSystem.TileXYToPixelXY(getX() + 1, getY() + 1, null);
		GeoPoint nw = TileSystem.PixelXYToLatLong(northWest.x, northWest.y, getZoomLevel(), null);
		GeoPoint se = TileSystem.PixelXYToLatLong(southEast.x, southEast.y, getZoomLevel(), null);
		// Arguments are north, east, south and west, in micro-degrees.
		return new BoundingBoxE6(nw.getLatitudeE6(), se.getLongitudeE6(), se.getLatitudeE6(), nw.getLongitudeE6());
	}

	public final int getStyle() {
		// A style below AppConstants.zeroIndex falls back to the "styleMap" preference, which
		// needs the application context to be available.
		return (style >= AppConstants.zeroIndex) ? style : ApplicationContextProvider.getAppContext().getSharedPreferences(
                "com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).getInt("styleMap", AppConstants.zeroIndex);
        }

	public final Boolean isFullTile() {
		return this.kind == TileKind.FULL;
	}

    public final Boolean isDerived() {
        return this.kind == TileKind.DERIVED;
    }

    public final String getFileName() {
        // The zoomLimit check comes first, so it wins if both limits are equal; any other zoom
        // yields an empty name.
        if(this.getZoomLevel() == AppConstants.zoomLimit)
            return this.kind != TileKind.NORMAL ? this.toString()+".GECRE" : (AppConstants.mapTypeName.equals("Raster") ?
                this.toString()+".GECRE" : this.toString()+".GEC");
		else if(this.getZoomLevel() == AppConstants.cacheLimit)
            return this.toString()+".GECRE";
        return "";
	}

    public final String getFilePath() {
        if(this.getZoomLevel() == AppConstants.zoomLimit) {
            String destFolder;
            if(this.isFullTile()) {
                destFolder = AppConstants.oTilesDir;
            } else if(this.isDerived()) {
                destFolder = AppConstants.eTilesDir;
            } else {
                if (AppConstants.mapTypeName.equals("Raster"))
                    destFolder = AppConstants.rTilesDir;
                else
                    destFolder = AppConstants.vTilesDir;
            }
            return (destFolder.isEmpty()) ? "" : (subfolder.isEmpty()) ? destFolder+"/"+getFileName()  : destFolder+"/"+subfolder+"/"+getFileName();
        }else if(this.getZoomLevel() == AppConstants.cacheLimit ) {
            String destFolder;
            if(this.getStyle() == AppConstants.zeroIndex) {
                destFolder = AppConstants.rTilesDir;
            } else {
                destFolder = AppConstants.rTiles1Dir;
            }
            return (destFolder.isEmpty()) ? "" : (subfolder.isEmpty()) ? destFolder+"/"+getFileName()  : destFolder+"/"+subfolder+"/"+getFileName();
        }else {
            // Zooms other than the two limits always return an empty path.
            String destFolder = "";
            return (destFolder.isEmpty()) ? "" : (subfolder.isEmpty()) ? destFolder+"/"+getFileName()  : destFolder+"/"+subfolder+"/"+getFileName();
        }
    }
	
	@Override public final String toString() {

		// Also the base name of the extracted database files in TileDownloadTask, for example
		// "12-5.0-7.0".
		return this.getZoomLevel() + "-" + this.getX() + ".0-" + this.getY() + ".0";
	}
}
