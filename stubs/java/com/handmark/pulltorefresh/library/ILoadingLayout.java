// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout: the label setters of the refresh header.
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);
}
