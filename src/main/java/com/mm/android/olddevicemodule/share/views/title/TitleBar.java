package com.mm.android.olddevicemodule.share.views.title;

import android.view.View;

/**
 * Told when a button of a {@link DeviceCommonTitle} is tapped.
 */
public interface TitleBar {
    void onClick(View view);
}
