/*
 * Shows two text notices in a ViewFlipper that switches between them on a timer, using push-in and
 * push-out animations loaded from resources. The constructor calls initAttributes once, which
 * reads the interval, animation duration, text size, color, gravity and single-line flag from XML.
 * createNoticeView applies those values to each TextView that refreshNotices builds. The notices
 * array is shared state: setFirstNotice and setSecondNotice write to it and also update the live
 * view found by its position tag, while refreshNotices rebuilds every view from it. No notice
 * appears until refreshNotices or startMarquee has run.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.StyleableIds;

public class TextCanChangedMarqueeView extends ViewFlipper {
    /**
     * 17 is Gravity.CENTER. The notice_textGravity attribute can replace it in initAttributes.
     */
    private int gravity = 17;
    /**
     * Held in sp, because createNoticeView passes it to TextView.setTextSize(float), which reads
     * its argument as sp.
     */
    private int textSize = 14;
    private int textColor = Color.WHITE;
    private boolean singleLine = false;
    private int flipInterval = 2000;
    private int animDuration = 500;
    /**
     * Always two entries. Indexes 0 and 1 are also the view tags that setFirstNotice and
     * setSecondNotice look up.
     */
    private final String[] notices = new String[2];
    private Context context;

    public TextCanChangedMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private TextView createNoticeView(String noticeText, int position) {
        TextView textView = new TextView(this.context);
        textView.setGravity(this.gravity);
        textView.setText(noticeText);
        textView.setTextColor(this.textColor);
        textView.setTextSize(this.textSize);
        textView.setSingleLine(this.singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A boxed Integer tag lets findViewWithTag(0) or findViewWithTag(1) find this view later,
        // since tags are compared with equals.
        textView.setTag(Integer.valueOf(position));
        return textView;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Both notices start as empty strings, so the first refreshNotices builds two blank views
        // before any setter has run.
        notices[0] = "";
        notices[1] = "";

        TypedArray obtainStyledAttributes =
                getContext().obtainStyledAttributes(attrs, StyleableIds.TextCanChangedMarqueeView, defStyleAttr, 0);
        this.flipInterval =
                obtainStyledAttributes.getInteger(StyleableIds.TextCanChangedMarqueeView_view_flip_interval, this.flipInterval);
        // Checked separately so that the animation resources keep their own duration unless the
        // XML supplies one; see the two hasAttr1 checks below.
        boolean hasAttr1 = obtainStyledAttributes.hasValue(StyleableIds.TextCanChangedMarqueeView_view_flip_anim_duration);
        this.singleLine = obtainStyledAttributes.getBoolean(StyleableIds.TextCanChangedMarqueeView_notice_is_singleLine, false);
        this.animDuration =
                obtainStyledAttributes.getInteger(StyleableIds.TextCanChangedMarqueeView_view_flip_anim_duration, this.animDuration);
        boolean hasAttr2 = obtainStyledAttributes.hasValue(StyleableIds.TextCanChangedMarqueeView_notice_textSize);
        if (hasAttr2) {
            // getDimension returns pixels. For example, 42px on a screen with scaled density 3
            // becomes 14sp after px2sp, which matches what setTextSize expects.
            int dimension = (int) obtainStyledAttributes.getDimension(StyleableIds.TextCanChangedMarqueeView_notice_textSize,
                this.textSize);
            this.textSize = dimension;
            this.textSize = ClickUtils.px2sp(this.context, dimension);
        }
        this.textColor = obtainStyledAttributes.getColor(StyleableIds.TextCanChangedMarqueeView_notice_textColor,
            this.textColor);
        // A value of 1 sets center (17). A value of 2 sets 21, which is Gravity.CENTER_VERTICAL |
        // Gravity.RIGHT. Any other value leaves the default 17 in place.
        int i = obtainStyledAttributes.getInt(StyleableIds.TextCanChangedMarqueeView_notice_textGravity, 0);
        if (i != 1) {
            if (i == 2) {
                this.gravity = 21;
            }
        } else {
            this.gravity = 17;
        }
        // Recycled after the last read, because the TypedArray must not be used once it is
        // recycled.
        obtainStyledAttributes.recycle();
        setFlipInterval(this.flipInterval);
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, AnimationIds.top_next_push_in);
        if (hasAttr1) {
            loadAnimation.setDuration((long) this.animDuration);
        }
        setInAnimation(loadAnimation);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(this.context, AnimationIds.top_next_push_out);
        if (hasAttr1) {
            loadAnimation2.setDuration((long) this.animDuration);
        }
        setOutAnimation(loadAnimation2);
    }

    public void refreshNotices() {
        // Old views are removed first, so calling this again replaces the children instead of
        // adding more.
        removeAllViews();
        String[] strArr = this.notices;
        if (strArr != null && strArr.length != 0) {
            int i = 0;
            while (true) {
                String[] strArr2 = this.notices;
                if (i >= strArr2.length) {
                    break;
                }
                addView(createNoticeView(strArr2[i], i));
                i++;
            }
            // notices is a final two-element array, so this branch starts flipping at the interval
            // set in initAttributes.
            if (this.notices.length > 1) {
                startFlipping();
            } else {
                stopFlipping();
            }
        }
    }

    public String getSecondNotice() {
        String[] strArr = this.notices;
        // Returns whatever was stored last, or "" if setSecondNotice has not been called.
        return strArr.length <= 1 ? "" : strArr[1];
    }

    public void setFirstNotice(String notice) {
        this.notices[0] = notice;
        // Returns null until refreshNotices has built the views. The text is still kept in notices
        // and appears on the next rebuild.
        TextView textView = (TextView) findViewWithTag(0);
        if (textView != null) {
            textView.setText(notice);
        }
    }

    public void setSecondNotice(String notice) {
        this.notices[1] = notice;
        TextView textView = (TextView) findViewWithTag(1);
        if (textView != null) {
            textView.setText(notice);
        }
    }

    /** Shows the notices and starts flipping between them; see refreshNotices. */
    public void startMarquee() {
        refreshNotices();
    }
}
