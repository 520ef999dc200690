package com.hello.octopus.view.scollview_pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a Pullable child (the first direct child that implements it). Pulling it down at its top
 * or up at its end by more than 60 dp and letting go calls onRefresh or onLoadMore; the layout
 * then holds until refreshFinish. A label above or below the child shows the state.
 */
public class PullToRefreshLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = IDLE;
    /** How far the child is pulled, in px: above 0 down, below 0 up. */
    private float offset;
    private float lastY;
    private final int threshold;
    private View content;
    private Pullable pullable;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = makeLabel(Gravity.TOP);
        footer = makeLabel(Gravity.BOTTOM);
    }

    private TextView makeLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF999999);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return label;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                content = getChildAt(i);
                pullable = (Pullable) content;
                break;
            }
        }
        addView(header);
        addView(footer);
        update();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a refresh or a load-more in progress: 0 = success, anything else = failure. The result
     * shows for half a second before the child goes back. Does nothing when idle.
     */
    public void refreshFinish(int result) {
        if (state == IDLE) {
            return;
        }
        if (state == REFRESHING) {
            header.setText(result == 0 ? "刷新成功" : "刷新失败");
        } else {
            footer.setText(result == 0 ? "加载成功" : "加载失败");
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                offset = 0;
                update();
            }
        }, 500);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullable != null && state == IDLE) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Half the finger's travel, so the pull feels heavy.
                    float dy = (ev.getY() - lastY) / 2;
                    lastY = ev.getY();
                    if (offset > 0 || (offset == 0 && dy > 0 && pullable.canPullDown())) {
                        offset = Math.max(0, offset + dy);
                    } else if (offset < 0 || (offset == 0 && dy < 0 && pullable.canPullUp())) {
                        offset = Math.min(0, offset + dy);
                    }
                    if (offset != 0) {
                        update();
                        // While pulled, the child must neither scroll nor take a click.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (offset >= threshold) {
                        state = REFRESHING;
                        offset = threshold;
                        update();
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else if (offset <= -threshold) {
                        state = LOADING;
                        offset = -threshold;
                        update();
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    } else if (offset != 0) {
                        offset = 0;
                        update();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void update() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset - threshold);
        footer.setTranslationY(offset + threshold);
        if (state == REFRESHING) {
            header.setText("正在刷新...");
        } else {
            header.setText(offset >= threshold ? "释放立即刷新" : "下拉刷新");
        }
        if (state == LOADING) {
            footer.setText("正在加载...");
        } else {
            footer.setText(-offset >= threshold ? "释放立即加载" : "上拉加载更多");
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
