/*
 * Shows a tip in a grid cell for a device that has no content to list. The tip is chosen from the
 * device type and from whether its channel and AP lists are empty. bind stores the device and its
 * lists and sets the text right away, then records the position.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util.DeviceUtils;
import app.device.util2.DeviceHelper;
import app.resources.ErrorCode;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class EmptySmallItem extends LinearLayout {

    private View rootView;

    TextView emptyText;

    /**
     * Taken from the device in bindDevice. updateEmptyText calls isEmpty on both lists, so they
     * must be non-null.
     */
    private List<DHChannel> channels;
    private List<DHAp> aps;
    private DHDevice device;

    protected int position = 0;
    protected int childIndex = 0;

    public EmptySmallItem(Context context) {
        super(context);
        this.initLayout(context);
    }
    public EmptySmallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(context);
    }
    public EmptySmallItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initLayout(context);
    }



    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.X, this);
        this.findViews();
    }

    /**
     * A null device sets no text and keeps any earlier device and lists, so a reused item still
     * shows its previous tip.
     */
    private void bindDevice(DHDevice device) {
        if (device != null) {
            this.device = device;
            this.channels = device.getChannels();
            this.aps = device.getAps();
            this.updateEmptyText();
        }
    }

    /**
     * Checks run in order and the first match wins. An AX device with neither channels nor APs
     * gets deviceNoChannelAndApTip. A device that is not multi-channel or has channels, is AX or
     * remote access, and has no APs gets deviceNoApTip. All others keep deviceEmptyTip. Both lists
     * must be non-null because isEmpty is called on them.
     */
    private void updateEmptyText() {
        // Example: a multi-channel remote-access device that is not AX and has no channels and no
        // APs fails the first test because it is not AX. It fails the second because it is
        // multi-channel with an empty channel list, so it keeps deviceEmptyTip.
        int textRes = ErrorCode.deviceEmptyTip;
        if (DeviceUtils.isAxDevice(this.device) && this.channels.isEmpty() && this.aps.isEmpty()) {
            textRes = ErrorCode.deviceNoChannelAndApTip;
        } else if ((!DeviceHelper.isMultiChannel(this.device) || !this.channels.isEmpty())
                && (DeviceUtils.isAxDevice(this.device) || DeviceUtils.isRemoteAccessDevice(this.device))
                && this.aps.isEmpty()) {
            textRes = ErrorCode.deviceNoApTip;
        }

        this.emptyText.setText(textRes);
        this.emptyText.setVisibility(VISIBLE);
    }
    private void findViews() {
        this.rootView = this.findViewById(StringIds.c);
        this.emptyText = this.findViewById(StringIds.L);
    }

    /**
     * Because the text is set inside bindDevice, a device that is passed in updates the view
     * before the position is stored.
     */
    public void bind(DHDevice device, int position) {
        this.bindDevice(device);
        this.setPosition(position);
    }


    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
