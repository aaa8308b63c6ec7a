/*
 * Tile constants in one place. The thread count, queue size and cache folder are taken from
 * osmdroid's OpenStreetMapTileProviderConstants so they follow that library.
 */
package com.ixvimex.appconfig;

import java.io.File;

import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;

/**
 * Constants of the tile machinery: the tile providers' thread pool and queue, the tile size the
 * renderer draws, the zoom of the downloadable tiles and the map library's tile cache folder.
 */
public interface AppCatalog {

	public static final int tileThreadCount = OpenStreetMapTileProviderConstants.NUMBER_OF_TILE_FILESYSTEM_THREADS;
	public static final int tileQueueSize = OpenStreetMapTileProviderConstants.TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE;
	public static final int defaultTileSize = 256;
	/**
	 * Same as AppConstants.zoomLimit.
	 */
	public static final int BASE_ZOOM_LEVEL = 8;
	/**
	 * Copied when the interface is initialized, so a later reassignment of TILE_PATH_BASE is not
	 * seen here.
	 */
	public static final File cacheDir = OpenStreetMapTileProviderConstants.TILE_PATH_BASE;
}
