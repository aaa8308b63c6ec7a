/*
 * Screen class only; all map behaviour lives in the fragment that newInstance returns.
 */
package com.lanritix;

import android.support.v4.app.Fragment;

/**
 * The map screen, opened by the launcher: hosts MapFragment in fragmentContainer.
 */
public class MapActivity extends FragmentHostActivity
{
    @Override
    protected final Fragment createFragment()
    {
        return MapFragment.newInstance();
    }
}
