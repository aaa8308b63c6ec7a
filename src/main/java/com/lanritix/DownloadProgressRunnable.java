/*
 * Reports the progress of a batch of tile downloads on the main thread and does the wrap-up once
 * the batch ends. Each run checks downloadExecutor. While it is still working, the run sums the
 * tiles' downloader and fileCache counters into progressBar and tapZoneText, then posts itself
 * again one second later. Once the executor has terminated, the run stops rescheduling, refreshes
 * tile appearance, reloads the tile cache when a tile is already downloaded, re-enables drawing
 * and restores the controls.
 */
package com.lanritix;

import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.CombinedOverlay;
import com.ixvimex.tiles.DownloadableTile;
import com.ixvimex.tiles.TileState;

import java.util.ArrayList;

/**
 * Polls progress every second on mainHandler until downloadExecutor terminates, then finishes up
 * once.
 */
final class DownloadProgressRunnable implements Runnable {
	final MapFragment fragment;
	/**
	 * The elements are cast to DownloadableTile on every pass, so any other element type throws
	 * ClassCastException in the loops.
	 */
	final ArrayList tiles;
	DownloadProgressRunnable(MapFragment fragment, ArrayList tiles) {
		this.fragment = fragment;
		this.tiles = tiles;
	}
	@Override
	public final void run() {
		// isTerminated is true only after the executor was shut down and all its tasks finished,
		// so until then every run takes the polling path below.
		if (fragment.downloadExecutor.isTerminated()) {
			// Drops any copy still queued so the final pass runs only once.
			fragment.mainHandler.removeCallbacks(this);
			for (DownloadableTile tile : (ArrayList<DownloadableTile>)this.tiles) {
				if (tile.state == TileState.IS_NOT_DEFINED) {
					tile.updateAppearance(false);
				}
				// The reload runs at most once, and the break also ends the IS_NOT_DEFINED check
				// for later tiles.
				if (tile.state == TileState.IS_ALREADY_DOWNLOADED) {
					CombinedOverlay overlay = fragment.tileCache;
					fragment.mapView.getContext();
					overlay.reload();
					fragment.resetTiles();
					if (fragment.hyperMode) {
						fragment.hyperMapView.needsRedraw = true;
						fragment.hyperMapView.postInvalidate();
					} else {
						fragment.mapView.postInvalidate();
					}
					break;
				}
			}
			// Drawing is re-enabled whether or not anything was reloaded.
			MapnikInterface.get().enableDrawing();
			// hideControls runs even for a destroyed fragment; only the steps after the check are
			// skipped.
			fragment.hideControls();
			// Controls are never touched after the fragment is destroyed.
			if (fragment.destroyed) return;
			if (fragment.downloadPromptShown) {
				// While selections remain, the prompt is cleared and the download button shown
				// instead of toggling controls.
				if (MapFragment.selectedCount > 0) {
					fragment.downloadPromptShown = false;
					fragment.showDownloadButton();
					return;
				}
			}
			// controlsHidden is flipped and the new value is passed on, so true becomes false and
			// the controls are set from false.
			fragment.updateDownloadIcon();
			fragment.controlsHidden = (!fragment.controlsHidden);
			MapFragment.setControlsVisible(fragment, fragment.controlsHidden);
			return;
		}
		// bytesRemains sums the bytes still to fetch, sizeLeft the tile weights, and totalProgress
		// each weight times that tile's progress.
		double totalProgress = 0;
		long bytesRemains = 0;
		long sizeLeft = 0;  
		for (DownloadableTile tile : (ArrayList<DownloadableTile>)this.tiles) {
			// A tile without a downloader adds no remaining bytes.
			bytesRemains += tile.downloader != null ? tile.downloader.totalBytes - tile.downloader.downloadedBytes : 0;
			// getProgress weights each tile. For weights 100 and 300 at progress 1.0 and 0.5, the
			// result is (100 + 150) / 400 = 62%.
			sizeLeft += tile.getProgress();
			double progress;
			// A zero weight skips the downloader read and adds nothing to totalProgress.
			if (tile.getProgress() == 0) {
				progress = 0;
			} else {
				// download counts for 70%, unzipping for 30%
				progress = (double)tile.downloader.downloadedBytes / tile.downloader.totalBytes * 0.7;
				// For example, 500 of 1000 bytes with half extracted gives 0.35 + 0.15 = 0.5. A
				// zero totalSize leaves extraction out.
				if (tile.fileCache.totalSize > 0) {
					progress += (double)tile.fileCache.extractedBytes / tile.fileCache.totalSize * 0.3;
				}
				// The cap keeps a tile from counting for more than its weight.
				if (progress > 1) {
					progress = 1;
				}
			}
			totalProgress += tile.getProgress() * progress;
		}
		// Integer division drops the remainder, so fewer than 1024 bytes left gives 0 KB and the
		// Unzipping text.
		long kilobyteRemain = bytesRemains / 1024;
		// If every weight is 0 this is 0.0/0 = NaN, which the int cast turns into 0.
		int perc = (int) (totalProgress / sizeLeft * 100);
		fragment.progressBar.setProgress(perc);
		if (!fragment.downloadPromptShown) {
			if (perc <= 0) {
				fragment.tapZoneText.setText("Starting ...");
			} else {
				if (kilobyteRemain > 0) {
					// 3,145,728 bytes left is 3072 KB, shown as " 3.0 MB".
					fragment.tapZoneText.setText(String.format(" %.1f MB", (double)kilobyteRemain / 1024));
				} else {
					fragment.tapZoneText.setText(String.format("Unzipping ..."));
				}
			}
		}
		// Only this path reposts; the terminated branch returns without posting again.
		fragment.mainHandler.postDelayed(this, 1000);
	}
}
