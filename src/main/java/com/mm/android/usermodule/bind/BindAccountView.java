/*
 * View delegate for the bind account page. initView finds the title, icon, tip, input, submit
 * button and link views, and the setters let the presenter switch between phone and email input,
 * toggle visibility and read the trimmed input. initView must run before any setter, since every
 * setter uses the fields it assigns.
 */
package com.mm.android.usermodule.bind;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.res.DrawableRes;
import app.res.ui.base.BaseViewDelegate;

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class BindAccountView extends BaseViewDelegate {
    private CommonTitle titleBar;
    private ImageView iconView;
    private TextView tipText;
    private ClearEditText inputText;
    private TextView submitButton;
    private TextView linkText;

    @Override
    public void initView() {
        super.initView();
        titleBar = (CommonTitle) findView(ViewIds.commonTitle);
        iconView = (ImageView) findView(ViewIds.accountIcon);
        tipText = (TextView) findView(ViewIds.phoneTipText);
        inputText = (ClearEditText) findView(ViewIds.accountInput);
        submitButton = (TextView) findView(ViewIds.submitButton);
        linkText = (TextView) findView(ViewIds.linkText);

        // Only the back icon is set here; the center title comes later through setTitleCenter.
        titleBar.initView(DrawableRes.titleBackIcon, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.bindAccountView;
    }

    public String getInputText() {
        // Trimmed, so leading and trailing spaces neither count toward the phone length check nor
        // break the equality check in change mode.
        return inputText.getText().toString().trim();
    }

    /**
     * Adds the watcher and replaces all input filters: RegexInputFilter gets a pattern matching
     * any character other than letters, digits, '-', '_', '@' and '.', and LengthFilter caps the
     * input at 64 characters.
     */
    public void setAccountWatcher(com.mm.android.mobilecommon.widget.SimpleTextWatcher intputWatcher) {
        inputText.addTextChangedListener(intputWatcher);
        String email_input_filter = "[^a-zA-Z0-9\\-\\_\\@\\.]";
        InputFilter emailFilters[] = new InputFilter[]{
                new RegexInputFilter(email_input_filter),
                new InputFilter.LengthFilter(64)
        };
        inputText.setFilters(emailFilters);
    }

    /**
     * Adds the watcher and replaces the filters: RegexInputFilter gets a pattern matching any
     * non-digit character, the input is capped at 20 characters, and the keyboard switches to
     * phone input. Watchers are added, not replaced, so calling both setup methods would leave two
     * watchers in place.
     */
    public void setPhoneWatcher(com.mm.android.mobilecommon.widget.SimpleTextWatcher intputWatcher) {
        inputText.addTextChangedListener(intputWatcher);
        String regex = "[^0-9]";
        InputFilter[] filters = new InputFilter[]{
                new RegexInputFilter(regex),
                new InputFilter.LengthFilter(20)
        };
        inputText.setFilters(filters);
        inputText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setHintResource(int resId) {
        inputText.setHint(resId);
    }

    /**
     * Empty content gets no span. LinkMovementMethod is what lets the ClickableSpan receive taps,
     * and the fully transparent highlight color leaves no press highlight behind.
     */
    public void setLinkText(String content, ClickableSpan clickableSpan) {
        SpannableString contentSpan = new SpannableString(content);
        if (!TextUtils.isEmpty(content)) {
            contentSpan.setSpan(clickableSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        linkText.setText(contentSpan);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setHighlightColor(0x00000000);
    }

    public void setSubmitEnabled(boolean val) {
        submitButton.setEnabled(val);
    }

    public void setSubmitText(int resId) {
        // The string is resolved through the root view's context.
        submitButton.setText(getRootView().getContext().getString(resId));
    }

    public void setTitleCenter(int resId) {
        titleBar.setTitleCenter(resId);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLinkVisible(boolean visible) {
        linkText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Sets the listener on each of these views of the page; an id not on the page is skipped. */
    public void bindClickListener(android.view.View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            android.view.View target = findView(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
