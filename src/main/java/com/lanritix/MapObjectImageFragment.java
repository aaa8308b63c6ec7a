/*
 * Shows one full-size image whose source is named by an intent extra. The special value "Legend"
 * loads a drawable resource, and anything else is treated as a file path and decoded at a bounded
 * size. onCreate reads the path, onCreateView finds the image and caption views, and onResume
 * fills the image. onStop recycles the decoded image, so each return to the screen decodes it
 * again.
 */
package com.lanritix;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.support.ImageUtils;

import java.io.IOException;

public final class MapObjectImageFragment extends Fragment
{
    private ImageView photoView;
    private TextView photoCaption;
    
    /**
     * Set once in onCreate from the activity intent. It must not be null, because onResume and
     * onStop call equals on it.
     */
    private String imagePath;

    /**
         * Loads the file at imagePath as a bitmap scaled to the target size
         * and wraps it in a drawable
         *  
         * @return the drawable wrapping the loaded bitmap
         */
        private Drawable loadScaledBitmap()
        {
            Bitmap bm = null;
            String path = this.imagePath;

            // Loading the scaled bitmap
            try
            {
                bm = ImageUtils.decodeScaledBitmap(
                        path, 
                        600, 
                        600);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                Log.i("Bridge photo", "Problem while scaling and rotating the bitmap");
            }

            return new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), bm);
        }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
         String pkgName = getActivity().getPackageName();
         Resources res = getResources();
         // Both the layout and the image view are looked up by name at runtime, and getIdentifier
         // returns 0 when a name is not found. The caption uses the generated ResourceIds constant
         // instead.
         int id = res.getIdentifier("mapobject_image", "layout", pkgName);

         View view = inflater.inflate(id, container, false);

         id = res.getIdentifier("imageViewPhoto", "id", pkgName);
         photoView = (ImageView) view.findViewById(id);

         photoCaption = (TextView) view.findViewById(
                 ResourceIds.textViewPhoto);
         // The caption is hidden but keeps its space in the layout.
         photoCaption.setVisibility(TextView.INVISIBLE);

         return view;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        // onCreate runs before onCreateView and onResume, so the path is already set when the
        // image is loaded.
        imagePath = intent.getStringExtra("com.ixvimex.mapObjectImage");
    }
    
    @Override
    public final void onResume()
    {
        super.onResume();       

        // The literal "Legend" picks the bundled drawable named legenda instead of reading a file.
        // The value is compared exactly, including case.
        if (imagePath.equals("Legend")) {
            int resId = getResources().getIdentifier(
                "legenda",
                "drawable",
                getActivity().getPackageName());
            photoView.setImageResource(resId);
        }
        else {
            // A fresh bitmap is decoded on every resume, because onStop recycles the previous one
            // for non-legend images.
            final Drawable bm = loadScaledBitmap();
            photoView.setImageDrawable(bm);
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Only a bitmap decoded from a file is recycled. The legend comes from resources and is
        // left alone, matching the branch taken in onResume.
        if (!imagePath.equals("Legend"))
            ImageUtils.recycleImageView(photoView);
    }
}
