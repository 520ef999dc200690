/*
 * Reports to a pull-to-refresh container whether the view rests at its top or bottom edge, and
 * passes each scroll change on to an optional listener.
 */
package com.hello.octopus.view.scollview_pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that PullToRefreshLayout can pull at its top and bottom, and that reports its
 * scrolling to a ScrollViewListener.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    private ScrollViewListener scrollViewListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean canPullDown() {
        // Pull-down is allowed only while the content is not scrolled at all.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child the view counts as at its end; otherwise scrollY must reach child height
        // minus view height, e.g. a 1500 child in an 800 view needs scrollY of at least 700.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    public interface ScrollViewListener {
        void onScrollChanged(PullableScrollView v, int x, int y, int oldx, int oldy);
    }
}
