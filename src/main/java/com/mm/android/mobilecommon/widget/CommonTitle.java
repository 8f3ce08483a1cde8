/*
 * Builds five TextView items and a divider in code, places them with RelativeLayout rules, and
 * sends every tap through one onClick that reads the index stored in the item's tag. All icon and
 * text setters go through setIcon and setItemText, which also decide visibility: a zero resource
 * or empty text hides a side item, while the centre title keeps whatever visibility it has. The
 * many extra method names (init, initTitle, setTitleBar, setButtonEnabled and the like) only
 * forward to initView, setTitleEnabled or setButtonVisible.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a left item, a second left item, the centre title, a right item, a
 * second right item and a bottom divider. Items show an icon or a text. A tap on an enabled item
 * reaches OnTitleClickListener with the item's index: 0 left, 1 second left, 2 right,
 * 3 second right, 4 the centre title. The bar is built in code.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
    /**
     * Each constant is an index into items and also the tag that item carries, which is the number
     * the listener receives.
     */
    private static final int ID_LEFT = 0;
    private static final int ID_LEFT_2 = 1;
    private static final int ID_RIGHT = 2;
    private static final int ID_RIGHT_2 = 3;
    private static final int ID_CENTER = 4;

    /** Told the index of a tapped item; a screen that takes no title taps leaves it empty. */
    public interface OnTitleClickListener {
        default void onCommonTitleClick(int id) {
        }
    }

    /**
     * Indexed by the ID_ constants; filled once in the constructor and never replaced.
     */
    private final TextView[] items = new TextView[5];
    private final View bottomLine;
    private OnTitleClickListener listener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once with the screen density; for example, 12dp at density 2.5 gives 30.5,
        // which dp truncates to 30 px.
        int padding = dp(12);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            // Generated ids are needed because the RIGHT_OF and LEFT_OF rules below refer to the
            // left and right items by id.
            item.setId(View.generateViewId());
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == ID_CENTER ? 18 : 15);
            item.setPadding(padding, 0, padding, 0);
            // The index stored as the tag is how the shared onClick tells the five items apart.
            item.setTag(i);
            item.setOnClickListener(this);
            items[i] = item;
        }
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(items[ID_LEFT], left);
        LayoutParams left2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left2.addRule(RIGHT_OF, items[ID_LEFT].getId());
        addView(items[ID_LEFT_2], left2);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(items[ID_RIGHT], right);
        LayoutParams right2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right2.addRule(LEFT_OF, items[ID_RIGHT].getId());
        addView(items[ID_RIGHT_2], right2);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        // Keeps 64dp free on each side for the side items; a longer title is cut with an ellipsis
        // because of the single-line setting above.
        center.leftMargin = dp(64);
        center.rightMargin = dp(64);
        addView(items[ID_CENTER], center);
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        // Math.max keeps the divider at least one pixel where 0.5dp rounds to 0; for example, at
        // density 0.75 the value is 0.875, which casts to 0.
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        line.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, line);
        // Only the centre title starts visible; the four side items stay hidden until a setter
        // gives them an icon or a text.
        for (int i = 0; i < ID_CENTER; i++) {
            items[i].setVisibility(GONE);
        }
        // This matches the 48dp that onMeasure forces when the parent gives no exact height.
        setMinimumHeight(dp(48));
    }

    /** The bar is 48dp high unless its layout gives it an exact height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED are both replaced, so wrap_content yields 48dp; only an EXACTLY
        // spec, such as a fixed height, passes through.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 0.5dp at density 3 gives 2.0, so 2 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView item(int id) {
        // Returns null for an index outside 0 to 4 instead of throwing, so the public methods that
        // take an index ignore such ids and the is- queries report false.
        return id >= 0 && id < items.length ? items[id] : null;
    }

    @Override
    public void onClick(View v) {
        // The instanceof check skips any view without an Integer tag; each of the five items has
        // one from the constructor.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onCommonTitleClick((Integer) v.getTag());
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the left icon, the right icon (or the right text, for a string resource) and the title
     * text (resource ids; 0 hides the item).
     */
    public void initView(int leftIcon, int rightIcon, int titleRes) {
        // A titleRes of 0 clears the centre text but does not hide the centre item, unlike 0 for
        // the two icons, which hides them.
        setIcon(ID_LEFT, leftIcon);
        setIcon(ID_RIGHT, rightIcon);
        setTitleCenter(titleRes);
    }

    /**
     * Forwards all three arguments unchanged to initView, as do the seven methods after it, so
     * each of them also sets the right icon and the title.
     */
    public void init(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void initTitle(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleBar(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleResources(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setTitleIcons(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setLeftButton(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setLeftItem(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    public void setLeftIcon(int leftIcon, int rightIcon, int titleRes) {
        initView(leftIcon, rightIcon, titleRes);
    }

    /** Sets the left, right and second right icons. */
    public void updateTitle(int leftIcon, int rightIcon, int right2Icon) {
        // Leaves the centre title and the second left item untouched; a 0 for any argument hides
        // that item.
        setIcon(ID_LEFT, leftIcon);
        setIcon(ID_RIGHT, rightIcon);
        setIcon(ID_RIGHT_2, right2Icon);
    }

    /** Sets the right, second right and second left icons. */
    public void updateRightIcons(int rightIcon, int right2Icon, int left2Icon) {
        // Among the named setters, only this one sets the second left item; a 0 for left2Icon
        // hides it.
        setIcon(ID_RIGHT, rightIcon);
        setIcon(ID_RIGHT_2, right2Icon);
        setIcon(ID_LEFT_2, left2Icon);
    }

    /** Shows the drawable resource as the item's icon (a string resource as its text); 0 hides the item. */
    private void setIcon(int id, int drawableRes) {
        TextView item = item(id);
        if (item == null) {
            return;
        }
        // Clears any earlier text first, so an item that changes from text to icon does not show
        // both.
        item.setText(null);
        if (drawableRes == 0) {
            // The drawable is cleared as well as the item hidden, so a later setVisibleLeft or
            // setVisibleRight with VISIBLE shows an empty item, not the old icon.
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            item.setVisibility(GONE);
        } else if ("string".equals(getResources().getResourceTypeName(drawableRes))) {
            // a string given for the item shows as its text
            setItemText(id, getContext().getString(drawableRes));
        } else {
            // The icon goes in the left compound slot at its intrinsic size; setting an icon
            // always makes the item visible again.
            item.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            item.setVisibility(VISIBLE);
        }
    }

    private void setItemText(int id, CharSequence text) {
        TextView item = item(id);
        if (item == null) {
            return;
        }
        // The centre item keeps its drawables and its visibility, so setTitleTextCenter("") leaves
        // a visible but blank title, while setTitleTextRight("") hides the right item.
        if (id != ID_CENTER) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            item.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
        item.setText(text);
    }

    public void setIconLeft(int drawableRes) {
        setIcon(ID_LEFT, drawableRes);
    }

    public void setIconRight(int drawableRes) {
        setIcon(ID_RIGHT, drawableRes);
    }

    public void setIconRight2(int drawableRes) {
        setIcon(ID_RIGHT_2, drawableRes);
    }

    public void setTitleRight2(int drawableRes) {
        setIcon(ID_RIGHT_2, drawableRes);
    }

    public void setTitleLeft(int drawableRes) {
        setIcon(ID_LEFT, drawableRes);
    }

    public void setTitleRight(int drawableRes) {
        setIcon(ID_RIGHT, drawableRes);
    }

    /** The centre title from a string resource; 0 clears it. */
    public void setTitleCenter(int stringRes) {
        // Resource 0 becomes the empty string instead of going to getString, which throws
        // Resources.NotFoundException for an id it cannot find.
        setItemText(ID_CENTER, stringRes == 0 ? "" : getContext().getString(stringRes));
    }

    public void setTitleTextCenter(String text) {
        setItemText(ID_CENTER, text);
    }

    public void setTitleTextCenter(int stringRes) {
        setTitleCenter(stringRes);
    }

    public void setTitleTextRight(String text) {
        // Removes any right icon and shows the text; null or empty text hides the item.
        setItemText(ID_RIGHT, text);
    }

    /** The right item as this icon. */
    public void setTitleTextRight(int drawableRes) {
        // Takes the same path as setIconRight: a drawable becomes the icon, a string resource
        // becomes the text, and 0 hides the item.
        setIcon(ID_RIGHT, drawableRes);
    }

    public TextView getTextViewRight() {
        // Hands out the live view so callers can style it; a later setter call on the right item
        // can overwrite what they set.
        return items[ID_RIGHT];
    }

    public TextView getTextViewRight2() {
        return items[ID_RIGHT_2];
    }

    public void setTextColorLeft(int colorRes) {
        // Resolves the resource into a single colour value at call time.
        items[ID_LEFT].setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColorCenter(int colorRes) {
        items[ID_CENTER].setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColorRight(int colorRes) {
        items[ID_RIGHT].setTextColor(getResources().getColor(colorRes));
    }

    public void setVisibleLeft(int visibility) {
        // Takes a raw View visibility value and indexes items directly; a later setIcon or
        // setItemText call on this item can change it again.
        items[ID_LEFT].setVisibility(visibility);
    }

    public void setVisibleRight(int visibility) {
        items[ID_RIGHT].setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        items[ID_RIGHT_2].setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /** Enables or disables an item; a disabled item is dimmed and takes no taps. */
    public void setTitleEnabled(boolean enabled, int id) {
        TextView item = item(id);
        if (item != null) {
            // A disabled view takes no clicks, so onClick never runs for it; the 0.5 alpha is set
            // here to show the state.
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    public boolean isTitleEnabled(int id) {
        TextView item = item(id);
        // An id outside 0 to 4 reports false, the same as a disabled item.
        return item != null && item.isEnabled();
    }

    public void setButtonEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setIconEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setIconEnable(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setItemEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setTitleItemEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setEnableRight(boolean enabled) {
        setTitleEnabled(enabled, ID_RIGHT);
    }

    public void setButtonVisible(boolean visible, int id) {
        TextView item = item(id);
        if (item != null) {
            // Hiding uses GONE, not INVISIBLE, so a hidden item takes no space in the bar.
            item.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setIconVisible(boolean visible, int id) {
        setButtonVisible(visible, id);
    }

    public void setItemVisible(boolean visible, int id) {
        setButtonVisible(visible, id);
    }

    public void setTitleItemVisible(boolean visible, int id) {
        setButtonVisible(visible, id);
    }

    public boolean isControlVisible(int id) {
        TextView item = item(id);
        // INVISIBLE counts as not visible, and so does an id outside 0 to 4.
        return item != null && item.getVisibility() == VISIBLE;
    }
}
