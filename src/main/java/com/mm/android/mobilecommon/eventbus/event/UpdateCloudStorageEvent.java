package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;
import java.util.List;

/**
 * Asks for the cloud storage state of these channels to be queried again.
 */
public class UpdateCloudStorageEvent extends MessageEvent {
    public final List<ChannelRequest> data;

    public UpdateCloudStorageEvent(List<ChannelRequest> data) {
        super("update_cloud_storage");
        this.data = data;
    }
}
