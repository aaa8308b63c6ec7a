/*
 * Keeps one process-wide read-only handle on the AppsList.GEC SQLite file and looks up the app
 * entry that matches a bundle identifier and the current map type. initialize must run first, or
 * getInstance returns null. queryApp and replaceDatabase both hold the one-permit fair semaphore,
 * so a lookup never runs while replaceDatabase closes the handle, swaps the file and reopens it.
 * TilesDownloadTask calls replaceDatabase when a downloaded archive carries a new app list.
 */
package com.ixvimex.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;
import java.util.concurrent.Semaphore;

public final class AppInfoDatabase extends SQLiteOpenHelper {
	private static AppInfoDatabase instance = null;
	private final String tableName = "AppInfo";
	private final String appNameColumn = "APP_NAME";
	private final String bundleIdColumn = "BUNDLE_IDENTIFIER";
	private final String iosLinkColumn = "LINK_IOS";
	private final String ipadLinkColumn = "LINK_IPAD";
	private final String androidLinkColumn = "LINK_ANDROID";
	private final String areaNameColumn = "AREA_NAME";
	private final String typeColumn = "TYPE";
	protected Semaphore lock;
	private File file = null;
	private Context context;
	
	private SQLiteDatabase database = null;

	public static AppInfoDatabase getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call builds the helper. Later calls only replace the stored context and keep
	 * the open handle and the path from the first call.
	 */
	public static void initialize(Context context, File databasePath) {
		if( instance == null ) {
			instance = new AppInfoDatabase(context, databasePath);
			instance.file = databasePath;
			instance.context = context;
			
			if( instance.database == null ) {
			}
		}else 
			instance.context = context;		
	}
	
	/**
	 * The file is opened at once. On SQLiteException the handle is left null.
	 */
	private AppInfoDatabase(Context context, File databasePath) {
		super( context, databasePath.getAbsolutePath() + "/AppsList.GEC", null, 1 );
		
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
	
	//query della tabella
	public final AppEntry queryApp(String bundleID){
		String type = new String("");
		AppEntry ret = new AppEntry( this );
		
		// Builds the LIKE pattern for the TYPE column from the configured app type. For AquaMap,
		// mapTypeName "Raster" gives "%R%" and any other value gives "%M%". An app type not listed
		// leaves the empty string, which as a LIKE pattern matches only an empty TYPE.
		switch(AppConstants.appType){
		case "AquaMap":
			type = AppConstants.mapTypeName.equals("Raster") ? "%R%" : "%M%";
			break;
		case "TerraMap":
			type="%T%";
			break;
		case "LakeMap":
			type="%L%";
			break;
		}		
		
		// Both values are bound as arguments, and the limit is "1", so at most one row is read
		// even when several rows share the bundle identifier.
		String querySelection = bundleIdColumn + " = ? AND " + typeColumn + " LIKE ?";
		
		try{	
			lock.acquire();
			try {
			Cursor tileCursor = database.query( tableName, new String[] { appNameColumn, areaNameColumn, androidLinkColumn }, querySelection,
					new String[] {bundleID, type }, null, null, null, "1" );			
			
			// Columns that are NULL keep the empty strings set by AppEntry's constructor. With no
			// matching row the method falls through and returns null.
			if( tileCursor != null && tileCursor.getCount() > 0 ) {
				tileCursor.moveToFirst();
				
				if( tileCursor.getString(tileCursor.getColumnIndex(appNameColumn)) != null )
					ret.appName = tileCursor.getString(tileCursor.getColumnIndex( appNameColumn));
				if( tileCursor.getString(tileCursor.getColumnIndex(areaNameColumn)) != null )
					ret.areaName = tileCursor.getString(tileCursor.getColumnIndex( areaNameColumn));
				if( tileCursor.getString(tileCursor.getColumnIndex(androidLinkColumn)) != null )
					ret.link = tileCursor.getString(tileCursor.getColumnIndex( androidLinkColumn));
				tileCursor.close();				
				return ret;
			}
						
			} finally {
				lock.release();
			}
		} catch( InterruptedException e ) {
			lock.release();
		}
		return null;
		
	
	}
	
	//aggiorno database mappe
	public final void replaceDatabase(File dataBaseFile) {
		try {
			lock.acquire();
			try {
			database.close();
			// The helper reopens the path given to its constructor, so this target has to be that
			// same file for the reopened handle to see the new data.
			File realDb = new File(AppConstants.assetsDir + "/AppsList.GEC");
			realDb.delete();
			dataBaseFile.renameTo(realDb);
			database = getReadableDatabase();
			} finally {
				lock.release();
			}
		} catch (InterruptedException e) {
			lock.release();
		}
	}

}
