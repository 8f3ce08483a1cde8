/*
 * Offers a fixed list of siren durations as a single-choice setting for this.deviceId. queryOption
 * reads the current value from the SaaS provider and marks its position in the list, and
 * applyOption writes the chosen option's text back.
 */
package com.mm.android.devicemodule.presenter2;

import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;

public class SirenDurationPresenter<T extends EmptyStateView> extends SettingPresenter<T> {

    private String[] durationOptions = {
            "30",
            "60",
            "90",
            "120",
            "150",
            "180"
    };

    public SirenDurationPresenter(T view) {
        super(view);
    }

    /**
     * Matches the option strings ignoring case. An unknown or null value falls back to index 0, so
     * "30" shows as selected.
     */
    private int indexOfDuration(String result) {
        for (int i = 0; i < durationOptions.length; i++) {
            if (durationOptions[i].equalsIgnoreCase(result)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    ChoiceData queryOption() throws BusinessException {
        String sirenResult = ProviderLocator.getSaasProvider()
                                            .getSirenTime(this.deviceId, 15000);

        ArrayList<String> durationList = new ArrayList<>();
        ChoiceData choiceData = new ChoiceData();
        choiceData.setIndex(indexOfDuration(sirenResult));
        Collections.addAll(durationList, durationOptions);
        choiceData.setItems(durationList);

        return choiceData;
    }

    /**
     * selectIndex must be 0 to 5, or the array lookup throws.
     */
    @Override
    boolean applyOption(int selectIndex) throws BusinessException {
        return ProviderLocator.getSaasProvider()
                              .setSirenTime(this.deviceId, this.durationOptions[selectIndex], 15000);
    }
}
