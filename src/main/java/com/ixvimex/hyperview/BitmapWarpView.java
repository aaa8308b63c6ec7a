package com.ixvimex.hyperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;

/**
 * View that warps a bitmap from a source quad onto a destination quad.
 */

public final class BitmapWarpView extends View {

    /** Intermediate bitmap the input bitmap is warped into */
    private Bitmap srcBitmap = null;
    public int warpIndex;

    /** canvas drawing into srcBitmap */
    Canvas srcCanvas;
    /** canvas drawing into dstBitmap */
    Canvas dstCanvas;
    /** bitmap used as the shader of the warp path */
    private Bitmap dstBitmap = null;

    /** Warp path procedural data */
    Matrix warpMatrix = new Matrix();
    Matrix shaderMatrix = new Matrix();
    Matrix warpMatrixInverse = new Matrix();
    Matrix shaderMatrixInverse = new Matrix();
    Path warpPath = new Path();
    Paint paint = new Paint();

    /** Src and dest path optimization regions */
    Region srcClip;
    Region dstClip;

    /** Flag indicating activation/readiness of warp */
    boolean ready;

    /** Two-element point buffer */
    float[] pointBuffer;

    /** Construct a new BitmapWarpView */
    public BitmapWarpView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        srcClip = new Region();
        dstClip = new Region();
        ready = false;
        pointBuffer = new float[2];
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public final void recycleBitmaps() {
        // the bitmaps only exist after a successful setQuads
        if (srcBitmap != null) srcBitmap.recycle();
        if (dstBitmap != null) dstBitmap.recycle();
    }

