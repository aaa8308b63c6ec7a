/*
 * Static accessors hand callers two parts of a MapView. The rotate-scale matrix is read directly
 * as a field of the same package. The gesture detector is read through reflection on the private
 * field. The private constructor keeps the class from being instantiated.
 */
package org.osmdroid.views;

import android.graphics.Matrix;
import android.view.GestureDetector;

import java.lang.reflect.Field;

/**
 * Gives the HyperView (com.ixvimex.hyperview) the two parts of a MapView it drives itself and that
 * osmdroid 4.3 keeps to itself: the rotate-scale matrix (package-private, hence this package) and
 * the gesture detector (private, with no accessor, so it is read by reflection).
 */
public final class MapViewInternals {

    private MapViewInternals() {
    }

    /**
     * Returns the map view's own matrix object, so any change a caller makes acts on the map view
     * itself.
     */
    public static Matrix rotateScaleMatrix(MapView mapView) {
        return mapView.mRotateScaleMatrix;
    }

    public static GestureDetector gestureDetector(MapView mapView) {
        try {
            // The field is looked up by name on every call. If the name does not match, the lookup
            // fails only at run time.
            Field field = MapView.class.getDeclaredField("mGestureDetector");
            // Required because the field is private; without it, field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            return (GestureDetector) field.get(mapView);
        } catch (NoSuchFieldException e) {
            // Both reflection failures are rethrown as the unchecked IllegalStateException, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
