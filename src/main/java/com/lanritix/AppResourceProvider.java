/*
 * Maps each osmdroid bitmap or string enum constant to an app resource by reading the int field
 * with the same name from DrawableIds or StringIds through reflection, then loads that id through
 * the stored Context. Any exception along the way, such as a missing field or an id with no
 * resource behind it, sends the call to the DefaultResourceProxyImpl method with the same
 * arguments.
 */
package com.lanritix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy.bitmap;
import org.osmdroid.ResourceProxy.string;

/**
 * Resolves the map library's strings and images from the app's own resources, looking up the resource id
 * by the enum constant's name and falling back to the library's defaults when no such resource exists.
 */

public final class AppResourceProvider extends DefaultResourceProxyImpl {

    /**
     * Kept from construction and used by all four lookups; the same Context also goes to the
     * superclass for the fallback path.
     */
    private final Context context;

    public AppResourceProvider(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bitmap getBitmap(final bitmap resourceId) {
        try {
            Bitmap b;
            // The name match is exact and case-sensitive, so a bitmap constant with no field of
            // that name in DrawableIds throws NoSuchFieldException here.
            Field id = DrawableIds.class.getDeclaredField(resourceId.name());
            int i = id.getInt(null);

            Resources res = context.getResources();
            b = BitmapFactory.decodeResource(res, i);

            return b;
        } catch (Exception e) {
            return super.getBitmap(resourceId);
        }
    }

    @Override
    public String getString(final string resourceId) {
        try {
            Field id = StringIds.class.getDeclaredField(resourceId.name());
            // getInt(null) works because the fields are static; the first such read runs the
            // static block of StringIds, which assigns every value.
            int i = id.getInt(null);
            return context.getString(i);
        } catch (Exception e) {
            return super.getString(resourceId);
        }
    }

    @Override
    public String getString(final string resourceId, Object... args) {
        try {
            Field id = StringIds.class.getDeclaredField(resourceId.name());
            int i = id.getInt(null);
            // The args go to Context.getString, which formats the resource text with them, and the
            // fallback receives the same args.
            return context.getString(i, args);
        } catch (Exception e) {
            return super.getString(resourceId, args);
        }
    }

    @Override
    public Drawable getDrawable(final bitmap resourceId) {
        Drawable d;
        try {
            Field id = DrawableIds.class.getDeclaredField(resourceId.name());
            int i = id.getInt(null);
            d = context.getResources().getDrawable(i);
        } catch (Exception e) {
            return super.getDrawable(resourceId);
        }
        return d;
    }

}
