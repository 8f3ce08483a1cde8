/*
 * Event named charge_service holding the tapped View and optional service details.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.view.View;
import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;

/**
 * A tap on a paid-service link, with the service shown there if any.
 */
public class ChargeServiceEvent extends MessageEvent {
    private final View view;
    private final ChargeServiceDetailInfo info;

    /**
     * Delegates with null info, so getInfo returns null for events built this way; receivers must
     * check before using it.
     */
    public ChargeServiceEvent(View view) {
        this(view, null);
    }

    public ChargeServiceEvent(View view, ChargeServiceDetailInfo info) {
        super("charge_service");
        this.view = view;
        this.info = info;
    }

    public View getView() {
        return view;
    }

    public ChargeServiceDetailInfo getInfo() {
        return info;
    }
}
