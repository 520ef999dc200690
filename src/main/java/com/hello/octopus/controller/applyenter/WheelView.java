/*
 * The wheel's state is a pixel offset, pos, plus an index, currentItem. A drag moves pos directly,
 * while a fling or an animation runs through the Scroller, and computeScroll feeds each scroller
 * position back into setPos. While scrolling, setPos makes the item nearest the middle current.
 * When the finger lifts or the scroller ends, settle animates pos to that item's exact offset and
 * then reports that scrolling has finished. The item height is measured from the first adapter
 * item and cached. onDraw rebinds the one cached item view for each visible index.
 */
package com.hello.octopus.controller.applyenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.hello.octopus.controller.applyenter.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. The adapter's item views are drawn one under another; the item in
 * the middle, between two lines, is the current item. Drag or fling to turn the wheel; it always
 * comes to rest on an item. Listeners hear of item changes, scrolling and taps on items.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    /**
     * Used in onMeasure when the height is not fixed. For example, 5 items of 40 px ask for 200
     * px.
     */
    private int visibleItems = 5;
    private int currentItem;
    /** Scroll position in px: item i is in the middle when pos == i * itemHeight. */
    private int pos;
    /**
     * 0 means not measured yet. getItemHeight fills it in, and setViewAdapter resets it to 0.
     */
    private int itemHeight;
    /** True while a drag or fling is turning the wheel, so the current item follows pos. */
    private boolean scrolling;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    /**
     * The single view that getItemHeight and onDraw hand back to the adapter as convertView.
     */
    private View itemView;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFDDDDDD);
        // A line width of one dp.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or settle so the finger takes hold of the wheel. It also
                // keeps the parent from intercepting the drag.
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true from onDown is what makes GestureDetector deliver the later
                // scroll and fling events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new y. Dragging up is therefore positive,
                // raises pos, and brings later items to the middle.
                setPos(pos + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The velocity is negated for the same reason as distanceY, and the fling is
                // bounded to 0..maxPos.
                scroller.fling(0, pos, 0, (int) -velocityY, 0, 0, 0, maxPos());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = getItemHeight();
                // The tap's distance from the middle, plus pos, is divided by the item height and
                // rounded. Example: h=40, view height 200 (middle 100), pos 80, tap at y=140 gives
                // (140-100+80)/40 = 3.
                int index = Math.round((e.getY() - getHeight() / 2f + pos) / h);
                if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Clearing the cached height and view forces a new measure from the new adapter.
        itemHeight = 0;
        itemView = null;
        scroller.forceFinished(true);
        scrolling = false;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Clamps currentItem into the new range. With no items, min gives -1 and max turns it into
        // 0.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        pos = currentItem * getItemHeight();
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /**
     * Makes index the current item (clamped to the items) and tells the changing listeners if it
     * changed. Animated, the wheel turns to it; otherwise it jumps. No adapter or no items: nothing.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // The running scroll is stopped so it cannot overwrite the new position. scrolling is
        // cleared so that setPos during the animation does not pick the current item again from
        // pos.
        scroller.forceFinished(true);
        scrolling = false;
        int target = index * getItemHeight();
        if (animated) {
            scroller.startScroll(0, pos, 0, target - pos);
        } else {
            pos = target;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners hear of the change at once, even when the wheel is still animating towards
            // it.
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    /** Tells every changing listener the current item, as both old and new value. */
    public void notifyChangingListeners() {
        notifyChangingListeners(currentItem, currentItem);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add a changing listener during the callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private int maxPos() {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // The offset of the last item, e.g. 10 items of 40 px give 360. With no items it is 0.
        return Math.max(0, count - 1) * getItemHeight();
    }

    /** Moves the wheel; while scrolling, the item nearest the middle becomes current. */
    private void setPos(int newPos) {
        pos = Math.max(0, Math.min(newPos, maxPos()));
        if (scrolling && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // The nearest item by rounding: with h=40, pos 50 gives 1.25, so item 1; pos 60 gives
            // 1.5, so item 2.
            int index = Math.round(pos / (float) getItemHeight());
            if (index != currentItem) {
                int old = currentItem;
                currentItem = index;
                notifyChangingListeners(old, index);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so that touches fall through when the wheel is disabled or has no adapter.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a fling is still running, settling is left to computeScroll when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    /** Turns the wheel to rest on the current item; ends scrolling once there. */
    private void settle() {
        int target = currentItem * getItemHeight();
        if (pos != target) {
            scroller.startScroll(0, pos, 0, target - pos, 200);
            invalidate();
        } else if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setPos(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
            // Schedules the next frame while the scroller still reports movement.
            postInvalidate();
        }
    }

    /** Height of one item: the first item's measured height, or 40 dp with no items. */
    private int getItemHeight() {
        if (itemHeight == 0) {
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                itemView = viewAdapter.getItem(0, itemView, null);
                // Measured unconstrained, so the item's natural height, including any padding,
                // becomes the item height.
                itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = itemView.getMeasuredHeight();
            }
            if (itemHeight <= 0) {
                // Also used when the first item measures 0. For example, a density of 2 gives 80
                // px.
                itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // With wrap_content, the view takes visibleItems item heights, capped by the parent's
        // limit. An exact height is kept as given.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        float middle = getHeight() / 2f;
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            // Only items touching pos ± middle are drawn. Example: pos 80, middle 100, h 40 gives
            // first = floor(-0.5) = -1, clamped to 0, and last = ceil(4.5) = 5, capped at count-1.
            int first = Math.max(0, (int) Math.floor((pos - middle) / h));
            int last = Math.min(count - 1, (int) Math.ceil((pos + middle) / h));
            for (int i = first; i <= last; i++) {
                itemView = viewAdapter.getItem(i, itemView, null);
                // The reused view has no parent, so it is measured and laid out at full width and
                // one item height before each draw.
                itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                itemView.layout(0, 0, getWidth(), h);
                canvas.save();
                // Item i's top lands at middle - h/2 + (i*h - pos). At pos == i*h the item lies
                // exactly between the two lines.
                canvas.translate(0, middle - h / 2f + i * h - pos);
                itemView.draw(canvas);
                canvas.restore();
            }
        }
        canvas.drawLine(0, middle - h / 2f, getWidth(), middle - h / 2f, linePaint);
        canvas.drawLine(0, middle + h / 2f, getWidth(), middle + h / 2f, linePaint);
    }
}
