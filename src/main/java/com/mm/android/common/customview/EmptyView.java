/*
 * A placeholder for empty screens: an icon centred at the top, a first line of text below it and
 * an optional second line below that. The constructor reads the icon, text size, colour and both
 * texts from XML attributes. It then creates the three children and chains them with
 * RelativeLayout BELOW rules, 16 dp and 12 dp apart. The setters change the icon and texts
 * afterwards, and the second line is GONE whenever it has no text.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.module.res.Dimens;
import app.common.module.res.Drawables;
import app.common.module.res.Ids;
import app.common.module.res.Styleables;
import app.common.module.res.utils.DisplayUtils;

public class EmptyView extends RelativeLayout {

    private ImageView emptyIcon;
    private TextView firstTextView;
    private TextView secondTextView;

    /**
     * This two-argument constructor is the only one defined, so every instance is built with an
     * AttributeSet.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.emptyView);

        int empty_iconRes = a.getResourceId(Styleables.emptyViewIcon, Drawables.emptyDefault);
        // Both text sizes read the same attribute and differ only in their defaults, so a size set
        // in XML applies to both lines. Colour works the same way, with gray as the default for
        // both. The float dimension is truncated to whole pixels.
        int empty_firstText_textSize = (int) a.getDimension(Styleables.emptyViewTextSize, context.getResources().getDimension(Dimens.emptyFirstTextSize));
        int empty_firstText_textColor = a.getColor(Styleables.emptyViewTextColor, Color.GRAY);
        String empty_firstText_text = a.getString(Styleables.emptyViewFirstText);
        int empty_secondText_textSize = (int) a.getDimension(Styleables.emptyViewTextSize, context.getResources().getDimension(Dimens.emptySecondTextSize));
        int empty_secondText_textColor = a.getColor(Styleables.emptyViewTextColor, Color.GRAY);
        String empty_secondText_text = a.getString(Styleables.emptyViewSecondText);

        // Every value is copied out first because the TypedArray is not used after recycle.
        a.recycle();

        emptyIcon = new ImageView(context);
        // The id lets the first text's BELOW rule place it under the icon.
        emptyIcon.setId(Ids.emptyIcon);
        // The icon is set as the background. setEmptyIcon replaces that background.
        emptyIcon.setBackgroundResource(empty_iconRes);

        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        this.addView(emptyIcon, imageParams);

        firstTextView = new TextView(context);
        firstTextView.setId(Ids.emptyFirstText);
        firstTextView.setSingleLine(true);
        firstTextView.setEllipsize(TextUtils.TruncateAt.END);
        firstTextView.setGravity((Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, empty_firstText_textSize);
        firstTextView.setTextColor(empty_firstText_textColor);
        firstTextView.setText(empty_firstText_text);

        // A MATCH_PARENT width with centred gravity centres the text across the whole view, and a
        // long text is cut to one line with an end ellipsis.
        LayoutParams firstTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstTextParams.addRule(RelativeLayout.BELOW, emptyIcon.getId());
        // The gap above the first line is 16 dp, converted by DisplayUtils.dpToPx.
        int margin = DisplayUtils.dpToPx(context, 16f);
        firstTextParams.setMargins(0, margin, 0, 0);
        this.addView(firstTextView, firstTextParams);

        secondTextView = new TextView(context);
        secondTextView.setSingleLine(true);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);
        secondTextView.setGravity((Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, empty_secondText_textSize);
        secondTextView.setTextColor(empty_secondText_textColor);
        secondTextView.setText(empty_secondText_text);
        // The second text is GONE while it has no text. setSecondText updates its visibility.
        secondTextView.setVisibility(TextUtils.isEmpty(empty_secondText_text) ? View.GONE : View.VISIBLE);

        LayoutParams secondTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The second line has no id of its own; its BELOW rule needs only the first line's id.
        secondTextParams.addRule(RelativeLayout.BELOW, firstTextView.getId());
        margin = DisplayUtils.dpToPx(context, 12f);
        secondTextParams.setMargins(0, margin, 0, 0);
        this.addView(secondTextView, secondTextParams);
    }

    public void setEmptyIcon(int resId) {
        // Like the constructor, this sets the background, so the wrap-content image takes its size
        // from the drawable.
        emptyIcon.setBackgroundResource(resId);
    }

    public void setFirstText(String text) {
        if (firstTextView != null) {
            firstTextView.setText(text);
        }
    }

    public void setSecondText(String text) {
        if (secondTextView != null) {
            secondTextView.setText(text);
            // For example, passing "" or null hides the line and collapses its 12 dp gap, because
            // GONE views take no space.
            secondTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
