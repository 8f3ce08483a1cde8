/*
 * Reads the device's current time format and offers it alongside its 12/24-hour counterpart.
 * applyOption writes the chosen string back, taking it from the formats list that queryOption
 * filled, so queryOption must run first.
 */
package com.mm.android.devicemodule.presenter2;

import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider.ProviderLocator;

import java.util.ArrayList;

/**
 * The device's clock format: the format the device reports, offered next to its other-hours
 * counterpart (24-hour "HH" against 12-hour "hh").
 */
public class TimeFormatPresenter<T extends EmptyStateView> extends SettingPresenter<T> {

    private static final int TIMEOUT = 15000;

    private final ArrayList<String> formats = new ArrayList<>();

    public TimeFormatPresenter(T view) {
        super(view);
    }

    @Override
    ChoiceData queryOption() throws BusinessException {
        String current = ProviderLocator.getSaasProvider().getDeviceStatus(this.deviceId, TIMEOUT);
        formats.clear();
        if (current != null) {
            formats.add(current);
            // For "yyyy-MM-dd HH:mm:ss" the other entry is "yyyy-MM-dd hh:mm:ss", and the reverse;
            // a format with neither pattern yields the same string, so only one choice is offered.
            String other = current.contains("HH") ? current.replace("HH", "hh") : current.replace("hh", "HH");
            if (!other.equals(current)) {
                formats.add(other);
            }
        }
        ChoiceData choiceData = new ChoiceData();
        // Index 0 is always the format the device reports.
        choiceData.setIndex(0);
        choiceData.setItems(new ArrayList<>(formats));
        return choiceData;
    }

    @Override
    boolean applyOption(int selectIndex) throws BusinessException {
        // selectIndex indexes formats, which has the same order as the items handed to the view.
        return ProviderLocator.getSaasProvider().setDeviceAccess(this.deviceId, formats.get(selectIndex), TIMEOUT);
    }
}
