// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView: a ListView with a built-in header row and
// footer row (the pull-down and pull-up refresh labels, hidden until a pull).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        headerLabel.row.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLabel.row.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv.addHeaderView(headerLabel.row, null, false);
        lv.addFooterView(footerLabel.row, null, false);
        // Coming to rest with the last rows on screen starts the END refresh here without any
        // pull; the library starts a refresh only on a released pull or a setRefreshing call.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolled to the last item: load more, as a pull-up would.
                if (scrollState == SCROLL_STATE_IDLE && getMode().end() && canPull()
                        && view.getCount() > 2 && isReadyForPullEnd()) {
                    startRefresh(END);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getVisibility() != VISIBLE || lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getVisibility() != VISIBLE || lv.getChildCount() == 0) {
            return true;
        }
        if (lv.getLastVisiblePosition() < lv.getCount() - 2) {
            return false;
        }
        return lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight();
    }

    @Override
    protected void onRefreshing(int direction) {
        if (direction == END) {
            final ListView lv = getRefreshableView();
            lv.post(new Runnable() {
                @Override
                public void run() {
                    lv.setSelection(lv.getCount() - 1);
                }
            });
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Moves the empty view over the list, where it can be pulled too. */
    public final void setEmptyView(View newEmptyView) {
        if (newEmptyView != null) {
            ViewGroup parent = (ViewGroup) newEmptyView.getParent();
            if (parent != null) {
                parent.removeView(newEmptyView);
            }
            ViewGroup.LayoutParams lp = newEmptyView.getLayoutParams();
            FrameLayout.LayoutParams flp = lp == null ? new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(lp);
            flp.gravity = Gravity.CENTER;
            refreshableViewWrapper.addView(newEmptyView, flp);
        }
        getRefreshableView().setEmptyView(newEmptyView);
    }
}
