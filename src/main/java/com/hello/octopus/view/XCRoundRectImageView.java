/*
 * Each draw rebuilds a rounded-rectangle path covering the whole view and lets ImageView draw
 * inside it as a clip.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rectangle with 8 dp rounded corners (ID-card photos).
 */
public class XCRoundRectImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius scales with screen density: 8 dp is 24 px at density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Restore removes the clip so it does not outlive this draw.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
