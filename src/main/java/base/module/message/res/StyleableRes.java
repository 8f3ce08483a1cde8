package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (styleable attributes) read by this part of the app, each the matching R value.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] MarqueeView = R.styleable.MarqueeView;
    public static final int[] MessageDateView = R.styleable.MessageDateView;
    public static final int autoScroll = R.styleable.MarqueeView_autoScroll;
    public static final int count = R.styleable.MarqueeView_count;
    public static final int duration = R.styleable.MarqueeView_duration;
    public static final int gravity = R.styleable.MarqueeView_gravity;
    public static final int textColor = R.styleable.MarqueeView_textColor;
    public static final int textSize = R.styleable.MarqueeView_textSize;
}
