package com.ixvimex.tilesource;

import org.osmdroid.ResourceProxy.string;

import com.ixvimex.appconfig.AppCatalog;

public final class NamedTileSource extends org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase implements AppCatalog
{
	public NamedTileSource(final String aName)
	{
		// Every named source gets the same zoom range, 11 to 20, with 256-pixel PNG tiles.
		super(aName, string.mapnik, 11, 20, 256, ".png");
	}
}
