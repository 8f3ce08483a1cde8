/*
 * Base screen for editing a name: it inflates the shared layout, filters what can be typed and
 * keeps the title's save action enabled only while the trimmed text is non-empty. Subclasses
 * create the presenter, which happens in initExtra, and receive the trimmed text in onConfirmName
 * when save is tapped. fillNameEdit puts the starting name in and only then starts watching edits.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public abstract class BaseModifyNameActivity<T extends Presenter> extends BaseManagerActivity<T> implements CommonTitle.OnTitleClickListener, TextWatcher {
    protected CommonTitle commonTitle;
    protected ClearEditText nameEdit;
    private final int maxLength = 20;

    @Override
    protected View createAnchorView() {
        this.commonTitle = findViewById(IdRes.title);
        this.commonTitle.initView(DrawableRes.title_back, DrawableRes.title_save, StringRes.modify_device_name);
        this.commonTitle.setOnTitleClickListener(this);
        // Position 2 is the save action, which onCommonTitleClick sends to onConfirmName; it
        // starts disabled.
        this.commonTitle.setTitleEnabled(false, 2);
        return this.commonTitle;
    }

    public abstract void onConfirmName(String name);

    @Override
    protected void initListeners() {
        super.initListeners();
        this.nameEdit = findViewById(IdRes.name_edit);
        RegexInputFilter nameFilter = new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]");
        this.nameEdit.setFilters(new InputFilter[]{nameFilter, new ByteLengthInputFilter(20)});
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The check trims first, so text of only spaces, such as "   ", keeps save disabled.
        this.commonTitle.setTitleEnabled(this.nameEdit.getText().toString().trim().length() > 0, 2);
    }

    @Override
    public void onCommonTitleClick(int position) {
        if (position != 0) {
            if (position == 2) {
                // Leading and trailing spaces are removed before the name reaches the subclass.
                onConfirmName(this.nameEdit.getText().toString().trim());
            }
        } else {
            finish();
        }
    }

    public void setHintText(int hintRes) {
        this.nameEdit.setHint(getResources().getString(hintRes));
    }

    @Override
    protected void initViews() {
        setContentView(LayoutRes.activity_modify_name);
    }

    /** Subclasses create their presenter here; it runs from initExtra, before any view exists. */
    public abstract void createPresenter();

    @Override
    public void initExtra() {
        super.initExtra();
        createPresenter();
    }

    public String getNameText() {
        return this.nameEdit.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void fillNameEdit(String name) {
        if (name == null) {
            name = "";
        }
        this.nameEdit.setText(name);
        // The cursor is moved to the end only when there is text.
        if (!TextUtils.isEmpty(this.nameEdit.getText().toString())) {
            this.nameEdit.setSelection(this.nameEdit.getText().toString().length());
        }
        // The watcher is added after setText, so the starting name does not trigger onTextChanged
        // and save stays disabled until the user edits.
        this.nameEdit.addTextChangedListener(this);
    }
}
