/*
 * Decides for a map tile whether it is missing, downloadable, out of date, downloaded, or blocked
 * by an in-app purchase or a login. It does this by looking up an encoded tile name in the
 * TilesDB.GECE file. Names are stored encoded with encodeKey, and the inapp column holds product
 * lists that combineKeys decodes using that encoded name as key, so each lookup encodes the name
 * first and decodes the column afterwards. TilesDownloadTask swaps the file while holding the same
 * lock, and the updating flag lets only one download run at a time.
 */
package com.ixvimex.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tiles.TileState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper for the SQLite tiles database
 */
public final class TilesDatabase extends SQLiteOpenHelper {
	/**
	 * Singleton over the tiles list. Every query holds the one-permit semaphore, and an SQLite
	 * error forces a fresh download; the handle stays open until the download swaps the file.
	 */
	private static TilesDatabase instance = null;

	private final String tableName = "tiles";
	private final String idColumn = "OGC_FID";
	private final String geometryColumn = "GEOMETRY";
	private final String nameColumn = "name";
	private final String inappColumn = "inapp";
	private final String versionColumn = "version";
	private final String additionalColumn = "additional";

	protected Semaphore lock;
	
	Context context;
	
	private File file = null;

	/**
	 * Set by scheduleUpdate through compareAndSet and cleared by TilesDownloadTask.onPostExecute,
	 * whether or not the download succeeded.
	 */
	AtomicBoolean updating = new AtomicBoolean(false);

	/**
	 * Package-private so TilesDownloadTask can close and reopen it while holding lock. It is null
	 * when the first open failed.
	 */
	SQLiteDatabase database = null;

	public static TilesDatabase getInstance() {
		return instance;
	}
	
	/**
	 * Shifts each byte of the tile name by 13 minus twice its index: byte 0 gains 13 and byte 3
	 * gains 7. Names longer than 64 characters give null.
	 */
	private static String encodeKey(String key) {
        String result;
        
        int keylen = key.length();
        
        if( keylen <= 64) {
        	
        	byte[] keyBuffer = key.getBytes();
        	
        	// ---- ENCODE START ----
            for(byte i=0; i<keylen; i++)
            	keyBuffer[i] = (byte) ((keyBuffer[i]) - 2*i + 13);
            // ---- ENCODE END ----
            
            result = new String(keyBuffer);
        } else {
        	result = null;
        }
    
        
        return result;
	}
	
	/**
	 * Adds to each value byte the key byte at the same position modulo the key length, minus 38,
	 * so the key repeats along the value. With a 3-byte key, value byte 4 uses key byte 1. A value
	 * over 1024 characters or a key over 64 characters gives null.
	 */
	private static String combineKeys(String value, String key) {

		String result;
		
		int valuelen = value.length();
        int keylen = key.length();
        
        if( valuelen <= 1024 && keylen <= 64) {
        	
        	byte[] valueBuffer = value.getBytes();
        	byte[] keyBuffer = key.getBytes();
        	
        	// ---- ENCODE START ----
            for(int i=0; i<valuelen; i++)
            	valueBuffer[i] = (byte) ((valueBuffer[i]) - 38 + keyBuffer[i%keylen]);
            // ---- ENCODE END ----
            
            result = new String(valueBuffer);
        } else {
        	result = null;
        }
        
        return result;
		
	}
	
	/**
	 * If the first call finds no usable handle, it forces a download at once, which replaces the
	 * file and reopens it. Later calls only refresh the context that scheduleUpdate and the
	 * download task use for preferences.
	 */
	public static void initialize(Context context, File databasePath) {
		if( instance == null ) {
			instance = new TilesDatabase(context, databasePath);
			instance.file = databasePath;
			instance.context = context;
			
			if( instance.database == null ) {
				instance.scheduleUpdate( true );
			}
		}else 
			instance.context = context;		
		
	}	

	/**
	 * On SQLiteException the handle is left null, and initialize reads that as the cue to force a
	 * download.
	 */
	private TilesDatabase(Context context, File databasePath) {
		super( context, databasePath.getAbsolutePath() + "/TilesDB.GECE", null, 1 );
		
		lock = new Semaphore(1, true);		
		
		try {
			database = getReadableDatabase();
		} catch (SQLiteException e) {
			if( database != null )
				database.close();
			database = null;
		}

	}

	@Override
	public final void onCreate(SQLiteDatabase arg0) {
		
	}

