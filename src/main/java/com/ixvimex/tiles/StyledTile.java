package com.ixvimex.tiles;

import android.content.Context;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;

public final class StyledTile extends org.osmdroid.d.f {

	private int style = -1;

	String subfolder = "";

	private int kind = TileKind.NORMAL;

	private StyledTile(int zoom, int tileY, int tileX, int style) {
		super(zoom, tileY, tileX);
		this.style = style;
	}

    public StyledTile(org.osmdroid.d.f tile, int style) {
        super(tile.d, tile.b_3, tile.c);
        this.style = style;
    }


	private StyledTile(org.osmdroid.d.f tile, int kindValue, String subfolder) {
		super(tile.d, tile.b_3, tile.c);
		this.kind = kindValue;
		this.subfolder = subfolder;
	}

    private StyledTile(org.osmdroid.d.f tile, int kindValue, byte unused) {
        super(tile.d, tile.b_3, tile.c);
        this.kind = kindValue;
    }

	public static StyledTile copy(StyledTile tile) {
        return new StyledTile(tile, TileKind.FULL, (byte)0);
	}

	public static StyledTile withStyle(StyledTile tile, int style) {
		return new StyledTile(tile, style);
	}

	public static StyledTile withSubfolder(StyledTile tile, String subfolder) {
		return new StyledTile(tile, TileKind.DERIVED, subfolder);
	}
	
	public static StyledTile fromFileName(final String fileNameNoExt, int st) {

		String withoutExtension = fileNameNoExt.indexOf(".") > 0 ? fileNameNoExt.substring(0, fileNameNoExt.lastIndexOf(".")) : fileNameNoExt;

		String[] components = withoutExtension.split("-");

		return components.length == 3 ? new StyledTile(Integer.valueOf(components[0]), Float.valueOf(components[1]).intValue(), Float.valueOf(components[2]).intValue(), st) : null;
	}

	public static StyledTile fromGeoPoint(final org.osmdroid.a.a_2 geoPoint) {

		return new StyledTile(org.osmdroid.d.f.a(geoPoint, AppConstants.zoomLimit), -1);
	}
	
	public static StyledTile fromTile(final org.osmdroid.d.f otherTile) {
		return new StyledTile(fromGeoPoint(otherTile.g()), -1);
	}

	public final int getStyle() {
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
        if(this.d == AppConstants.zoomLimit)
            return this.kind != TileKind.NORMAL ? this.toString()+".GECRE" : (AppConstants.mapTypeName.equals("Raster") ?
                this.toString()+".GECRE" : this.toString()+".GEC");
		else if(this.d == AppConstants.cacheLimit)
            return this.toString()+".GECRE";
        return "";
	}

    public final String getFilePath() {
        if(this.d == AppConstants.zoomLimit) {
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
        }else if(this.d == AppConstants.cacheLimit ) {
            String destFolder;
            if(this.getStyle() == AppConstants.zeroIndex) {
                destFolder = AppConstants.rTilesDir;
            } else {
                destFolder = AppConstants.rTiles1Dir;
            }
            return (destFolder.isEmpty()) ? "" : (subfolder.isEmpty()) ? destFolder+"/"+getFileName()  : destFolder+"/"+subfolder+"/"+getFileName();
        }else {
            String destFolder = "";
            return (destFolder.isEmpty()) ? "" : (subfolder.isEmpty()) ? destFolder+"/"+getFileName()  : destFolder+"/"+subfolder+"/"+getFileName();
        }
    }
	
	@Override public final String toString() {

		return this.d + "-" + this.b_3 + ".0-" + this.c + ".0";
	}
}
