/*
 * Turns the text from getItemText into the views a WheelView draws. Subclasses supply the text and
 * the item count, and getItem rebinds the passed view whenever it is a TextView. Observers are
 * kept in a DataSetObservable.
 */
package com.hello.octopus.controller.applyenter.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are centred one-line TextViews showing getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final Context context;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices return null. WheelView only asks for indices within 0..count-1.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A passed-in TextView is reused, so WheelView's single item view is created once and
        // afterwards only gets new text.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        // The wheel reuses one laid-out view; TextView.setText needs layout params then.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8 dp of padding above and below. Together with the text, this sets the height WheelView
        // measures from item 0.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        // 16 in setTextSize's default unit, sp.
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        // A single line keeps every item the same height, which the wheel's one measured height
        // relies on.
        view.setSingleLine();
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
