/*
 * Tile source named "MBTiles" with 256-pixel PNG tiles, from zoom 1 up to BASE_ZOOM_LEVEL + 4.
 */
package com.ixvimex.tilesource;

import org.osmdroid.ResourceProxy.string;

import com.ixvimex.appconfig.AppCatalog;

public final class MBTilesSource extends org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase implements AppCatalog
{
	public MBTilesSource()
	{
		super("MBTiles", string.mapnik, 1, BASE_ZOOM_LEVEL + 6 - 2, 256, ".png");
	}
}
