/*
 * Draws one downloadable tile as an osmdroid polygon and also supplies static helpers for the tile
 * cache folders. The constructor picks a remote zip and a local folder from the tile's kind and
 * zoom, and wires a FileDownloader and a ZipExtractor to the same cache file. download then
 * submits a TileDownloadTask to a given pool. updateAppearance reads the tile's state from
 * TilesDatabase and derives selection, fill colour and icon pattern. onSingleTapConfirmed reruns
 * it after every selection change and reports the change by local broadcast. clearCache and
 * getCacheSize walk the same set of cache folders, each with its own file filters.
 */
package com.ixvimex.tiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DrawableIds;
import com.lanritix.MapFragment;
import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.ZipExtractor;
import com.ixvimex.support.FileDownloader;
import com.ixvimex.support.InAppPurchases;
import com.ixvimex.support.TilesDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public class DownloadableTile extends org.osmdroid.bonuspack.overlays.Polygon {

    protected static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(DownloadableTile.class);

    /**
     * Set once updateAppearance has built the outline. Until then draw calls updateAppearance
     * itself, so a tile nobody refreshed still gets points and colours.
     */
    private boolean boundsSet = false;

    /**
     * Tile box in E6 degrees, set by the first updateAppearance. The tap handler calls
     * updateAppearance before reading it.
     */
    private BoundingBoxE6 bounds;

    /**
     * Returns downloader.totalBytes as it is, or 0 when the tile has no downloader.
     */
    public final double getProgress() {
        return ((downloader != null) ? downloader.totalBytes : 0d);
    }

    /**
     * The folder the zip is saved into and extracted into. It is set in the same branches as the
     * remote location, so it is null exactly when there is nothing to download.
     */
    File directory;

    public StyledTile tile;
    private final double fillAlpha = 0.3;

    /**
     * Filled only for tiles blocked for in-app purchase while inAppFlag is "True"; otherwise it
     * keeps its earlier value.
     */
    public String productIds;

    /**
     * Refreshed from TilesDatabase on every updateAppearance. The tap handler acts on the last
     * value read.
     */
    public TileState state = TileState.IS_NOT_DEFINED;

    /**
     * updateAppearance forces this false unless the state is CAN_BE_DOWNLOADED,
     * IS_ALREADY_DOWNLOADED or SHALL_BE_UPDATED. A tap sets it true on blocked tiles only to
     * report that tap.
     */
    public boolean selected = false;
    /**
     * The second stage of tapping a selected, already downloaded tile; it switches the fill to the
     * delete pattern.
     */
    public boolean markedForDeletion = false;

    public FileDownloader downloader = null;

    public ZipExtractor fileCache = null;

    /**
     * Detail zoom is zoomLimit and up, and mid zoom is [cacheLimit, zoomLimit), so the two never
     * overlap. Below cacheLimit neither holds.
     */
    public final boolean isDetailZoom() {
        return (tile.getZoomLevel() >= AppConstants.zoomLimit);
    }

    public final boolean isMidZoom() {
        return (tile.getZoomLevel() >= AppConstants.cacheLimit && tile.getZoomLevel() < AppConstants.zoomLimit);
    }

    @Override
    protected final void draw(final Canvas canvas, final org.osmdroid.views.MapView mapView, final boolean shadow) {

        if (!this.boundsSet)
            this.updateAppearance(this.selected);

        super.draw(canvas, mapView, shadow);
    }

    /**
     * Checks derived tiles first. Detail zoom then splits into full tiles, the "Raster" map type,
     * and otherwise a folder per tile, and mid zoom splits by style. A non-derived tile below mid
     * zoom gets no downloader or extractor, so download does nothing for it.
     */
    public DownloadableTile(org.osmdroid.ResourceProxy mapView, StyledTile tile) {
        super(mapView);
        this.tile = tile;

        String remoteUrl = null;

        if (this.tile.isDerived()) {

            remoteUrl = "http://maps.example/Repository" + AppConstants.extraPath + "/" + tile.subfolder + "/" + this.tile.toString() + ".zip";
            directory = new File(AppConstants.tmpDir + "/" + AppConstants.extraPath);

        } else {
            if (isDetailZoom()) {

                if (this.tile.isFullTile()) {

                    remoteUrl = "http://maps.example/Repository" + AppConstants.overlayPath + AppConstants.rtile0Path + "/" + this.tile.toString() + ".zip";

                    directory = new File(AppConstants.tmpDir + "/" + AppConstants.overlayPath);

                } else if (AppConstants.mapTypeName.equals("Raster")) {

                    remoteUrl = "http://maps.example/Repository" + AppConstants.webPath + AppConstants.rtile0Path
                            + "/" + this.tile.toString() + ".zip";

                    directory = new File(AppConstants.tmpDir);
                } else {

                    remoteUrl = "http://maps.example/Repository" + AppConstants.webPath + "/Tiles/"+this.tile.toString()+".zip";

                    directory = new File(AppConstants.tmpDir+"/"+this.tile.toString());
                }

            } else if (isMidZoom()) {
                // Style zeroIndex uses the rtile0 path and any other style the rtile1 path. Both
                // extract into a folder named after the style.
                if(tile.getStyle() == AppConstants.zeroIndex)
                    remoteUrl = "http://maps.example/Repository" + AppConstants.webPath
                            + AppConstants.rtile0Path + "/" + this.tile.toString() + ".zip";
                else
                    remoteUrl = "http://maps.example/Repository" + AppConstants.webPath
                            + AppConstants.rtile1Path + "/" + this.tile.toString() + ".zip";

                directory = new File(AppConstants.tmpDir + "/" + this.tile.getStyle());
            }
        }


        // The downloader and the extractor share one cache file, the tile name plus ".zip" inside
        // directory, so the extractor reads exactly what was downloaded.
        if (remoteUrl != null) {

            File cacheFile = new File(directory, this.tile.toString() + ".zip");
            this.downloader = new FileDownloader(remoteUrl, cacheFile);
            this.fileCache = new ZipExtractor(cacheFile, directory);
        }


    }

    /**
     * Builds one overlay per zoomLimit tile in the rectangle between the corners. Tile X grows
     * eastward and tile Y southward, so the variable y runs over tile X from the south-west tile
     * to the north-east tile, and x runs over tile Y from the north-east tile to the south-west
     * tile. For example, corner tiles (10,5) south-west and (12,3) north-east give X 10..12 and Y
     * 3..5, nine overlays.
     */
    public static ArrayList<DownloadableTile> inArea(org.osmdroid.ResourceProxy mapView, org.osmdroid.api.IGeoPoint swGeo, org.osmdroid.api.IGeoPoint neGeo) {


        org.osmdroid.tileprovider.MapTile neTile = StyledTile.tileAt(neGeo, AppConstants.zoomLimit);
        org.osmdroid.tileprovider.MapTile swTile = StyledTile.tileAt(swGeo, AppConstants.zoomLimit);

        ArrayList<DownloadableTile> overlays = new ArrayList<DownloadableTile>(50);

        for (int y = swTile.getX(); y <= neTile.getX(); y++)
            for (int x = neTile.getY(); x <= swTile.getY(); x++) {
                overlays.add(new DownloadableTile(mapView, StyledTile.fromTile(new org.osmdroid.tileprovider.MapTile(AppConstants.zoomLimit, y, x))));
            }

        return overlays;
    }

    /**
     * Everything is recomputed from the stored tile state. Selection survives only for
     * downloadable states, and the fill colour follows selection first, then state. Blocked,
     * update and delete-marked tiles get a repeating icon pattern. The outline points are set on
     * the first call only. The method always returns true.
     */
    public final boolean updateAppearance(boolean selected) {
        state = TilesDatabase.getInstance().getTileStatus(tile);
        if(AppConstants.inAppFlag.equals("True") && state.equals(TileState.IS_BLOCKED_FOR_INAPP))
            productIds = TilesDatabase.getInstance().getInappProducts(tile);
        // For example, a selected tile whose state has turned into IS_BLOCKED_FOR_LOGIN comes out
        // unselected, with the shared blocked fill and the login pattern.
        this.selected = (state == TileState.CAN_BE_DOWNLOADED ||
                state == TileState.IS_ALREADY_DOWNLOADED ||
                state == TileState.SHALL_BE_UPDATED)
                ? selected : false;

        int fillColor = Color.TRANSPARENT;

        if (this.selected) {
            // A delete-marked tile uses the same fill as a downloaded tile, so the pattern is what
            // tells them apart.
            fillColor = (!markedForDeletion) ? Color.argb(127, 0, 0, 255) : Color.argb(153, 0, 255, 0);
        } else {
            switch (state) {
                case CAN_BE_DOWNLOADED:
                    fillColor = Color.TRANSPARENT;
                    break;
                case IS_ALREADY_DOWNLOADED:
                case SHALL_BE_UPDATED:
                    fillColor = Color.argb(153, 0, 255, 0);
                    break;
                default:
                    // Every blocked or undefined state falls back to this one fill.
                    fillColor = Color.argb(204, 191, 191, 191);
                    break;
            }
        }
        this.setFillColor(fillColor);

        Bitmap bitmap2 = null;
        Context mContext = ApplicationContextProvider.getAppContext();
        Paint paint2 = new Paint();

        if (state == TileState.IS_BLOCKED_FOR_INAPP) {
            bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DrawableIds.lock);
        } else if (state == TileState.IS_BLOCKED_FOR_LOGIN) {
            bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DrawableIds.login);
        } else if ((state == TileState.IS_ALREADY_DOWNLOADED) && markedForDeletion) {
            bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DrawableIds.deletetile);
        } else if (state == TileState.SHALL_BE_UPDATED) {
            bitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DrawableIds.update);
        }

        if (bitmap2 != null) {
            BitmapShader shader = new BitmapShader(bitmap2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            matrix.setTranslate(tile.getX(), tile.getY());
            shader.setLocalMatrix(matrix);

            // The pattern is kept for delete-marked downloaded tiles, unselected update tiles and
            // all blocked tiles. An unmarked downloaded tile has no bitmap and reaches the else
            // branch instead.
            switch (state) {
                case IS_ALREADY_DOWNLOADED:
                    if (markedForDeletion)
                        this.mFillPaint.setShader(shader);
                    break;

                // A selected update tile drops its pattern so the selection colour shows plainly.
                case SHALL_BE_UPDATED:
                    if (!this.selected)
                        this.mFillPaint.setShader(shader);
                    else
                        this.mFillPaint.setShader(null);
                    break;

                case IS_BLOCKED_FOR_INAPP:
                case IS_BLOCKED_FOR_LOGIN:
                    this.mFillPaint.setShader(shader);
                    break;
            }
        } else {
            // This clears the delete pattern after the second tap unmarks a downloaded tile.
            if (state == TileState.IS_ALREADY_DOWNLOADED)
                this.mFillPaint.setShader(null);
            if (state == TileState.SHALL_BE_UPDATED && this.selected)
                this.mFillPaint.setShader(null);
        }

        this.setStrokeColor(Color.GRAY);
        this.setStrokeWidth(1.0f);

        // The box and the corners depend only on the tile, so they are built once.
        if (!this.boundsSet) {
            this.bounds = tile.getBoundingBox();
            BoundingBoxE6 box = this.bounds;
            // Outline the tile by its four corners.
            ArrayList<GeoPoint> corners = new ArrayList<GeoPoint>(4);
            corners.add(new GeoPoint(box.getLatNorthE6(), box.getLonWestE6()));
            corners.add(new GeoPoint(box.getLatNorthE6(), box.getLonEastE6()));
            corners.add(new GeoPoint(box.getLatSouthE6(), box.getLonEastE6()));
            corners.add(new GeoPoint(box.getLatSouthE6(), box.getLonWestE6()));
            this.setPoints(corners);
            this.boundsSet = true;
        }

        return true;
    }

	/**
	 * Does nothing for tiles without a downloader. If the pool refuses the task, for example after
	 * shutdown, the refusal is only logged and the tile is not downloaded.
	 */
	public final void download(ExecutorService threadPool) {

        TileDownloadTask task = downloader != null ? new TileDownloadTask(this) : null;

        if (task != null)

            try {

                threadPool.submit(task);

            } catch (RejectedExecutionException ex) {

                log.error("Dowload", "Not started");

            }
    }

	/**
	 * Two overlays are equal when their tiles are equal, so collections treat a rebuilt overlay
	 * for the same tile as the same entry. hashCode agrees with this by hashing the tile.
	 */
	@Override
	public boolean equals(Object other) {

		if (other == null || !(other instanceof DownloadableTile))
			return false;

		if (other == this)
			return true;

		DownloadableTile otherOverlay = (DownloadableTile)other;

		return tile.equals(otherOverlay.tile);
	}

	@Override
	public int hashCode() {
		return this.tile != null ? tile.hashCode() : -1;
	}
	
	private void broadcastSelection(Context context) {

		Log.d("MapTile","Broadcasting tile selected message");
        // put the message to the intent
        Intent intent = new Intent("Gec_Event_SelectTile");
        
        // Later assignments win. A selected tile blocked for purchase reports TilePurchase, one
        // blocked for login reports TileLogin, other selected tiles report TileSelected, and an
        // unselected tile always reports TileUnselected.
        String messageToSend = (!selected) ? "Gec_Message_TileUnselected" : "Gec_Message_TileSelected";
        messageToSend = (selected && state == TileState.IS_BLOCKED_FOR_INAPP) ? "Gec_Message_TilePurchase" : messageToSend; 
        messageToSend = (selected && state == TileState.IS_BLOCKED_FOR_LOGIN) ? "Gec_Message_TileLogin" : messageToSend;
        intent.putExtra("Gec_Message_TileTapped",messageToSend);
 
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
	}
	
	/**
	 * A tap inside the tile is consumed; a tap outside returns false so other overlays can take
	 * it. Blocked tiles become selected and are reported without a redraw. Tiles in other
	 * non-downloadable states ignore the tap but still consume it.
	 */
	@Override public final boolean onSingleTapConfirmed(final MotionEvent e, final org.osmdroid.views.MapView mapView) {
		
		if (contains(e)) {
			
			if (state == TileState.IS_BLOCKED_FOR_INAPP || state == TileState.IS_BLOCKED_FOR_LOGIN) {
                selected = true;

                broadcastSelection(mapView.getContext());

            }
			else {
                boolean canChangeSelection = (state == TileState.CAN_BE_DOWNLOADED ||
                        state == TileState.IS_ALREADY_DOWNLOADED ||
                        state == TileState.SHALL_BE_UPDATED);

				if (canChangeSelection) {

					// Selecting is refused unless the user is licensed or known plus selected
					// tiles stay below AppConstants.mapType. For example, with mapType 10, six
					// known and four selected tiles make 10, so the tap only sends
					// Gec_Event_ProlimitsExceeded and selection is unchanged.
					if (selected == false) {
						// Button download task tile count limit condition check
						if(!((InAppPurchases.getInstance().isLicensed()) || ((MapFragment.getKnownTileCount() + MapFragment.getSelectedCount())) < AppConstants.mapType))
						{
							Log.i("PRO VERSION","EXCEEDED MAX SELECTED TILES");
							Context context=mapView.getContext();
					        Log.d("sender","Broadcasting message");
					        // put the message to the intent
					        Intent intent = new Intent("Gec_Event_ProlimitsExceeded");
					        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
               				return true;
							
						}
						
						selected = !selected;
					} else {
						// On a selected downloaded tile the first tap marks it for deletion and
						// the second unmarks and unselects it. Any other selected tile is simply
						// unselected.
						if (state == TileState.IS_ALREADY_DOWNLOADED) {

							if (!markedForDeletion) {
								markedForDeletion = true;
							} else {
								markedForDeletion = false;
								selected = !selected;
							}
						} else {
							selected = !selected;
						}
					}

					// The fresh state read from TilesDatabase can undo the change just made by
					// clearing selected again.
					this.updateAppearance(selected);

					// The tap that marks a tile for deletion sends no broadcast. The unmarking tap
					// reports TileUnselected.
					if(!markedForDeletion)
						broadcastSelection(mapView.getContext());

						// The redraw follows every selection change, with or without a broadcast.
						// The tile box is projected to screen pixels, and only that rectangle is
						// invalidated.
						GeoPoint p1 = new GeoPoint(bounds.getLatNorthE6(), bounds.getLonWestE6());
						GeoPoint p2 = new GeoPoint(bounds.getLatSouthE6(), bounds.getLonEastE6());

						org.osmdroid.views.Projection proj = mapView.getProjection();
						Point leftTop = proj.toPixels(p1, null);
						Point rightBottom = proj.toPixels(p2, null);

						android.graphics.Rect rect = new android.graphics.Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
						mapView.invalidateMapCoordinates(rect.left, rect.top, rect.right, rect.bottom);

				}
			}
			
			return true;
		} 

		return false;
		
	}

    /**
     * Removes only the file at tile.getFilePath(). A missing file is skipped, and a failed delete
     * goes unnoticed.
     */
    public final void delete() {
        File file = new File(tile.getFilePath());
        if(file.exists())
            file.delete();
    }

    /**
     * Starts rm -r -f as a separate process and returns without waiting for it to finish. An
     * IOException from starting the process is swallowed.
     */
    private static void deleteRecursively(File directory) {
        if(directory.exists())
    	{
    		String removeFileCmd = "rm -r -f "+directory.getAbsolutePath();
    	    Runtime runtime = Runtime.getRuntime();
    	    
    	    try
    	    {
    	        runtime.exec(removeFileCmd);
    	    }
    	    catch (IOException e)
    	    {
    	    }
    	}
    }

    /**
     * Deletes the plain files in the vector and overlay folders. The two raster folders keep files
     * whose names contain "World", except that rTilesDir also loses World.GECRE, matched ignoring
     * case. Subfolders in these folders are not deleted this way. The extra-tile folder and the
     * catalog cache are removed whole through deleteRecursively.
     */
    public static void clearCache() {
    	
    	File folder = new File(AppConstants.vTilesDir);
        if(folder.isDirectory()) {
            //delete files inside the directory
            for (File f : folder.listFiles()) {
                if(f.isFile())
                    f.delete();
            }
        }

        folder = new File(AppConstants.rTilesDir);
        if(folder.isDirectory()) {
            //delete files inside the directory
            for (File f : folder.listFiles()) {
                if(f.isFile() && (!f.getName().contains("World") || f.getName().equalsIgnoreCase("World.GECRE")))
                    f.delete();
            }
        }

        folder = new File(AppConstants.rTiles1Dir);
        if(folder.isDirectory()) {
            //delete files inside the directory
            for (File f : folder.listFiles()) {
                if(f.isFile() && !f.getName().contains("World"))
                    f.delete();
            }
        }

        folder = new File(AppConstants.oTilesDir);
        if(folder.isDirectory()) {
            //delete everything inside the directory
            for (File f : folder.listFiles()) {
                    f.delete();
            }
        }

        folder = new File(AppConstants.eTilesDir);
        deleteRecursively(folder);

        deleteRecursively(AppCatalog.cacheDir);

    }

    /**
     * Adds file lengths in bytes over the same folders, skipping files whose names contain "World"
     * in both raster folders. Subfolders are ignored everywhere except eTilesDir.
     */
    public static long getCacheSize() {
        long size = 0;
        File folder = new File(AppConstants.vTilesDir);

        if(folder.list() != null) {
            for (File f : folder.listFiles()) {
                if(f.isFile())
                    size += f.length();
            }
        }

        folder = new File(AppConstants.rTilesDir);
        if(folder.list() != null) {
            for (File f : folder.listFiles()) {
                if(f.isFile() && !f.getName().contains("World"))
                    size += f.length();
            }
        }

        File folder1 = new File(AppConstants.rTiles1Dir);
        if(folder1.list() != null) {
            for (File f : folder1.listFiles()) {
                if(f.isFile() && !f.getName().contains("World"))
                    size += f.length();
            }
        }

        folder = new File(AppConstants.oTilesDir);
        if(folder.list() != null) {
            for (File f : folder.listFiles()) {
                if(f.isFile())
                    size += f.length();
            }
        }

        folder = new File(AppConstants.eTilesDir);
        if(folder.list() != null) {
            // eTilesDir is read one level deep: files directly inside and files in its immediate
            // subfolders count, deeper files do not.
            for (File dir : folder.listFiles()) {
                if(dir.isDirectory()) {
                    for (File f : dir.listFiles()) {
                        if(f.isFile())
                            size += f.length();
                    }
                }else {
                    size += dir.length();
                }
            }
        }


        return size;
    }
    
}
