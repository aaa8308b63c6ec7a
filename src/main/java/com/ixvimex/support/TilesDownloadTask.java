/*
 * Downloads the zipped tile list on a background thread, unpacks it into the temp folder and swaps
 * the extracted file in as the new tiles database. It also replaces the apps list when the archive
 * carries one. onPostExecute runs on the main thread: it clears the owner's updating flag and,
 * after a success only, stores the time from which scheduleUpdate measures its intervals.
 */
package com.ixvimex.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.ZipExtractor;

import java.io.File;
import java.util.Calendar;

final class TilesDownloadTask extends AsyncTask<Void, Void, Boolean> {
	final TilesDatabase owner;

	public TilesDownloadTask(TilesDatabase text) {
		this.owner = text;
	}

	@Override
	protected Boolean doInBackground(Void... unused) {
		return downloadTiles();
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		owner.updating.set(false);
		if (((Boolean) result).booleanValue()) {
			SharedPreferences sdkSpecificPreferences = owner.context.getSharedPreferences(
				"com.ixvimex.mobileApp.prefs",
				Context.MODE_PRIVATE );
			Long currentTime = Calendar.getInstance().getTimeInMillis();
			
			SharedPreferences.Editor sharedEditor = sdkSpecificPreferences.edit();
			sharedEditor.putLong("tiledbDate", currentTime);

			sharedEditor.apply();
			
		}
	}

	private Boolean downloadTiles() {
		String tmpStr = AppConstants.assetsDir + "/TListE.zip";
		
		String address = "https://downloads.example/Repository" + AppConstants.webPath + "/Tiles/TListE.zip";
		
		File zipFile = new File(tmpStr);
		
		FileDownloader task = new FileDownloader( address, zipFile );
				
		boolean result = task.download();
		
		// If the temp folder is missing and cannot be created, the task returns false and the
		// current database stays in use.
		if( result && zipFile.exists()) {
			File tmpDir = new File(AppConstants.tmpDir);
			
			if( !tmpDir.exists() ) {
				result = tmpDir.mkdirs();
			}
			if( result ) {
				File tileDbFile = new File( tmpDir, "TListE.sqlite" );
				File mapsDbFile = new File(tmpDir, "/AppsList.GEC");
				
				ZipExtractor zipExtractor = new ZipExtractor( zipFile, tmpDir );
				zipExtractor.extract();
				if( tileDbFile.exists() ) {
						try {
						// The tiles lock is held through the whole swap, including the apps-list
						// replacement, which takes AppInfoDatabase's own lock inside it. No tile
						// query can therefore see the closed handle.
						owner.lock.acquire();
						
						owner.database.close();
						
						File realDb = new File(AppConstants.assetsDir + "/TilesDB.GECE");
						realDb.delete();
						
						tileDbFile.renameTo(realDb);
						
						// Databae mappe
						if (mapsDbFile.exists()){
							AppInfoDatabase.getInstance().replaceDatabase(mapsDbFile);
						}
						
						// Reopens the same helper, which still points at TilesDB.GECE in the
						// folder given to initialize.
						owner.database = owner.getReadableDatabase();
						
						owner.lock.release();
						
						return true;
					} catch( InterruptedException e ) {
						// silently return
						owner.lock.release();
					}
				}
			} else {
				Log.i("Error", "Error creating temporary dir for Tlist");
			}
		}
		return false;
	}
}
