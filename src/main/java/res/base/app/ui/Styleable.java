package res.base.app.ui;

import com.mm.android.yale.R;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class Styleable {

    private Styleable() {
    }

    public static final int[] MonthPickerView = R.styleable.MonthPickerView;
}
