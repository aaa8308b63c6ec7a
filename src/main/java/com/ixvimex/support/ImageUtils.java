package com.ixvimex.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {	
	/**
	 * Decodifica un'immagine verificando che rispetti i limiti di dimensione
	 * e facendo il resize nel caso in cui le eccedesse; la ruota secondo l'orientamento exif
	 * 
	 * @param pathUmage Path dell'immagine
	 * @param dimX larghezza destinazione
	 * @param dimY altezza destinazione
	 * @throws IOException
	 */
	public static Bitmap decodeScaledBitmap(String pathUmage, int dimX, int dimY) throws IOException {
		// The first pass decodes only the bounds, so no pixels are allocated.
		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		
		bmpOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathUmage, bmpOptions);
		
		// Calculate inSampleSize		
		int srcWidth = bmpOptions.outWidth;
		int srcHeight = bmpOptions.outHeight;
		
		int inSampleSize = 1;
		
		// The smaller ratio is used, so neither side drops below its target: 4000x3000 into
		// 1000x1000 gives min(4,3)=3. Zero targets keep full size, and a source smaller than the
		// target gives 0, which the decoder treats like 1.
		if( (dimX != 0) && (dimY != 0) )
			inSampleSize = Math.min(srcWidth / dimX, srcHeight / dimY);
   
		bmpOptions.inJustDecodeBounds = false;
		bmpOptions.inSampleSize = inSampleSize;
		bmpOptions.inPurgeable = true;
		
		Bitmap tmpImg = BitmapFactory.decodeFile( pathUmage, bmpOptions );
		if( tmpImg == null )
			throw new IOException("Cannot decode " + pathUmage);
		ExifInterface exif = new ExifInterface(pathUmage);
		
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
																		ExifInterface.ORIENTATION_NORMAL);
		Log.d("EXIF", "Exif: " + orientation);
		Matrix matrix = new Matrix();
		// The EXIF rotations become 90, 180 and 270 degree turns. Any other value leaves the
		// identity matrix.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		    matrix.postRotate(90);
		}
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		    matrix.postRotate(180);
		}
		else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		    matrix.postRotate(270);
		}
		Bitmap rotated;
		// Every positive orientation, including normal (1), goes through createBitmap, in that
		// case with the identity matrix.
		if(orientation>0){
	    	rotated = Bitmap.createBitmap(tmpImg, 0, 0, tmpImg.getWidth(), tmpImg.getHeight(),matrix,true);
		}else{
			rotated=tmpImg;
		}
		
		return rotated;		
	}
	
	/**
	 * Salva un Bitmap in filePath come file .jpeg e aggiunge i dati relativi
	 * all'orientamento impostato
	 * 
	 * @param srcbBitmap Bitmap da salvare
	 * @param filePath Path di salvataggio
	 * @param orientation Orientamento
	 */
	public static void saveBitmapJpeg(Bitmap srcbBitmap, String filePath, int orientation) {
		// Writes the JPEG at quality 100 and then reopens the file to set the orientation tag.
		// Errors are only printed, so the caller gets no failure signal.
		File file = new File( filePath );
		try {
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream( file );
			srcbBitmap.compress( Bitmap.CompressFormat.JPEG, 100, fOut );
			fOut.flush();
			fOut.close();
			ExifInterface exif = new ExifInterface(filePath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
			exif.saveAttributes();
			
	    } catch (Exception e) {
	        e.printStackTrace();
	    }	
	}
	
	/**
	 * Verifica che l'oggetto recive sia di un oggetto Image View e recicla il bitmap.
	 * 
	 * @param dstImageView ImageView
	 */
	public static void recycleImageView(ImageView dstImageView) {
		   // Only bitmap drawables are recycled, and they are detached so the view never draws a
		   // recycled bitmap.
		   if (dstImageView.getDrawable() instanceof BitmapDrawable) {
			   BitmapDrawable bmpDraw = (BitmapDrawable) dstImageView.getDrawable();
			   bmpDraw.getBitmap().recycle();
			   dstImageView.setImageDrawable(null);
		   }
		}



}
