/*
 * A plain View with only the two standard constructors; it adds no drawing or behaviour of its
 * own.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view of one month in MonthPickerView.
 */
public class MonthSelectView extends View {

    public MonthSelectView(Context context) {
        super(context);
    }

    public MonthSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
