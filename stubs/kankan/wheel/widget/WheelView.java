// Stand-in for android-wheel's WheelView (kankan.wheel.widget), which no Maven repository serves.
// Written from this app's callers: a vertical wheel that shows its adapter's items, a given number
// of them at once, with a current item that a drag or a fling changes, and the changed and
// scrolling callbacks.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

    private static final float TEXT_SIZE_SP = 18f;
    private static final int STEP_DELAY_MS = 16;
    private static final int JUSTIFY_DURATION_MS = 200;
    private static final int FLING_RANGE = Integer.MAX_VALUE / 2;

    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem = 0;

    /**
     * How far, in pixels, the items are drawn below their resting place. Kept within half an item
     * height: past that the next item becomes the current one.
     */
    private float offset = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint itemPaint;
    private final Paint currentPaint;
    private final Paint linePaint;
    private final int itemHeight;

    private final Scroller scroller;
    private final Handler handler = new Handler();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private float downY;
    private float lastTouchY;
    private int lastScrollerY;
    /** A finger has moved the wheel and is still down. */
    private boolean dragging = false;
    /** Between onScrollingStarted and onScrollingFinished. */
    private boolean scrolling = false;
    /** The scroller is bringing the wheel to rest on the current item. */
    private boolean justifying = false;

    private final Runnable step = new Runnable() {
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int dy = y - lastScrollerY;
            lastScrollerY = y;
            if (dy != 0) {
                moveBy(dy);
            }
            boolean atEnd = offset == 0
                    && ((dy > 0 && currentItem == 0) || (dy < 0 && currentItem == getItemsCount() - 1));
            if (more && !atEnd) {
                handler.postDelayed(this, STEP_DELAY_MS);
                return;
            }
            scroller.forceFinished(true);
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    /**
     * Only the layout constructor exists in this stub; android-wheel's WheelView can also be built
     * from a Context alone, or with an extra style argument.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setFakeBoldText(true);
        linePaint = new Paint();
        linePaint.setColor(Color.DKGRAY);
        itemHeight = Math.max(1, Math.round(textSize * 2f));

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * This stub takes only an ArrayWheelAdapter, whereas android-wheel's setViewAdapter takes any
     * WheelViewAdapter.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        stopMoving();
        this.adapter = adapter;
        offset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the item at index (kept within the adapter's items) at rest in the middle, and tells
     * the changing listeners if the current item changed.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Here an index outside the items is pulled to the nearest end. On a wheel that is not
        // cyclic, android-wheel instead leaves the current item as it was.
        index = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            widest = Math.max(widest, currentPaint.measureText(text, 0, text.length()));
        }
        int width = (int) Math.ceil(widest) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws plain text between two lines. android-wheel draws the adapter's item
        // views with a centre drawable and shadows that fade at the top and bottom.
        super.onDraw(canvas);
        int count = getItemsCount();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, linePaint);

        Paint.FontMetrics metrics = itemPaint.getFontMetrics();
        float toBaseline = -(metrics.ascent + metrics.descent) / 2f;
        int reach = visibleItems / 2 + 1;
        for (int i = currentItem - reach; i <= currentItem + reach; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(i);
            float y = centerY + (i - currentItem) * itemHeight + offset + toBaseline;
            canvas.drawText(text, 0, text.length(), centerX, y, i == currentItem ? currentPaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A finger on a moving wheel holds it where it is.
            stopMoving();
            downY = event.getY();
            lastTouchY = downY;
            dragging = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            if (!dragging) {
                if (Math.abs(y - downY) < touchSlop) {
                    break;
                }
                dragging = true;
                startScrolling();
            }
            moveBy(y - lastTouchY);
            lastTouchY = y;
            break;

        case MotionEvent.ACTION_UP:
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocity = (int) velocityTracker.getYVelocity();
            if (dragging && Math.abs(velocity) > minFlingVelocity) {
                dragging = false;
                fling(velocity);
            } else {
                dragging = false;
                if (scrolling) {
                    justify();
                }
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;

        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (scrolling) {
                justify();
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels (down when positive). Each half item height passed makes the
     * neighbouring item the current one; the wheel stops at its first and last item.
     */
    private void moveBy(float dy) {
        int count = getItemsCount();
        int old = currentItem;
        int item = currentItem;
        float half = itemHeight / 2f;
        offset += dy;
        while (offset > half && item > 0) {
            item--;
            offset -= itemHeight;
        }
        while (offset < -half && item < count - 1) {
            item++;
            offset += itemHeight;
        }
        if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
            offset = 0;
        }
        if (item != old) {
            currentItem = item;
            notifyChanged(old, item);
        }
        invalidate();
    }

    private void fling(int velocity) {
        stopMoving();
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, velocity, 0, 0, -FLING_RANGE, FLING_RANGE);
        handler.post(step);
    }

    /**
     * Brings the current item to rest in the middle, then ends the scroll.
     */
    private void justify() {
        stopMoving();
        int dy = -Math.round(offset);
        if (dy == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION_MS);
        handler.post(step);
    }

    private void stopMoving() {
        handler.removeCallbacks(step);
        scroller.forceFinished(true);
        justifying = false;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
