// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase: drag past the top (or bottom) edge and release to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The drag here only changes the label text and the list never moves; the library scrolls its
 * header into view as the finger drags, with an animation.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here; the library's Mode also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH;

        boolean end() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int NONE = 0, START = 1, END = 2;

    final Label headerLabel;
    final Label footerLabel;
    final FrameLayout refreshableViewWrapper;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private int pulling = NONE;
    private int refreshing = NONE;
    private float initY;

    /**
     * The mode here is always PULL_FROM_START and attrs is not read for it; the library takes the
     * starting mode from the ptrMode attribute.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A refresh here needs half the drag to reach 60 dp, so about 120 dp of finger travel; the
        // library compares the drag with the height of its own header instead.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerLabel = new Label(context, "下拉刷新", "松开刷新", "正在刷新...");
        footerLabel = new Label(context, "上拉加载更多", "松开加载", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Called when a refresh starts, after its label is shown. */
    protected void onRefreshing(int direction) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                headerLabel.pull = footerLabel.pull = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                headerLabel.refreshing = footerLabel.refreshing = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                headerLabel.release = footerLabel.release = releaseLabel;
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                headerLabel.text.setTypeface(tf);
                footerLabel.text.setTypeface(tf);
            }
        };
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * The label is hidden at once here; the library scrolls its header back out of view with an
     * animation.
     */
    public final void onRefreshComplete() {
        refreshing = NONE;
        headerLabel.hide();
        footerLabel.hide();
    }

    void startRefresh(int direction) {
        refreshing = direction;
        label(direction).show(label(direction).refreshing);
        onRefreshing(direction);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    boolean canPull() {
        return refreshing == NONE;
    }

    private Label label(int direction) {
        return direction == START ? headerLabel : footerLabel;
    }

    private void detectPull(float y) {
        float dy = y - initY;
        if (Math.abs(dy) < touchSlop) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            pulling = START;
        } else if (dy < 0 && mode.end() && isReadyForPullEnd()) {
            pulling = END;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initY = ev.getY();
            pulling = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == NONE) {
            detectPull(ev.getY());
        }
        return pulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        float distance = Math.abs(ev.getY() - initY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initY = ev.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == NONE) {
                    detectPull(ev.getY());
                }
                if (pulling != NONE) {
                    Label l = label(pulling);
                    l.show(distance >= threshold ? l.release : l.pull);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE) {
                    int direction = pulling;
                    pulling = NONE;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
                        startRefresh(direction);
                    } else {
                        label(direction).hide();
                    }
                }
                break;
        }
        return true;
    }

    /** One refresh label row: a frame that holds a text, zero height while hidden. */
    static class Label {
        final FrameLayout row;
        final TextView text;
        CharSequence pull, release, refreshing;

        Label(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            row = new FrameLayout(context);
            text = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(14);
            text.setTextColor(0xFF888888);
            text.setVisibility(GONE);
            row.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(CharSequence label) {
            text.setText(label);
            text.setVisibility(VISIBLE);
        }

        void hide() {
            text.setVisibility(GONE);
        }
    }
}
