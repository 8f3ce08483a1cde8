/*
 * Holds the views of the country-selection page. It binds its text views by id and shows the
 * overseas notice text for app type 1. The presenter uses it to set the title and wire clicks.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.lib.core.user.view.base.BaseView;

public class UserVerificationView extends BaseView {

    private TextView titleView;
    private TextView descriptionView;
    private TextView actionView;

    @Override
    public void bindViews() {
        super.bindViews();
        // setTitle writes to the countryText view, so the title shown is the chosen country's
        // name.
        titleView = (TextView) findView(ViewIds.countryText);
        descriptionView = (TextView) findView(ViewIds.nextButton);
        actionView = (TextView) findView(ViewIds.noticeText);

        // For app type 1 the noticeText view gets the overseas string; otherwise it keeps the
        // layout's text.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            actionView.setText(StringRes.stringActionOverseas);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.userVerificationView;
    }

    /**
     * Called by AccountVerificationFragment with the country display name, both on first load and
     * after each selection.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Sets the listener on each of these views of the page; an id not on the page is skipped. */
    public void setClickListeners(android.view.View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            android.view.View target = findView(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
