package com.ixvimex.tilesource;

import org.osmdroid.e_2;

import com.ixvimex.appconfig.AppCatalog;

public final class NamedTileSource extends org.osmdroid.d.c.a_2 implements AppCatalog
{
	public NamedTileSource(final String aName)
	{
		// Every named source gets the same zoom range, 11 to 20, with 256-pixel PNG tiles.
		super(aName, e_2.mapnik, 11, 20, 256, ".png");
	}
}
