// Stand-in for android-wheel's ArrayWheelAdapter (kankan.wheel.widget.adapters), which no Maven
// repository serves. Written from this app's callers: it hands a WheelView the texts of an array.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    /**
     * The context is not needed: the wheel draws the texts itself.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * The text shown for the item at index, or null outside the array.
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        // A null item gives an empty text here; android-wheel calls toString on it and so throws.
        return item == null ? "" : item.toString();
    }
}
