// Stand-in for android-wheel's OnWheelScrollListener (kankan.wheel.widget), which no Maven
// repository serves. Written from this app's callers.
package kankan.wheel.widget;

/**
 * Told when a wheel starts moving under a finger and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
