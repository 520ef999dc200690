/*
 * Draws a zoomable, pannable seat map: a background bitmap with one seat bitmap per SeatPosition,
 * all placed through one shared Matrix. Nothing is drawn until setData supplies the layout size,
 * seats and background and builds the seat and overview bitmaps. Touch events go first to a pinch
 * detector, which clamps the scale to 0.5–3, and a tap detector, which toggles a seat's selection.
 * Drags then pan the matrix by hand. On lift the view animates back to a settled zoom and
 * position. While a finger is down, a small overview of every seat's state is shown with a frame
 * for the visible area, and it hides 1500 ms after lift.
 */
package com.hello.octopus.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.hello.octopus.R;
import com.hello.octopus.model.SeatPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySeatTable extends View {
    /**
     * Codes stored in SeatPosition.type. drawSeat draws a bitmap only for the first three and
     * nothing for any other value. drawOverview skips NOT_AVAILABLE but paints any other unknown
     * code in whatever colour the previous seat left in the paint.
     */
    private static final int SEAT_TYPE_AVAILABLE = 1;
    private static final int SEAT_TYPE_SELECTED = 2;
    private static final int SEAT_TYPE_SOLD = 3;
    private static final int SEAT_TYPE_NOT_AVAILABLE = 4;
    Paint paint;
    Paint overviewPaint;
    /**
     * The one view transform for the background, the seats, tap hit boxes, the overview frame and
     * both animations. Every scale step uses equal X and Y factors, so the two scale entries stay
     * equal.
     */
    Matrix matrix;
    /**
     * With lastY, the position of the previous touch event, rewritten at the end of every
     * onTouchEvent, so a drag moves by the change since the last event rather than since the
     * finger went down.
     */
    int lastX;
    int lastY;
    boolean isNeedDrawSeatBitmap = true;
    Bitmap bgBitmap;
    Bitmap checkedSeatBitmap;
    /**
     * Ids of the selected seats, kept in ascending order by addChooseSeat so that isHave can use a
     * binary search on it.
     */
    ArrayList<Integer> selects;
    float screenHeight;
    float headHeight;
    Bitmap headBitmap;
    Paint headPaint;
    float rectHeight;
    float rectWidth;
    float overviewSpacing;
    float overviewVerSpacing;
    /**
     * Divisor for overview cell size, overview spacing and the visible-area frame; seat positions
     * in the overview are instead multiplied by 0.2.
     */
    float overviewScale = 6;
    float screenWidthScale = 0.5f;
    Paint pathPaint;
    /**
     * True from the first onScale until onScaleEnd; ACTION_MOVE skips panning meanwhile so a pinch
     * does not also drag the map.
     */
    boolean isScaling;
    //大概的高度
    int seatBitmapHeight;
    //大概的宽度
    int seatBitmapWidth;
    /**
     * Overview bitmap size: 0.2 of the layout size passed to setData, set in init().
     */
    float rectW;
    float rectH;
    RectF rectF;
    /**
     * Lets the pivot be taken once per pinch, so the whole pinch scales about the point where it
     * began even if the fingers drift.
     */
    boolean firstScale = true;
    Paint redBorderPaint;
    /**
     * Extra pixel added to the vertical resting offset in autoScroll.
     */
    int borderHeight = 1;
    int spacing;
    int verSpacing;
    /**
     * overview中已售座位的颜色
     */
    int overview_sold;
    /**
     * overview中已选择的
     */
    int overview_checked;
    /**
     * 字体颜色
     */
    int txt_color;
    /**
     * 最多能够选择多少个座位
     */
    int maxSelected = Integer.MAX_VALUE;
    /**
     * True from ACTION_DOWN until hideOverviewRunnable runs; drawBg draws the overview only while
     * it is set.
     */
    boolean isDrawOverview = false;
    Bitmap overviewBitmap;
    /**
     * The overview cells are redrawn only while this is true: before the first overview draw and
     * after every selection change. drawOverview() clears it.
     */
    boolean isDrawOverviewBitmap = true;
    Bitmap seatBitmap;
    Bitmap seatSoldBitmap;
    /**
     * Set by the tap callback while the event is being dispatched and cleared at the end of
     * onTouchEvent, so the ACTION_MOVE branch ignores that same event.
     */
    boolean isOnClick;
    Handler handler;
    final private boolean DBG = false;
    boolean isFirstDraw = true;
    /**
     * Target drawn seat size at zoom 1. init() turns it into xScale1 and yScale1; for example, an
     * 80 px wide seat bitmap gives xScale1 = 40 / 80 = 0.5.
     */
    private float defaultImgW = 40;
    private float defaultImgH = 34;
    /**
     * setData appends to this list, so a second call keeps the seats of the first.
     */
    List<SeatPosition> seats = new ArrayList<>();
    float xScale1 = 1;
    float yScale1 = 1;
    /**
     * Posted 1500 ms after ACTION_UP and removed on the next ACTION_DOWN, so the overview stays up
     * for as long as a finger is down.
     */
    private Runnable hideOverviewRunnable = new Runnable() {
        @Override
        public void run() {
            isDrawOverview = false;
            invalidate();
        }
    };
    private SeatChecker seatChecker;
    /**
     * Latest scale: drawSeat copies it from the matrix, and ZoomAnimation sets it to each animated
     * value.
     */
    private float zoom;
    /**
     * Point of ACTION_DOWN. A move of more than 10 px from it on either axis starts a pan, and a
     * lift that far away triggers autoScroll.
     */
    private int downX, downY;
    /**
     * Becomes true once any event in the gesture has two or more pointers and is reset on
     * ACTION_DOWN. It keeps a pinch from also panning or auto-scrolling.
     */
    private boolean pointer;
    Matrix tempMatrix = new Matrix();
    // 缩放中心点
    float scaleX;
    /**
     * With scaleX, the pivot used by pinch scaling, zoom() and the zoom animations. Taps overwrite
     * it with the tap point, and autoScale reuses whatever was set last.
     */
    float scaleY;
    /**
     * Drawable ids for the three seat states, read by init(context, attrs) and decoded in init().
     */
    int seatCheckedResID;
    int seatSoldResID;
    int seatAvailableResID;
    /**
     * With seatHeight, the natural pixel size of the available-seat bitmap. Hit boxes and overview
     * cells use it for all three seat states.
     */
    private int seatWidth;
    private int seatHeight;

    /**
     * Builds the handler, paints, matrix, selection list and both gesture detectors before reading
     * attributes. onTouchEvent depends on the detectors existing.
     */
    public MySeatTable(Context context) {
        super(context);
        handler = new Handler();
        paint = new Paint();
        overviewPaint = new Paint();
        matrix = new Matrix();
        selects = new ArrayList<>();
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isScaling = true;
                // Clamp example: at a current scale of 2.5, a factor of 1.4 would give 3.5, so s
                // becomes 3 / 2.5 = 1.2 and lands on exactly 3. At 0.6, a factor of 0.5 would give
                // 0.3, so s becomes 0.5 / 0.6 ≈ 0.833 and lands on 0.5.
                float s = detector.getScaleFactor();
                if (getMatrixScaleY() * s > 3) {
                    s = 3 / getMatrixScaleY();
                }
                if (firstScale) {
                    scaleX = detector.getFocusX();
                    scaleY = detector.getFocusY();
                    firstScale = false;
                }
                if (getMatrixScaleY() * s < 0.5) {
                    s = 0.5f / getMatrixScaleY();
                }
                // Scales about the pivot captured at the start of the pinch; the focus points of
                // later events are ignored.
                matrix.postScale(s, s, scaleX, scaleY);
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                // Returning true lets the detector go on to deliver onScale calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Unblocks panning and lets the next pinch take a fresh pivot.
                isScaling = false;
                firstScale = true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Toggles at most one seat: the first seat whose hit box holds the tap. This happens
            // only when a SeatChecker is set and reports the seat valid and unsold. The box is the
            // seat as drawn (image size times xScale1/yScale1 and the zoom) from its mapped origin.
            // Deselecting is always allowed; selecting past maxSelected shows a toast and changes
            // nothing.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                isOnClick = true;
                int clickX = (int) e.getX();
                int clickY = (int) e.getY();
                for (int i = 0; i < seats.size(); i++) {
                    // The local scaleY hides the pivot field, so the pivot below has to be written
                    // through MySeatTable.this.
                    float scaleY = getMatrixScaleY();
                    // Hit box in view pixels. Example: posX 100, scale 2 and translation 30 give
                    // tempX 230. A seatWidth of 80 with xScale1 0.5 adds 80 × 0.5 × 2 = 80, so
                    // maxTemX is 310. The edges count as inside.
                    int tempX = ((int) (seats.get(i).posX * getMatrixScaleX() + getTranslateX()));
                    int maxTemX = tempX + (int) (seatWidth * xScale1 * getMatrixScaleX());
                    int tempY = ((int) (seats.get(i).posY * getMatrixScaleY() + getTranslateY()));
                    int maxTempY = tempY + (int) (seatHeight * yScale1 * getMatrixScaleY());
                    if ((seatChecker != null && seatChecker.isValidSeat(seats.get(i)) && !seatChecker.isSold(seats.get(i)))
                            && (clickX >= tempX && clickX <= maxTemX && clickY >= tempY && clickY <= maxTempY)) {
                        int seatId = seats.get(i).id;
                        // A result of zero or more is the index of the id in selects; a negative
                        // result means it is not selected.
                        int position = isHave(seatId);
                        if (position >= 0) {
                            remove(position);
                            seats.get(i).type = SEAT_TYPE_AVAILABLE;
                            if (seatChecker != null) {
                                seatChecker.unCheck(seats.get(i));
                            }
                        } else {
                            if (selects.size() >= maxSelected) {
                                Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个", Toast.LENGTH_SHORT).show();
                                // At the limit the tap changes neither selects, the seat type nor
                                // the checker.
                                return super.onSingleTapConfirmed(e);
                            }
                            addChooseSeat(seats.get(i));
                            seats.get(i).type = SEAT_TYPE_SELECTED;
                            if (seatChecker != null) {
                                seatChecker.checked(seats.get(i));
                            }
                        }
                        isNeedDrawSeatBitmap = true;
                        isDrawOverviewBitmap = true;
                        // When zoomed out below 1.5, an accepted tap also animates to 1.7 about
                        // the tap point.
                        if (scaleY < 1.5) {
                            MySeatTable.this.scaleX = clickX;
                            MySeatTable.this.scaleY = clickY;
                            zoomAnimate(scaleY, 1.7f);
                        }
                        invalidate();
                        // Stops at the first hit, so overlapping boxes never toggle two seats in
                        // one tap.
                        break;
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        // No attributes: the default colours and seat drawables.
        init(context, null);
    }

    public MySeatTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        paint = new Paint();
        overviewPaint = new Paint();
        matrix = new Matrix();
        selects = new ArrayList<>();
        // Same pinch and tap listeners as the single-argument constructor; a change to one of the
        // three constructors has to be repeated in the others.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isScaling = true;
                float s = detector.getScaleFactor();
                if (getMatrixScaleY() * s > 3) {
                    s = 3 / getMatrixScaleY();
                }
                if (firstScale) {
                    scaleX = detector.getFocusX();
                    scaleY = detector.getFocusY();
                    firstScale = false;
                }
                if (getMatrixScaleY() * s < 0.5) {
                    s = 0.5f / getMatrixScaleY();
                }
                matrix.postScale(s, s, scaleX, scaleY);
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
                firstScale = true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                isOnClick = true;
                int clickX = (int) e.getX();
                int clickY = (int) e.getY();
                for (int i = 0; i < seats.size(); i++) {
                    float scaleY = getMatrixScaleY();
                    int tempX = ((int) (seats.get(i).posX * getMatrixScaleX() + getTranslateX()));
                    int maxTemX = tempX + (int) (seatWidth * xScale1 * getMatrixScaleX());
                    int tempY = ((int) (seats.get(i).posY * getMatrixScaleY() + getTranslateY()));
                    int maxTempY = tempY + (int) (seatHeight * yScale1 * getMatrixScaleY());
                    if ((seatChecker != null && seatChecker.isValidSeat(seats.get(i)) && !seatChecker.isSold(seats.get(i)))
                            && (clickX >= tempX && clickX <= maxTemX && clickY >= tempY && clickY <= maxTempY)) {
                        int seatId = seats.get(i).id;
                        int position = isHave(seatId);
                        if (position >= 0) {
                            remove(position);
                            seats.get(i).type = SEAT_TYPE_AVAILABLE;
                            if (seatChecker != null) {
                                seatChecker.unCheck(seats.get(i));
                            }
                        } else {
                            if (selects.size() >= maxSelected) {
                                Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个", Toast.LENGTH_SHORT).show();
                                return super.onSingleTapConfirmed(e);
                            }
                            addChooseSeat(seats.get(i));
                            seats.get(i).type = SEAT_TYPE_SELECTED;
                            if (seatChecker != null) {
                                seatChecker.checked(seats.get(i));
                            }
                        }
                        isNeedDrawSeatBitmap = true;
                        isDrawOverviewBitmap = true;
                        if (scaleY < 1.5) {
                            MySeatTable.this.scaleX = clickX;
                            MySeatTable.this.scaleY = clickY;
                            zoomAnimate(scaleY, 1.7f);
                        }
                        invalidate();
                        break;
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        // Reads colours and seat drawables from the SeatTableView attributes; the single-argument
        // constructor takes the defaults.
        init(context, attrs);
    }

    /**
     * Builds the same detectors as the other constructors and then reads the SeatTableView
     * attributes.
     */
    public MySeatTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        paint = new Paint();
        overviewPaint = new Paint();
        matrix = new Matrix();
        selects = new ArrayList<>();
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isScaling = true;
                float s = detector.getScaleFactor();
                if (getMatrixScaleY() * s > 3) {
                    s = 3 / getMatrixScaleY();
                }
                if (firstScale) {
                    scaleX = detector.getFocusX();
                    scaleY = detector.getFocusY();
                    firstScale = false;
                }
                if (getMatrixScaleY() * s < 0.5) {
                    s = 0.5f / getMatrixScaleY();
                }
                matrix.postScale(s, s, scaleX, scaleY);
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
                firstScale = true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                isOnClick = true;
                int clickX = (int) e.getX();
                int clickY = (int) e.getY();
                for (int i = 0; i < seats.size(); i++) {
                    float scaleY = getMatrixScaleY();
                    int tempX = ((int) (seats.get(i).posX * getMatrixScaleX() + getTranslateX()));
                    int maxTemX = tempX + (int) (seatWidth * xScale1 * getMatrixScaleX());
                    int tempY = ((int) (seats.get(i).posY * getMatrixScaleY() + getTranslateY()));
                    int maxTempY = tempY + (int) (seatHeight * yScale1 * getMatrixScaleY());
                    if ((seatChecker != null && seatChecker.isValidSeat(seats.get(i)) && !seatChecker.isSold(seats.get(i)))
                            && (clickX >= tempX && clickX <= maxTemX && clickY >= tempY && clickY <= maxTempY)) {
                        int seatId = seats.get(i).id;
                        int position = isHave(seatId);
                        if (position >= 0) {
                            remove(position);
                            seats.get(i).type = SEAT_TYPE_AVAILABLE;
                            if (seatChecker != null) {
                                seatChecker.unCheck(seats.get(i));
                            }
                        } else {
                            if (selects.size() >= maxSelected) {
                                Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个", Toast.LENGTH_SHORT).show();
                                return super.onSingleTapConfirmed(e);
                            }
                            addChooseSeat(seats.get(i));
                            seats.get(i).type = SEAT_TYPE_SELECTED;
                            if (seatChecker != null) {
                                seatChecker.checked(seats.get(i));
                            }
                        }
                        isNeedDrawSeatBitmap = true;
                        isDrawOverviewBitmap = true;
                        if (scaleY < 1.5) {
                            MySeatTable.this.scaleX = clickX;
                            MySeatTable.this.scaleY = clickY;
                            zoomAnimate(scaleY, 1.7f);
                        }
                        invalidate();
                        break;
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        init(context, attrs);
    }

    /**
     * Reads SeatTableView attributes by index: 0–2 are the checked, sold and available seat
     * drawables, and 3–5 are the overview checked colour, overview sold colour and text colour.
     * With null attrs every default is used. The array is recycled afterwards, as TypedArray
     * requires.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeatTableView);
        overview_checked = a.getColor(3, Color.parseColor("#5A9E64"));
        overview_sold = a.getColor(4, Color.RED);
        txt_color = a.getColor(5, Color.WHITE);
        seatCheckedResID = a.getResourceId(0, R.drawable.yixuanzhong_2x);
        seatSoldResID = a.getResourceId(1, R.drawable.yishou);
        seatAvailableResID  = a.getResourceId(2, R.drawable.kexuan_2x);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds everything that depends on the seat bitmaps and the layout size, so setData must
     * store seatBitmapWidth and seatBitmapHeight before calling it. A layout under 5 px on either
     * side makes the overview bitmap 0 px wide or high, which Bitmap.createBitmap rejects with an
     * exception.
     */
    private void init() {
        spacing = (int) dip2Px(10);
        verSpacing = (int) dip2Px(10);
        seatBitmap = BitmapFactory.decodeResource(getResources(), seatAvailableResID);
        // Per-axis factors that shrink the seat bitmap to defaultImgW × defaultImgH before zoom;
        // for example, a 68 px high bitmap gives yScale1 = 34 / 68 = 0.5.
        xScale1 = defaultImgW / (float) seatBitmap.getWidth();
        yScale1 = defaultImgH / (float) seatBitmap.getHeight();
        isFirstDraw = true;
        seatHeight = seatBitmap.getHeight();
        seatWidth = seatBitmap.getWidth();
        checkedSeatBitmap = BitmapFactory.decodeResource(getResources(), seatCheckedResID);
        seatSoldBitmap = BitmapFactory.decodeResource(getResources(), seatSoldResID);
        paint.setColor(Color.RED);
        // Both are zero, so the header and screen terms in autoScroll and in the overview frame
        // add nothing.
        screenHeight = dip2Px(0);
        headHeight = dip2Px(0);
        headPaint = new Paint();
        headPaint.setStyle(Paint.Style.FILL);
        headPaint.setTextSize(24);
        headPaint.setColor(Color.WHITE);
        headPaint.setAntiAlias(true);
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(Color.parseColor("#e2e2e2"));
        redBorderPaint = new Paint();
        redBorderPaint.setAntiAlias(true);
        redBorderPaint.setColor(Color.RED);
        redBorderPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel, for example 3 px at density 3.
        redBorderPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        rectF = new RectF();
        // Overview cell size is the drawn seat size at zoom 1 divided by overviewScale: 80 × 0.5 /
        // 6 ≈ 6.67 px wide for an 80 px bitmap.
        rectHeight = seatHeight * yScale1 / overviewScale;
        rectWidth = seatWidth * xScale1 / overviewScale;
        overviewSpacing = spacing / overviewScale;
        overviewVerSpacing = verSpacing / overviewScale;
        // The overview covers the whole layout at 0.2 scale; for example, a 1000 × 600 layout
        // gives a 200 × 120 bitmap.
        rectW = seatBitmapWidth * 0.2f;
        rectH = seatBitmapHeight * 0.2f;
        overviewBitmap = Bitmap.createBitmap((int) rectW, (int) rectH, Bitmap.Config.ARGB_4444);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t1 = System.currentTimeMillis();
        // All drawing goes through drawBg, which draws nothing before setData.
        drawBg(canvas);
    }

    ScaleGestureDetector scaleGestureDetector;
    GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempX = (int) event.getX();
        int tempY = (int) event.getY();
        // The view and both detectors see the event before the switch, so isScaling and isOnClick
        // already reflect this event when it is handled below. Returning true keeps the rest of
        // the gesture coming to this view.
        super.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int pc = event.getPointerCount();
        if (pc > 1) {
            pointer = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointer = false;
                downX = tempX;
                downY = tempY;
                // Shows the overview and cancels a pending hide while the finger is down.
                isDrawOverview = true;
                handler.removeCallbacks(hideOverviewRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Schedules the hide, settles the zoom, and re-positions only after a one-finger
                // drag of more than 10 px. A plain tap therefore does not move the map.
                handler.postDelayed(hideOverviewRunnable, 1500);
                autoScale();
                int absDownX = Math.abs(tempX - downX);
                int absDownY = Math.abs(tempY - downY);
                if ((absDownX > 10 || absDownY > 10) && !pointer) {
                    autoScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or on the event that confirmed a tap.
                if (isScaling || isOnClick) {
                    break;
                }
                int absX = Math.abs(tempX - downX);
                int absY = Math.abs(tempY - downY);
                if ((absX > 10 || absY > 10) && !pointer) {
                    // The delta is taken from the previous event rather than from downX, so once
                    // past the 10 px threshold the map follows the finger step by step.
                    int dx = tempX - lastX;
                    int dy = tempY - lastY;
                    matrix.postTranslate(dx, dy);
                    invalidate();
                }
                break;
        }
        // Runs after every action, so the tap flag lasts for one event only.
        isOnClick = false;
        lastY = tempY;
        lastX = tempX;
        return true;
    }

    /**
     * Draws each visible seat. Seats lying wholly outside the view are skipped, and both axes use
     * the X scale of the matrix.
     */
    void drawSeat(Canvas canvas) {
        zoom = getMatrixScaleX();
        long t = System.currentTimeMillis();
        // The translation and scale are read once per frame; each getter call refills the shared
        // array m.
        float trsX = getTranslateX();
        float trsY = getTranslateY();
        float scaleX = zoom;
        float scaleY = zoom;
        for (int i = 0; i < seats.size(); i++) {
            SeatPosition seatPosition = seats.get(i);
            int type = seatPosition.type;
            float destPosY = seatPosition.posY * scaleY + trsY;
            // Skips a seat whose drawn box is wholly above the view. Example: destPosY -100 with a
            // 68 px bitmap, yScale1 0.5 and zoom 2 gives a bottom edge of -100 + 68 = -32 < 0, so
            // the seat is skipped.
            if (destPosY + seatBitmap.getHeight() * yScale1 * scaleY < 0) {
                continue;
            }
            if (destPosY > getHeight()) {
                continue;
            }
            float destPosX = seatPosition.posX * scaleX + trsX;
            if (destPosX + seatBitmap.getWidth() * xScale1 * scaleY < 0) {
                continue;
            }
            if (destPosX > getWidth()) {
                continue;
            }
            // Translating first and then scaling about the same point keeps the bitmap's top-left
            // corner at destPos while it shrinks to the default size and grows by the zoom.
            tempMatrix = new Matrix();
            tempMatrix.setTranslate(destPosX, destPosY);
            tempMatrix.postScale(xScale1, yScale1, destPosX, destPosY);
            tempMatrix.postScale(scaleX, scaleY, destPosX, destPosY);
            Bitmap newBM;
            Matrix m = new Matrix();
            //rotate
            m.setRotate(Float.parseFloat(seatPosition.angle));
            switch (type) {
                case SEAT_TYPE_AVAILABLE:
                    newBM = Bitmap.createBitmap(seatBitmap, 0, 0, seatBitmap.getWidth(), seatBitmap.getHeight(), m, false);
                    canvas.drawBitmap(newBM, tempMatrix, paint);
                    break;
                case SEAT_TYPE_SELECTED:
                    newBM = Bitmap.createBitmap(checkedSeatBitmap, 0, 0, checkedSeatBitmap.getWidth(), checkedSeatBitmap.getHeight(), m, false);
                    canvas.drawBitmap(newBM, tempMatrix, paint);
                    break;
                case SEAT_TYPE_SOLD:
                    newBM = Bitmap.createBitmap(seatSoldBitmap, 0, 0, seatSoldBitmap.getWidth(), seatSoldBitmap.getHeight(), m, false);
                    canvas.drawBitmap(newBM, tempMatrix, paint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the red frame that marks the visible part of the layout in overview coordinates.
     * Example: translateX -600 and scale 2 give left = 600 / 6 / 2 = 50. Each frame edge is
     * truncated to an int.
     */
    void drawOverview(Canvas canvas) {
        int left = (int) -getTranslateX();
        if (left < 0) {
            left = 0;
        }
        left /= overviewScale;
        left /= getMatrixScaleX();
        // rVal is how far the layout's right edge lies past the view. Example: width 1000 at scale
        // 2 with translateX -600 ends at 1400; on a 1080 px view rVal is 320, so right = 200 − 320
        // / 6 / 2 ≈ 173.
        int rVal = (int) (getTranslateX() + seatBitmapWidth * getMatrixScaleX());
        if (rVal > getWidth()) {
            rVal = rVal - getWidth();
        } else {
            rVal = 0;
        }
        int right = (int) (rectW - rVal / overviewScale / getMatrixScaleX());
        float top = (-getTranslateY()) + headHeight;
        if (top < 0) {
            top = 0;
        }
        top /= overviewScale;
        top /= getMatrixScaleY();
        // Once scrolled down, the top edge also moves by the scaled-down vertical spacing.
        if (top > 0) {
            top = top + overviewVerSpacing;
        }
        // bVal mirrors rVal vertically: it is the overflow below the view, and zero if none.
        int bVal = (int) (getTranslateY() + seatBitmapHeight * getMatrixScaleY());
        if (bVal > getHeight()) {
            bVal = bVal - getHeight();
        } else {
            bVal = 0;
        }
        int bottom = (int) (rectH - bVal / overviewScale / getMatrixScaleY());
        canvas.drawRect(left, top, right, bottom, redBorderPaint);
    }

    /**
     * Draws nothing until setData has supplied a background bitmap. The background and the seats
     * are drawn through the view matrix, the same mapping the tap test uses.
     */
    void drawBg(Canvas canvas) {
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, matrix, paint);
            drawSeat(canvas);
            if (isDrawOverview) {
                long t1 = System.currentTimeMillis();
                if (isDrawOverviewBitmap) {
                    // Redraws the cells only when a selection changed; otherwise the cached bitmap
                    // is reused.
                    drawOverview();
                }
                // The overview sits at the view's top-left corner, under its red frame.
                canvas.drawBitmap(overviewBitmap, 0, 0, null);
                drawOverview(canvas);
                Log.d("drawTime", "OverviewDrawTime:" + (System.currentTimeMillis() - t1));
            }
        }
    }

    /**
     * Rebuilds the cached overview: clears it, fills it with a translucent background, and draws
     * one rectangle per seat at 0.2 of its position, coloured by type. Seats that are not
     * available get no cell. The bitmap it returns is the same object as the field.
     */
    Bitmap drawOverview() {
        isDrawOverviewBitmap = false;
        Canvas canvas;
        int bac = Color.parseColor("#7e000000");
        overviewPaint.setColor(bac);
        overviewPaint.setAntiAlias(true);
        overviewPaint.setStyle(Paint.Style.FILL);
        overviewBitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(overviewBitmap);
        canvas.drawRect(0, 0, rectW, rectH, overviewPaint);
        overviewPaint.setColor(Color.WHITE);
        for (int i = 0; i < seats.size(); i++) {
            SeatPosition seatPosition = seats.get(i);
            int type = seatPosition.type;
            // A type outside the four cases keeps the colour set for the previous seat.
            switch (type) {
                case SEAT_TYPE_AVAILABLE:
                    overviewPaint.setColor(Color.WHITE);
                    break;
                case SEAT_TYPE_SELECTED:
                    overviewPaint.setColor(overview_checked);
                    break;
                case SEAT_TYPE_SOLD:
                    overviewPaint.setColor(overview_sold);
                    break;
                case SEAT_TYPE_NOT_AVAILABLE:
                    continue;

            }
            float rectLeft = seatPosition.posX * 0.2f;
            float rectTop = seatPosition.posY * 0.2f;
            canvas.drawRect(rectLeft, rectTop, (rectLeft + rectWidth), (rectTop + rectHeight), overviewPaint);
        }
        return overviewBitmap;
    }

    /*自动调整到一个合适大小的地方*/
    private void autoScroll() {
        // Computes a pan back into view and animates from the current translation to the target
        // over 400 ms. In the narrower-than-view case the condition holds for every scale the
        // pinch allows, since spacing is 10 dp and the scale stays at or below 3. Both branches
        // give dx = spacing − translateX, which puts the left edge spacing px from the view's
        // left.
        float bitmapW = seatBitmapWidth * getMatrixScaleX();
        float bitmapH = seatBitmapHeight * getMatrixScaleY();
        float dy = 0;
        float dx = 0;
        if (bitmapW < getWidth()) {
            //图片宽度小于屏幕宽度
            if (getTranslateX() < 0 || getMatrixScaleX() < spacing) {
                if (getTranslateX() < 0) {
                    dx = -getTranslateX() + spacing;
                } else {
                    dx = spacing - getTranslateX();
                }
            }
        } else {
            // Wider than the view. Both edges off-screen: no change. A gap on the right: dx pulls
            // the right edge to the view's right, so 1400 px content at translateX -500 on a 1080
            // view gets dx = 180. Otherwise the left edge goes to spacing.
            if (getTranslateX() < 0 && getTranslateX() + bitmapW > getWidth()) {
                //图片的左边和右边超出屏幕
            } else if (getTranslateX() + bitmapW < getWidth()) {
                //图片的右边小于屏幕右边 ---以屏幕的右边为参照
                dx = getWidth() - (getTranslateX() + bitmapW);
            } else {
                //图片的左边在屏幕内 ---图片左边移到距屏幕左边spacing处
                dx = -getTranslateX() + spacing;
            }
        }
        // With screenHeight and headHeight at zero, this is verSpacing × scale + 1; for example,
        // 30 px at scale 2 gives 61.
        final float scaledVerSpace = screenHeight * getMatrixScaleY() + verSpacing * getMatrixScaleY() + headHeight + borderHeight;
        // Shorter than the view: both branches give dy = scaledVerSpace − translateY, so the top
        // edge rests at scaledVerSpace.
        if (headHeight + bitmapH < getHeight()) {
            //屏幕的可用区域（总的可用区域-头部区域）大于图片高度
            if (getTranslateY() < scaledVerSpace) {
                dy = scaledVerSpace - getTranslateY();
            } else {
                dy = -(getTranslateY() - scaledVerSpace);
            }
        } else {
            //屏幕的可用区域小于图片
            if (getTranslateY() < 0 && getTranslateY() + bitmapH > getHeight()) {
                //图片的顶部和底部超出最大区域
            } else if (getTranslateY() + bitmapH < getHeight()) {
                //图片的底部在屏幕底部之上
                dy = getHeight() - (getTranslateY() + bitmapH);
            } else {
                dy = -(getTranslateY() - scaledVerSpace);
            }
        }
        // Point holds ints, so the start and target translations are truncated.
        Point start = new Point();
        start.x = (int) getTranslateX();
        start.y = (int) getTranslateY();
        Point end = new Point();
        end.x = (int) (start.x + dx);
        end.y = (int) (start.y + dy);
        moveAnimate(start, end);
    }

    private void autoScale() {
        // A scale above 2.2 animates to 2 and one below 0.98 animates to 1, about the last pivot;
        // scales in between are left as they are.
        float m = getMatrixScaleX();
        if (m > 2.2) {
            zoomAnimate(m, 2);
        } else if (m < 0.98) {
            zoomAnimate(m, 1);
        } else if (m < 0.58) {
            zoomAnimate(m, 0.5f);
        }
    }

    private int isHave(Integer seat) {
        // Binary search is valid only because addChooseSeat keeps selects ascending. It returns
        // the index when found, and a negative insertion code when not.
        return Collections.binarySearch(selects, seat);
    }

    private void remove(int position) {
        // Takes an int, so List.remove(int) removes by index; an Integer argument would remove by
        // value instead.
        selects.remove(position);
    }

    /**
     * Scratch array for the matrix getters. Each call overwrites it, so a value must be read right
     * after the getValues that filled it. Index 0 is scale X, 2 is translate X, 4 is scale Y and 5
     * is translate Y.
     */
    float[] m = new float[9];

    private float getTranslateX() {
        matrix.getValues(m);
        return m[2];
    }

    private float getTranslateX(Matrix tempMatrix) {
        tempMatrix.getValues(m);
        return m[2];
    }

    private float getTranslateY(Matrix tempMatrix) {
        tempMatrix.getValues(m);
        return m[5];
    }

    private float getMatrixScaleY(Matrix tempMatrix) {
        tempMatrix.getValues(m);
        return m[4];
    }

    private float getMatrixScaleX(Matrix tempMatrix) {
        tempMatrix.getValues(m);
        return m[0];
    }


    private float getTranslateY() {
        matrix.getValues(m);
        return m[5];
    }

    private float getMatrixScaleY() {
        matrix.getValues(m);
        return m[4];
    }

    private float getMatrixScaleX() {
        matrix.getValues(m);
        return m[0];
    }

    private float dip2Px(float value) {
        // Example: at density 3, 10 dp becomes 30 px.
        return getResources().getDisplayMetrics().density * value;
    }

    private float getBaseLine(Paint p, float top, float bottom) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Centres text vertically between top and bottom. Example: top 0, bottom 100, font top -20
        // and font bottom 5 give (100 − 5 + 20) / 2 = 57.5, truncated to 57.
        int baseline = (int) ((bottom + top - fontMetrics.bottom - fontMetrics.top) / 2);
        return baseline;
    }

    private void moveAnimate(Point start, Point end) {
        // 400 ms decelerating pan between two translations. MoveEvaluator interpolates the Points
        // and each frame calls move, which sets the translation outright.
        ValueAnimator anim = ValueAnimator.ofObject(new MoveEvaluator(), start, end);
        anim.setInterpolator(new DecelerateInterpolator());
        MoveAnimation moveAnimation = new MoveAnimation();
        anim.addUpdateListener(moveAnimation);
        anim.setDuration(400);
        anim.start();
    }

    private void zoomAnimate(float start, float end) {
        // Animates the absolute scale value. Each frame zoom() turns it into a ratio against the
        // current scale, so the end value is reached even when frames are dropped.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        ZoomAnimation zoomAnimation = new ZoomAnimation();
        animator.addUpdateListener(zoomAnimation);
        animator.addListener(zoomAnimation);
        animator.setDuration(400);
        animator.start();
    }

    /**
     * zoom around (scaleX, scaleY)
     */
    private void zoom(float zoom) {
        // Ratio from the current scale to the target. Example: current 1.2 and target 1.5 give s2
        // = 1.25, applied about the pivot.
        float s2 = zoom / getMatrixScaleX();
        matrix.postScale(s2, s2, scaleX, scaleY);
        MySeatTable.this.invalidate();
    }

    private void move(Point start) {
        // Posts the difference to the current translation, so the translation becomes exactly
        // start and the scale is untouched.
        float dx = start.x - getTranslateX();
        float dy = start.y - getTranslateY();
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Must be called before the view draws anything. Seats are appended, the background is copied
     * into a mutable ARGB_8888 bitmap (a null one throws at copy), and init() then builds the
     * bitmaps and overview from the layout size stored just above.
     */
    public void setData(int seatBitmapWidth, int seatBitmapHeight, List<SeatPosition> seats, Bitmap bgBitmap) {
        this.seatBitmapWidth = seatBitmapWidth;
        this.seatBitmapHeight = seatBitmapHeight;
        this.seats.addAll(seats);
        this.bgBitmap = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        init();
        isFirstDraw = true;
        invalidate();
    }


    private void addChooseSeat(SeatPosition seat) {
        // Insertion into the ascending list. Example: [3, 7, 12] with id 9 inserts at index 2,
        // giving [3, 7, 9, 12]; an id larger than all is appended. Taps only add ids that isHave
        // did not find, so taps never create duplicates.
        int id = seat.id;
        for (int i = 0; i < selects.size(); i++) {
            int data = selects.get(i);
            if (id < data) {
                selects.add(i, id);
                return;
            }
        }
        selects.add(id);
    }


    /**
     * Applies each animated scale value; only the update callback does anything.
     */
    class ZoomAnimation implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Stores the animated value in the zoom field and then scales the matrix to it about
            // the pivot.
            MySeatTable.this.zoom = (float) animation.getAnimatedValue();
            zoom(zoom);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class MoveEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Linear interpolation between two Points, truncated to ints; the fraction comes
            // already eased by the decelerate interpolator. Example: (0, 0) to (100, -50) at 0.5
            // gives (50, -25).
            Point start = (Point) startValue;
            Point end = (Point) endValue;
            int x = (int) (start.x + fraction * (end.x - start.x));
            int y = (int) (start.y + fraction * (end.y - start.y));
            Point point = new Point(x, y);
            return point;
        }
    }

    class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Sets the matrix translation to each interpolated point.
            Point currentPoint = (Point) animation.getAnimatedValue();
            MySeatTable.this.move(currentPoint);
        }
    }

    /**
     * Supplied by the host. Without one, taps select nothing, because the tap test needs
     * isValidSeat true and isSold false. checked and unCheck run after selects and the seat's type
     * are updated.
     */
    public interface SeatChecker {
        boolean isValidSeat(SeatPosition seat);

        boolean isSold(SeatPosition seat);

        void checked(SeatPosition seat);

        void unCheck(SeatPosition seat);
    }

    public void setMaxSelected(int num) {
        // Checked only when a seat is added, so lowering it below the current count blocks new
        // picks but keeps existing ones. A value of zero or less blocks every selection.
        maxSelected = num;
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        // Drawing uses SeatPosition.type only, so the checker's isSold affects taps but not how
        // seats look.
        this.seatChecker = seatChecker;
        invalidate();
    }

}
