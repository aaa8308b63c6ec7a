/*
 * Popup dialog placed at given screen coordinates that reports the pressed button as an int code.
 * create stores code, left and top in the fragment arguments, and onCreateView reads them back to
 * choose the layout and position the window. Each button listener ends in notifyResult.
 * resultListener is not set here, so the caller must assign it before any button is pressed.
 */
package com.lanritix;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Small popup shown where the button that opened it sits. Code 14 is the track recording popup
 * (pause 14, save 15, delete 16), code 15 the route editing popup (roll back 14, save 15). The
 * chosen code goes to resultListener, then the popup closes.
 */
public class MapMenu extends DialogFragment {
    /**
     * Set by the caller after create; notifyResult calls it without a null check.
     */
    IntResultListener resultListener;

    /**
     * left and top become the window's x and y in pixels.
     */
    public static MapMenu create(int code, int left, int top) {
        MapMenu menu = new MapMenu();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putInt("left", left);
        args.putInt("top", top);
        menu.setArguments(args);
        return menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title bar so that only the inflated buttons show, and theme 0
        // keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Any code other than 14 gets the route editing layout.
        if (getArguments().getInt("code") == 14) {
            view = inflater.inflate(LayoutIds.layout_rec_button, container, false);
            view.findViewById(ResourceIds.bottone_pause_rec).setOnClickListener(new MenuClickListener(this));
            view.findViewById(ResourceIds.salva_traccia_rec).setOnClickListener(new SaveTrackClickListener(this));
            view.findViewById(ResourceIds.elimina_traccia_rec).setOnClickListener(new DeleteTrackClickListener(this));
        } else {
            view = inflater.inflate(LayoutIds.layout_stop_routeedit, container, false);
            view.findViewById(ResourceIds.delete_routechanges_button).setOnClickListener(new MenuActionListener(this));
            view.findViewById(ResourceIds.save_routchanges_button).setOnClickListener(new SaveTraceClickListener(this));
        }
        // The window's top left corner goes to the given point.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|LEFT gravity, x and y are measured from the top left corner of the screen
        // rather than as offsets from the centre.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = getArguments().getInt("left");
        params.y = getArguments().getInt("top");
        window.setAttributes(params);
        return view;
    }

    /**
     * Hands the code to the listener and closes the popup.
     */
    void notifyResult(int code) {
        // The listener runs before dismiss, so it runs while the popup is still showing.
        resultListener.onIntResult(code);
        dismiss();
    }
}
