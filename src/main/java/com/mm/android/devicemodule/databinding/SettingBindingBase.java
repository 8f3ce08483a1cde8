/*
 * Defines the shared shape of a settings-row binding. The title, content and arrow views are fixed
 * when it is built. The presenter held in setting can be replaced later through setSetting.
 */
package com.mm.android.devicemodule.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;

public abstract class SettingBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final TextView contentView;
    public final ImageView arrowView;
    protected BasePresenter setting;

    protected SettingBindingBase(Object obj, View view, int i, TextView textView, TextView textView2, ImageView imageView) {
        super(obj, view, i);
        this.titleView = textView;
        this.contentView = textView2;
        this.arrowView = imageView;
    }

    public BasePresenter getSetting() {
        return this.setting;
    }

    /**
     * SettingBindingImpl stores the presenter in setting, marks it dirty and requests a rebind so
     * that every view is recomputed from it.
     */
    public abstract void setSetting(BasePresenter basePresenter);
}
