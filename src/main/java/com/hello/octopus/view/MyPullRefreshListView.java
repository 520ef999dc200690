package com.hello.octopus.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A PullToRefreshListView that refreshes both ways: pull down at the top, pull up at the end.
 * Its inner ListView keeps the widget's one header row, so item positions start at 1.
 */
public class MyPullRefreshListView extends PullToRefreshListView {

    public MyPullRefreshListView(Context context) {
        super(context, Mode.BOTH);
    }

    public MyPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.BOTH);
    }
}
