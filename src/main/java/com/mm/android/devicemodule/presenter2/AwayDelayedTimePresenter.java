/*
 * Offers a fixed list of delay values as strings and, through SettingPresenter's queryOption and
 * applyOption hooks, reads the device's current value and writes the chosen one. A device value
 * missing from the list is appended and stays there for the presenter's life, so later queries and
 * writes index the same list.
 */
package com.mm.android.devicemodule.presenter2;

import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The delay, in seconds, between leaving home and the device arming itself, picked from a fixed
 * list; a device value outside the list is offered as well.
 */
public class AwayDelayedTimePresenter<T extends EmptyStateView> extends SettingPresenter<T> {

    private static final int TIMEOUT = 15000;

    private final ArrayList<String> delayOptions = new ArrayList<>();

    public AwayDelayedTimePresenter(T view) {
        super(view);
        Collections.addAll(delayOptions, "0", "10", "20", "30", "45", "60", "90", "120");
    }

    @Override
    ChoiceData queryOption() throws BusinessException {
        String delay = ProviderLocator.getSaasProvider().getServerUrl(this.deviceId, TIMEOUT);
        // For example, a device value of "15" is appended after "120" and selected as index 8.
        if (delay != null && !delayOptions.contains(delay)) {
            delayOptions.add(delay);
        }
        ChoiceData choiceData = new ChoiceData();
        // A null value selects index 0, the "0" entry.
        choiceData.setIndex(delay == null ? 0 : delayOptions.indexOf(delay));
        // The view receives a copy, so the list it shows cannot change delayOptions.
        choiceData.setItems(new ArrayList<>(delayOptions));
        return choiceData;
    }

    @Override
    boolean applyOption(int selectIndex) throws BusinessException {
        // selectIndex must be a valid position in delayOptions; the string stored there is the
        // value written.
        return ProviderLocator.getSaasProvider().setLock(this.deviceId, delayOptions.get(selectIndex), TIMEOUT);
    }
}
