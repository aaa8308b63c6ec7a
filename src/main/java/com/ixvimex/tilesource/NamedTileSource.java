package com.ixvimex.tilesource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy.string;
import org.osmdroid.tileprovider.ExpirableBitmapDrawable;

import com.ixvimex.appconfig.AppCatalog;

public final class NamedTileSource extends org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase implements AppCatalog
{
	public NamedTileSource(final String aName)
	{
		// Every named source gets the same zoom range, 11 to 20, with 256-pixel PNG tiles.
		super(aName, string.mapnik, 11, 20, 256, ".png");
	}

	/**
	 * A tile drawable made from a drawn bitmap, of the kind the map library's tile sources give.
	 */
	public static Drawable toDrawable(final Bitmap bitmap)
	{
		return new ExpirableBitmapDrawable(bitmap);
	}
}
