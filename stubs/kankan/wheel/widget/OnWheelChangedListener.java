// Stand-in for android-wheel's OnWheelChangedListener (kankan.wheel.widget), which no Maven
// repository serves. Written from this app's callers.
package kankan.wheel.widget;

/**
 * Told when the current item of a wheel changes, by a drag, a fling or setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