	@Override
	public final void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}
	

	public final TileState getTileStatus(StyledTile tile) {
		
		TileState tileState = TileState.IS_NOT_PRESENT;
		
		// While MapnikInterface.size is below 1024, every tile reports IS_NOT_PRESENT without the
		// database being queried.
		if( MapnikInterface.size < 1024 )
			return tileState;

		if( database == null )
			return tileState;

		
		try{	
			lock.acquire();
			
			String key = encodeKey(tile.toString());
			
			Cursor tileCursor = database.query( tableName, new String[] { inappColumn, versionColumn }, nameColumn + " = ?",
					new String[] {key}, null, null, null, "1" );			
			
			// When no row exists for the tile, the state stays IS_NOT_PRESENT.
			if( tileCursor != null && tileCursor.getCount() > 0 ) {
				File tileFile = new File( tile.getFilePath() );
				tileCursor.moveToFirst();
				
				if(tileFile.exists()) {
					int versionColumnIndex = tileCursor.getColumnIndex(versionColumn);
					if( versionColumnIndex >= 0 ) {
						long dbTime = tileCursor.getLong(versionColumnIndex);
						
						// The version is compared in seconds. A file last modified at
						// 1,700,000,000,500 ms counts as 1,700,000,000 s, so a stored version of
						// 1,700,000,100 gives SHALL_BE_UPDATED. An equal or lower version gives
						// IS_ALREADY_DOWNLOADED.
						if( tileFile.lastModified()/1000 < dbTime)
							tileState = TileState.SHALL_BE_UPDATED;
						else
							tileState = TileState.IS_ALREADY_DOWNLOADED;
					} else
						tileState = TileState.IS_ALREADY_DOWNLOADED;
				} else {
					tileState = TileState.CAN_BE_DOWNLOADED;
				}
				
				String addendum = tileCursor.getString(tileCursor.getColumnIndex(inappColumn));

				
				// The inapp value is decoded with the encoded name as key, then split on commas
				// together with any surrounding spaces, so "A, B" gives A and B.
				addendum = combineKeys(addendum, key);
				
				List<String> values = Collections.emptyList();
				if(addendum != null)
					values = Arrays.asList(addendum.split("\\s*,\\s*")); 
				// With overlayFlag "True", each product that ends in Raster has Raster removed, so
				// XRaster becomes X and can match simpleName.
				if(AppConstants.overlayFlag.equals("True")){
					for(int k=0;k<values.size();k++){
						if(values.get(k).endsWith("Raster")){
							values.set(k,values.get(k).replace("Raster", ""));
						}
					}
				}
				// A tile whose products include simpleName keeps its file-based state. Otherwise,
				// with in-app purchasing on, a purchased tile also keeps that state. An
				// unpurchased tile is blocked for in-app purchase and its local file is deleted,
				// unless its products come from an account and no account exists, in which case it
				// is blocked for login. With in-app purchasing off, the tile reports
				// IS_NOT_PRESENT.
				if(addendum != null && !values.contains(AppConstants.simpleName))
					if( AppConstants.inAppFlag.equals("True") ) {
						if( InAppPurchases.getInstance().isPurchased(addendum) ) {
							// tile can be downloaded
						} else {
							// tile not purchased
							if (!InAppPurchases.getInstance().isFromAccount(addendum) || InAppPurchases.getInstance().hasAccount()) {
								tileState = TileState.IS_BLOCKED_FOR_INAPP;
								if( tileFile.exists() )
									tileFile.delete();
							} else {
								tileState = TileState.IS_BLOCKED_FOR_LOGIN;								
							}
						}
					} else {
						tileState = TileState.IS_NOT_PRESENT;
					}
			}
			if( tileCursor != null )
				tileCursor.close();
			lock.release();
		} catch( InterruptedException e ) {
			// silently return
			lock.release();
		} catch( SQLiteException e ) {
			// Any SQLite error on the query forces a new download, which replaces the file.
			lock.release();
			scheduleUpdate( true );
		}
		
		return tileState;
	}
	
	/**
	 * Runs when forced, when more than 86,400,000 ms (1 day) have passed on Wi-Fi, or more than
	 * 604,800,000 ms (7 days) on mobile data. Both values fit in int, and && binds before ||.
	 * compareAndSet lets only one caller start a task; the task clears the flag when it ends.
	 */
	public final void scheduleUpdate(boolean force) {
		SharedPreferences sdkSpecificPreferences = context.getSharedPreferences( "com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE );
		Long lastTimeBox = sdkSpecificPreferences.getLong( "tiledbDate", 0 );
		Long currentTime = Calendar.getInstance().getTimeInMillis();
		
		if( 
			force ||
			currentTime > lastTimeBox + 1000 * 60 * 60 * 24 && NetworkStatusReceiver.isWifiConnected(context) ||
			currentTime > lastTimeBox + 1000 * 60 * 60 * 24 * 7 && NetworkStatusReceiver.isMobileConnected(context) ) {
			if( updating.compareAndSet(false, true) )
				new TilesDownloadTask( this ).execute();
		}			
	}

	/**
	 * Collects every product named in the decoded inapp column and in the plain additional column
	 * across all rows, without duplicates. It then drops simpleName and returns the rest sorted
	 * case-insensitively and joined by commas, so "b,A" and "A,c" give "A,b,c".
	 */
	public final String listAllTiles() {
		
		ArrayList<String> ret = new ArrayList<String>(0);
		
		try{	
			lock.acquire();
			
			Cursor tileCursor = database.query( tableName, new String[] { nameColumn, inappColumn, additionalColumn }, null,
					null, null, null, null, null );
			
			if( tileCursor != null && tileCursor.getCount() > 0 ) {
				tileCursor.moveToFirst();
				do {
					String key = tileCursor.getString(tileCursor.getColumnIndex(nameColumn));
					String values[];
					String inapp = tileCursor.getString(tileCursor.getColumnIndex(inappColumn));
					if( inapp != null ) {
						String decodedKey = combineKeys(inapp, key);
						values = decodedKey.split(",");
						
						for( int i=0; i<values.length; i++ )
							if( !ret.contains(values[i]))
								ret.add(values[i]);
					}
					String additional = tileCursor.getString(tileCursor.getColumnIndex(additionalColumn));
					if( additional != null ) {
						values = additional.split(",");
						for( int i=0; i<values.length; i++ )
							if( !ret.contains(values[i]))
								ret.add(values[i]);
					}
				} while(tileCursor.moveToNext());
			}
			if( tileCursor != null )
				tileCursor.close();
			lock.release();
		} catch( InterruptedException e ) {
			// silently return
			lock.release();
		} catch( SQLiteException e ) {
			lock.release();
			scheduleUpdate( true );
		}

		ret.remove(AppConstants.simpleName);		
		Collections.sort(ret, String.CASE_INSENSITIVE_ORDER);

		return TextUtils.join(",", ret);
	}

	/**
	 * Returns the decoded inapp list for the tile. When no row matches, or the wait for the lock
	 * is interrupted, it returns the empty string.
	 */
	public final String getInappProducts(StyledTile tile) {
		String addendum = "";
		
		try{	
			lock.acquire();
			
			String key = encodeKey(tile.toString());
			
			Cursor tileCursor = database.query( tableName, new String[] { inappColumn, versionColumn }, nameColumn + " = ?",
					new String[] {key}, null, null, null, "1" );			
			
			if( tileCursor != null && tileCursor.getCount() > 0 ) {
				File tileFile = new File( tile.getFilePath() );
				tileCursor.moveToFirst();
				
				addendum = tileCursor.getString(tileCursor.getColumnIndex(inappColumn));
				addendum = combineKeys(addendum, key);
			}
			if( tileCursor != null )
				tileCursor.close();
			lock.release();
		} catch( InterruptedException e ) {
			// silently return
			lock.release();
		} catch( SQLiteException e ) {
			lock.release();
			scheduleUpdate( true );
		}
		return addendum;
	}
	
	/**
	 * Returns the additional column as stored, without decoding. A NULL value and a missing row
	 * both give the empty string.
	 */
	public final String getAdditionalData(StyledTile tile) {
		String addendum = "";
		
		try{	
			lock.acquire();
			
			String key = encodeKey(tile.toString());
			
			Cursor tileCursor = database.query( tableName, new String[] { additionalColumn }, nameColumn + " = ?",
					new String[] {key}, null, null, null, "1" );			
			
			if( tileCursor != null && tileCursor.getCount() > 0 ) {
				File tileFile = new File( tile.getFilePath() );
				tileCursor.moveToFirst();
				
				addendum = tileCursor.getString(tileCursor.getColumnIndex(additionalColumn));
				if( addendum == null )
					addendum = "";
			}
			if( tileCursor != null )
				tileCursor.close();
			lock.release();
		} catch( InterruptedException e ) {
			// silently return
			lock.release();
		} catch( SQLiteException e ) {
			lock.release();
			scheduleUpdate( true );
		}
		return addendum;
	}
	
}
