/*
 * Base activity that inflates a fragment container, then sizes and orientation-locks its window by
 * the screen's size class before putting the subclass's fragment into the container. onCreate
 * reads the size class into screenSize. Small, normal and undefined sizes get a portrait window
 * the size of the full display. Large and extra-large sizes get a popup_width by
 * popup_height_portrait window, with an orientation chosen from the current rotation.
 * createFragment is called only when the container holds no fragment yet.
 */
package com.lanritix;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class FragmentHostActivity extends FragmentActivity
{
    /**
     * Size class from 0 to 4 (0 undefined, 4 extra-large); it picks exactly one of the window
     * branches in onCreate.
     */
    private int screenSize;

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        setContentView(LayoutIds.activity_fragment);

        // Masking with 0x0F keeps only the size bits of screenLayout and drops the long and
        // layout-direction bits.
        int screenLayout = getBaseContext().getResources().getConfiguration().screenLayout & 0x0F;
        switch (screenLayout)
        {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenLayout = 1;
            break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenLayout = 2;
            break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenLayout = 3;
            break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenLayout = 4;
            break;
            // An undefined size becomes 0, which takes the full-screen branch below because it is
            // under 3.
            default:
        screenLayout = 0;
        }
        screenSize = screenLayout;


        // to full screen
        if(screenSize < 3)
        {
            setRequestedOrientation(1);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) ApplicationContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        // popups
        if (screenSize == 3)
        {
            // Large screens lock to a portrait variant in both configuration orientations:
            // SCREEN_ORIENTATION_PORTRAIT (1) when rotation is 0 or 270 degrees in portrait, or 0
            // or 90 in landscape, otherwise REVERSE_PORTRAIT (9).
            int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int orientation = 0;
            switch (getResources().getConfiguration().orientation)
            {
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = 9;
                    if ((rotation == 0) || (rotation == 3)) {
                        orientation = 1;
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = 9;
                    if ((rotation == 0) || (rotation == 1)) {
                        orientation = 1;
                    }
                    break;
            }
            setRequestedOrientation(orientation);
            int innerPopupWidth = getResources().getDimensionPixelSize(DimenIds.popup_width);
            int innerPopupHeight=getResources().getDimensionPixelSize(DimenIds.popup_height_portrait);

            getWindow().setLayout(innerPopupWidth, innerPopupHeight);

        }

        // tablets
        if (screenSize > 3)
         {
             // Extra-large screens keep the configuration orientation: portrait maps to 1 or 9 as
             // above, and landscape maps to LANDSCAPE (0) at rotation 0 or 90 degrees, otherwise
             // REVERSE_LANDSCAPE (8).
             int rotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
             int orientations = 0;
             switch (getResources().getConfiguration().orientation)
             {
                 case 1:
                     orientations = 9;
                     if ((rotation == 0) || (rotation == 3)) {
                         orientations = 1;
                     }
                     break;
                 case 2:
                     orientations = 8;
                     if ((rotation == 0) || (rotation == 1)) {
                         orientations = 0;
                     }
                     break;
             }
             setRequestedOrientation(orientations);
             int innerPopupWidth = getResources().getDimensionPixelSize(DimenIds.popup_width);
             int innerPopupHeight=getResources().getDimensionPixelSize(DimenIds.popup_height_portrait);

             getWindow().setLayout(innerPopupWidth, innerPopupHeight);
         }
         getTheme();
         FragmentManager fragmentManager = getSupportFragmentManager();
             // After a configuration change the fragment manager restores the existing fragment
             // into the container, so adding one without this check would stack duplicates.
             Fragment localFragment = fragmentManager.findFragmentById(ResourceIds.fragmentContainer);
             if (localFragment == null)
             {
                 localFragment = createFragment();
                 fragmentManager.beginTransaction().add(ResourceIds.fragmentContainer, localFragment).commit();
             }



    }

    protected abstract Fragment createFragment();

    public void onResume()
     {
         super.onResume();
     }
}
