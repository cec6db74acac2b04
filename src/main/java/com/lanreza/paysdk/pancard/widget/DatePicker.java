/*
 * Wraps the platform DatePicker so callers count months 1 to 12. setDate subtracts one before
 * calling updateDate, getMonth adds one to the platform's 0-based value, and the listener adapter
 * adds one before calling onDateSelected. For example, setDate(2001, 3, 7) sets platform month 2,
 * and getMonth then returns 3.
 */
package com.lanreza.paysdk.pancard.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform date picker with 1-based months, as the PAN card pages count them.
 */
public class DatePicker extends android.widget.DatePicker {

    /**
     * The default body does nothing, so an implementer may leave the method out.
     */
    public interface OnDateSelectedListener {
        /** month is 1-based. */
        default void onDateSelected(int year, int month, int day) {
        }
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** month is 1-based. */
    public void setDate(int year, int month, int day) {
        updateDate(year, month - 1, day);
    }

    /** 1-based, unlike the platform's. */
    @Override
    public int getMonth() {
        return super.getMonth() + 1;
    }

    public int getDay() {
        return getDayOfMonth();
    }

    public void setOnDateSelectedListener(final OnDateSelectedListener listener) {
        // The platform keeps a single date-changed listener, so this replaces any set earlier.
        setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDateSelected(year, monthOfYear + 1, dayOfMonth);
            }
        });
    }
}