    public final boolean setQuads(float sx0, float sy0, float sx1, float sy1, float sx2, float sy2, float sx3, float sy3, float dx0, float dy0,
                   float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {


        float[] srcPoly = { sx0, sy0, sx1, sy1, sx2, sy2, sx3, sy3};

        float[] dstPoly = { dx0, dy0, dx1, dy1, dx2, dy2, dx3, dy3 };

        // Find destination view bounding rect
        float dminx = dstPoly[0], dmaxx = dstPoly[0], dminy = dstPoly[1], dmaxy = dstPoly[1];
        for (int i = 2; i < 8; i += 2) {
            if (dstPoly[i] < dminx) dminx = dstPoly[i];
            else if (dstPoly[i] > dmaxx) dmaxx = dstPoly[i];
        }

        for (int i = 3; i < 8; i += 2) {
            if (dstPoly[i] < dminy) dminy = dstPoly[i];
            else if (dstPoly[i] > dmaxy) dmaxy = dstPoly[i];
        }

        // Find source view bounding rect
        float sminx = srcPoly[0], smaxx = srcPoly[0], sminy = srcPoly[1], smaxy = srcPoly[1];
        for (int i = 2; i < 8; i += 2) {
            if (srcPoly[i] < sminx) sminx = srcPoly[i];
            else if (srcPoly[i] > smaxx) smaxx = srcPoly[i];
        }

        for (int i = 3; i < 8; i += 2) {
            if (srcPoly[i] < sminy) sminy = srcPoly[i];
            else if (srcPoly[i] > smaxy) smaxy = srcPoly[i];
        }

        // Each step changes only one axis. If the destination and source bounding boxes are
        // equally wide, the first matrix keeps source x, shifted to start at 0, and takes
        // destination y. Otherwise it takes destination x and keeps source y, shifted to start at
        // 0. Example: source x 10..110 and destination x 0..100 are both 100 wide, so intermediate
        // x is sx - 10.
        boolean axialScale = (dmaxx - dminx == smaxx - sminx);
        float[] intermediatePoly = axialScale ? new float[]{
                sx0 - sminx, dy0,
                sx1 - sminx, dy1,
                sx2 - sminx, dy2,
                sx3 - sminx, dy3, }
                : new float[] {
                dx0, sy0 - sminy,
                dx1, sy1 - sminy,
                dx2, sy2 - sminy,
                dx3, sy3 - sminy };

        warpMatrix.reset();
        // setPolyToPoly returns false when no matrix maps the four points. ready ends true only if
        // both mappings succeed.
        ready = warpMatrix.setPolyToPoly(srcPoly, 0, intermediatePoly, 0, 4);
        warpMatrixInverse.reset();
        // invert leaves the inverse untouched when the matrix is singular, so the reset keeps it
        // at identity in that case.
        warpMatrix.invert(warpMatrixInverse);

        shaderMatrix.reset();
        ready = shaderMatrix.setPolyToPoly(intermediatePoly, 0, dstPoly, 0, 4) && ready;
        shaderMatrixInverse.reset();
        shaderMatrix.invert(shaderMatrixInverse);

        if (ready) {
            // Both bitmaps take the destination bounding box plus one pixel, so a box spanning
            // 0..99.5 gives 100 x 100. RGB_565 has no alpha channel.
            srcBitmap = Bitmap.createBitmap((int) (dmaxx- dminx) + 1, (int) (dmaxy- dminy) + 1, Bitmap.Config.RGB_565);
            dstBitmap = Bitmap.createBitmap((int) (dmaxx- dminx) + 1, (int) (dmaxy- dminy) + 1, Bitmap.Config.RGB_565);
            srcCanvas = new Canvas(srcBitmap);
            dstCanvas = new Canvas(dstBitmap);

            // Clip region is a quad slightly larger than the source quad
            Path clip4Path = new Path();

            // Corners are pushed 5 pixels outward, assuming the order top-left, top-right,
            // bottom-right, bottom-left. The bounding region gets the same margin so the widened
            // path is not cut off.
            int margin = 5;
            clip4Path.moveTo(sx0 - margin, sy0 - margin);
            clip4Path.lineTo(sx1 + margin, sy1 - margin);
            clip4Path.lineTo(sx2 + margin, sy2 + margin);
            clip4Path.lineTo(sx3 - margin, sy3 + margin);
            clip4Path.close();
            srcClip.setPath(clip4Path, new Region((int)sminx - margin, (int)sminy - margin, (int)smaxx + margin, (int)smaxy + margin));
            warpPath.reset();

            warpPath.moveTo(dx0, dy0);
            warpPath.lineTo(dx1, dy1);
            warpPath.lineTo(dx2, dy2);
            warpPath.lineTo(dx3, dy3);
            warpPath.close();

            // One pixel of slack on each side covers fractional corners lost by the int casts.
            dstClip.setPath(warpPath, new Region((int)dminx - 1, (int)dminy - 1, (int)dmaxx + 1, (int)dmaxy + 1));
        }
        return ready;
    }

    /**
     * Returns ready, not whether anything was drawn, so a null bitmap with valid quads still
     * returns true. The shader is rebuilt on every call, and onDraw draws nothing until this has
     * run once.
     */
    public final boolean setBitmap(Bitmap bitmapToWarp) {
        if (ready && bitmapToWarp != null) {
            // Draw into the intermediate bitmap via the warp matrix
            srcCanvas.drawBitmap(bitmapToWarp, warpMatrix, null);

            // Draw the intermediate bitmap into the destination bitmap via the shader matrix
            dstCanvas.drawBitmap(srcBitmap, shaderMatrix, null);

            // Set up the result as a bitmap shader in the path paint
            paint.setShader(new BitmapShader(dstBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

            invalidate();
        }

        return ready;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bitmaps are recycled here, so the warp is no longer ready and the paint shader is cleared.
        recycleBitmaps();
        ready = false;
        paint.setShader(null);
    }

    /** Perform the drawing operation */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (ready && paint.getShader() != null) {
            // Draw results
            canvas.save();
            // The destination path is already in view coordinates.
            canvas.drawPath(warpPath, paint);
            canvas.restore();
        }
    }
}
