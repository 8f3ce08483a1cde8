/*
 * Event named ap_share_status that carries an accessory and its new share count in final fields
 * set once by the constructor.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * The share count of an accessory changed.
 */
public class ApStatusEvent extends MessageEvent {
    public final DHAp ap;
    public final String shareCount;

    public ApStatusEvent(DHAp ap, String shareCount) {
        super("ap_share_status");
        this.ap = ap;
        this.shareCount = shareCount;
    }
}
