package com.ixvimex.activecaptain;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.support.NetworkStatusReceiver;

/**
 * Runs the sync stages in a fixed order. A stage runs only when the status was moved to it, which
 * happens only after the previous stage completed without an interrupt. A failure therefore leaves
 * the status at the stage that failed.
 */
final class SyncTask implements Runnable {
	final ActiveCaptainManager manager;
	
	SyncTask(ActiveCaptainManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// Both flags are reassigned after each stage, so the final checks see the result of the
		// last stage that ran.
		boolean completed = false, interrupted = false;

		Log.d(manager.logTag, "Sync --- STARTED ---");

		NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());

		// Drop indexes before synchronisation
		ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).dropIndexes();

		// Keep CPU powerLock on
		PowerManager powerManager = (PowerManager)ApplicationContextProvider.getAppContext().getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may turn off. It is released
		// in the finally block, so every exit path frees it, including exceptions.
		PowerManager.WakeLock powerLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyWakelockTag");
		powerLock.acquire();
		
		try {
			// Retrieve sync counts
			completed = manager.getSyncCounts();
			interrupted = Thread.currentThread().isInterrupted();
			if ( completed && !interrupted ) {
				// The sweep counters start again from 0 only when a new update pass begins.
				manager.setStatus(SyncStatus.DetailsUpdate);
				manager.syncSweepCount = 0;
				manager.syncRecordCount = 0;
			}
			else manager.setStatus(SyncStatus.Completed);
			
			// Retrieve modifications of marker details
			if ( manager.getStatus() == SyncStatus.DetailsUpdate ) {
				completed = manager.syncDetails();
				interrupted = Thread.currentThread().isInterrupted();
				if ( completed && !interrupted )
					manager.setStatus(SyncStatus.ReviewsUpdate);
			}
			
			// Retrieve modifications of boaters reviews
			if ( manager.getStatus() == SyncStatus.ReviewsUpdate ) {
				completed = manager.syncReviews();
				interrupted = Thread.currentThread().isInterrupted();
				if ( completed && !interrupted )
					manager.setStatus(SyncStatus.DetailsSweep);
			}
			
			// Sweep marker details
			if ( manager.getStatus() == SyncStatus.DetailsSweep ) {
				completed = manager.sweepDetails();
				interrupted = Thread.currentThread().isInterrupted();
				if ( completed && !interrupted )
					manager.setStatus(SyncStatus.ReviewsSweep);
			}
			
			// Sweep reviews
			if ( manager.getStatus() == SyncStatus.ReviewsSweep ) completed = manager.sweepReviews();
			
			// Mark synchronisation as completed if everything went fine
			if ( completed && !interrupted ) {
				Log.d(manager.logTag, "Sync --- COMPLETED ---");

				// Indexes were dropped before the stages ran, so the success path and the failure
				// path both end in a call that rebuilds them. The time stored under "ac_downtime"
				// is copied to "ac_time" only here, so a failed run keeps the previous "ac_time".
				ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).finishAndIndex();
				
				// Save date/time to mark end of synchronisation with server
				manager.prefs.edit().putLong("ac_time", manager.prefs.getLong("ac_downtime", 0)).commit();
			}
			else {
				Log.d(manager.logTag, "Sync --- FAILED ---");

				ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).abortAndIndex();
			}

			// Resume synchronisation after a failure unless interrupted
			if ( !completed && !interrupted ) manager.resumeSyncIfNeeded();
			else manager.setStatus(SyncStatus.Completed);
		}
		catch (Exception e) {
			// Roll the database back
			ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).abortAndIndex();
		}
		finally {
			// Release the CPU lock
			powerLock.release();
			
			// Clear the sync thread reference
			if ( manager.syncThread == Thread.currentThread() ) manager.syncThread = null;
		}
	}
}
