/*
 * Performs a complete download and import of the details and reviews data on a background thread,
 * resuming from the step saved in the manager's status. The status moves through DetailsDownload,
 * ReviewsDownload, DetailsImport and ReviewsImport, and each block below runs only while the
 * status equals its step, so a failed step leaves the status in place and the later blocks are
 * skipped. A download is skipped when its file's length already matches the expected count, and
 * each import streams a gzip file into the database inside one batch that is committed on success
 * or aborted on failure. A partial wake lock is held throughout the run.
 */
package com.ixvimex.activecaptain;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.support.CountingInputStream;
import com.ixvimex.support.NetworkStatusReceiver;

import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

final class FullDownloadRunnable implements Runnable {
    /**
     * All state lives on the manager: this runnable reads and writes its files, status, counters
     * and stream fields directly, so a resumed run sees what an earlier one left behind.
     */
    final ActiveCaptainManager downloader;

    FullDownloadRunnable(ActiveCaptainManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());

        Log.d(downloader.logTag, "Full Download --- STARTED ---");

        PowerManager pm = (PowerManager) ApplicationContextProvider.getAppContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. It is released in finally
        // on every exit.
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        lock.acquire();

        try {
            // The expected sizes detailsCount and reviewsCount are compared with the files on disk
            // below, and the result of fetchCounts stands as success if no download or import
            // replaces it.
            boolean success = downloader.fetchCounts();
            // Interruption is checked after every long step; once it is set, no later step
            // advances the status and the failure path leaves the status as it is.
            boolean interrupted = Thread.currentThread().isInterrupted();
            if (!interrupted) {
                // A file whose length differs from its expected count means the saved files are
                // incomplete, so the run goes back to downloading.
                if (downloader.detailsFile.length() != downloader.detailsCount || downloader.reviewsFile.length() != downloader.reviewsCount) {
                    downloader.setStatus(SyncStatus.DetailsDownload);
                }
                // Any status at or before DetailsImport in the enum order starts over: account
                // data is cleared and the status reset, so only a run already past DetailsImport
                // keeps its imported state. Files already at full length are still reused, because
                // the downloads below check length first.
                if (downloader.getStatus().ordinal() <= SyncStatus.DetailsImport.ordinal()) {
                    downloader.clearAccount();
                    downloader.setStatus(SyncStatus.DetailsDownload);
                }
                if (downloader.getStatus() == SyncStatus.DetailsDownload) {
                    // Example: with detailsCount 1000 and a 1000-byte file the download is
                    // skipped, and success keeps the value from fetchCounts.
                    if (downloader.detailsFile.length() != downloader.detailsCount) {
                        success = downloader.downloadDetails();
                    }
                    interrupted = Thread.currentThread().isInterrupted();
                    if (success && !interrupted) {
                        // set status
                        downloader.setStatus(SyncStatus.ReviewsDownload);
                    }
                }
                if (downloader.getStatus() == SyncStatus.ReviewsDownload) {
                    if (downloader.reviewsFile.length() != downloader.reviewsCount) {
                        success = downloader.downloadReviews();
                    }
                    interrupted = Thread.currentThread().isInterrupted();
                    if (success && !interrupted) {
                        // set status
                        downloader.setStatus(SyncStatus.DetailsImport);
                    }
                }
                // Both counters start at zero before either import, so they reflect this run only.
                downloader.syncSweepCount = 0;
                downloader.syncRecordCount = 0;

                // All import writes go into one database batch, which is committed only at the end
                // on success and aborted on every failure path below.
                ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).startBatch();

                if (downloader.getStatus() == SyncStatus.DetailsImport) {
                    try {
                        // The counting wrapper sits under the GZIP decoder, so it sees the bytes
                        // of the compressed file. It is kept on the manager only while this import
                        // runs and is set back to null afterwards.
                        downloader.listener = new CountingInputStream((new FileInputStream(downloader.detailsFile)));
                        success = downloader.convertDetails(new GZIPInputStream(downloader.listener));
                        interrupted = Thread.currentThread().isInterrupted();
                        if (success && !interrupted) {
                            // set status
                            downloader.setStatus(SyncStatus.ReviewsImport);
                        }
                        downloader.listener.close();
                    } catch (Exception e) {
                        // Any error while opening, decoding or converting leaves success false and
                        // the status at DetailsImport, so the reviews import below is skipped.
                        success = false;
                    }
                    downloader.listener = null;
                }
                if (downloader.getStatus() == SyncStatus.ReviewsImport) {
                    try {
                        downloader.listener = new CountingInputStream((new FileInputStream(downloader.reviewsFile)));
                        success = downloader.convertReviews(new GZIPInputStream(downloader.listener));
                        // Success here does not move the status on; the outcome is judged
                        // afterwards from success and interrupted alone.
                        interrupted = Thread.currentThread().isInterrupted();
                        downloader.listener.close();
                    } catch (Exception e) {
                        success = false;
                    }
                    downloader.listener = null;
                }
                if (downloader.parser != null) {
                    downloader.parser = null;
                }
            }
            if (success && !interrupted) {
                Log.d(downloader.logTag, "Full Download --- COMPLETED ---");

                // The commit comes before the populated check, so an empty database is detected
                // from committed data and then handled by the failure block below.
                ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).commitAndIndex();

                if (ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).isPopulated()) {
                    Log.d(downloader.logTag, "Full Download --- DATABASE IS FINE ---");
                    // The stored download time becomes the last full update time, defaulting to 0
                    // if none was stored; commit writes it synchronously before the follow-up sync
                    // starts.
                    downloader.prefs.edit().putLong("ac_time", downloader.prefs.getLong("ac_downtime", 0L)).commit();
                    downloader.startDetailSync();
                } else {
                    // Setting success to false lets the next block run, so an empty database is
                    // treated as a failed download.
                    success = false;
                }
            }
            // This block is also reached after an interrupt. Data is discarded in both cases, but
            // only an uninterrupted failure resets the status and asks for a new sync.
            if (!success || interrupted) {
                Log.d(downloader.logTag, "Full Download --- FAILED ---");

                ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).abortBatch();
                downloader.clearAccount();
                if (!interrupted) {
                    downloader.setStatus(SyncStatus.DetailsDownload);
                    downloader.resumeSyncIfNeeded();
                }
            }
        } catch (Exception e) {
            // Unexpected exceptions get the same cleanup as a failed run, with the interrupt flag
            // read fresh from the thread.
            Log.d(downloader.logTag, "Full Download --- FAILED ---");
            ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).abortBatch();
            downloader.clearAccount();
            if (!Thread.currentThread().isInterrupted()) {
                downloader.setStatus(SyncStatus.DetailsDownload);
                downloader.resumeSyncIfNeeded();
            }
            return;
        } finally {
            lock.release();
            // The field is cleared only while it still names this thread, so a newer sync thread
            // that was already recorded is kept.
            if (downloader.syncThread == Thread.currentThread()) downloader.syncThread = null;
        }
    }
}
