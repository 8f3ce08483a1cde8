/*
 * Shows one device with no channel view as a half-width grid tile with an icon, an offline
 * overlay, a child title and a help text. bind stores the device, sizes the tile, records the
 * position and listener, and then fills in the title, the icon and the offline state. A tap on the
 * whole tile sends a device-settings action, and a tap on the help text sends a help action. Both
 * go to the MoreActionListener with the stored position.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class NBSmallItem extends LinearLayout implements View.OnClickListener {

    protected DeviceSmallChildTitle childTitle;
    private View rootView;
    private View offlineView;
    private TextView helpText;
    private ImageView coverImage;

    private DHDevice device;

    protected int position = 0;
    protected int childIndex = 0;
    /**
     * Can be null, and then onClick ignores every click.
     */
    protected MoreActionListener clickListener;

    public NBSmallItem(Context context) {
        super(context);
        this.initLayout(context);
    }
    public NBSmallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(context);
    }
    public NBSmallItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initLayout(context);
    }


    private void initLayout(Context context){
        LayoutInflater.from(context).inflate(LayoutIds.Y, this);
        this.findViews();
    }

    /**
     * A null device keeps the previously bound device, so a reused tile goes on showing it.
     */
    private void bindDevice(DHDevice device) {
        if (device != null) {
            this.device = device;
        }
    }
    private void findViews() {
        this.rootView = this.findViewById(StringIds.c);
        this.childTitle = this.findViewById(StringIds.K);
        this.coverImage = this.findViewById(StringIds.u);
        this.offlineView = this.findViewById(StringIds.x0);
        this.helpText = this.findViewById(StringIds.v1);

        this.rootView.setOnClickListener(this);
        this.helpText.setOnClickListener(this);
    }
    private void updateOfflineState() {
        // The overlay is hidden first, so it shows only for a bound device that DeviceHelper
        // reports as offline.
        this.offlineView.setVisibility(GONE);
        if (this.device == null) {
            return;
        }

        boolean isOffline = DeviceHelper.isOffline(this.device);
        if (!isOffline) {
            return;
        }
        this.offlineView.setVisibility(VISIBLE);
    }


    private void setLayoutParam(int layoutIndex) {
        final int hPadding = ClickUtils.dp2px(this.getContext(), 40);
        final int vPadding = ClickUtils.dp2px(this.getContext(), 10);
        final int split = ClickUtils.dp2px(this.getContext(), 5);

        // two items per row, 16:9 image
        int fullWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px screen where 40 dp is 120 px, the image is (1080 - 120) / 2 = 480
        // px wide and 480 * 9 / 16 = 270 px high.
        int childWidth = (fullWidth - hPadding) / 2;
        int childHeight = childWidth * 9 / 16;

        ViewGroup.LayoutParams params = this.coverImage.getLayoutParams();
        // The check compares only the image's params, so the overlay is resized only when the
        // image size changes. The overlay is given the same params object, so it matches the image
        // exactly.
        if (params.width != childWidth || params.height != childHeight) {
            params.width = childWidth;
            params.height = childHeight;
            this.coverImage.setLayoutParams(params);
            this.offlineView.setLayoutParams(params);
        }

        // Index 0 puts split in the third margin argument and other indexes put it in the first,
        // leaving a gap between two tiles in one row.
        if (layoutIndex == 0) {
            ClickUtils.setMargins(this.rootView, 0, vPadding, split, 0);
        } else {
            ClickUtils.setMargins(this.rootView, split, vPadding, 0, 0);
        }
    }
    public void loadImage() {
        // Chime devices always get the fixed DrawableIds.r2 icon. Other devices get the icon from
        // DeviceHomeHelper, and no remote image is loaded.
        boolean isChime = DeviceHelper.isChime(this.device);
        int deviceIconRes = isChime ? DrawableIds.r2 : DeviceHomeHelper.getDeviceIconRes(this.device);
        this.coverImage.setImageResource(deviceIconRes);
    }


    /**
     * setPosition and setItemClickListener must run before updateChildTitle, because the title is
     * bound with the current position and listener.
     */
    public void bind(DHDevice device, int childIndex, MoreActionListener clickListener, int layoutIndex) {
        this.bindDevice(device);
        this.setLayoutParam(layoutIndex);
        this.setPosition(childIndex);
        this.setItemClickListener(clickListener);
        this.updateChildTitle();
        this.loadImage();
        this.updateOfflineState();
    }

    public void updateChildTitle() {
        this.childTitle.setVisibility(VISIBLE);
        this.childTitle.bind(this.device, this.position, this.clickListener);
    }
    @Override
    public void onClick(View v) {
        if (this.clickListener == null) {
            return;
        }

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // rootView has id StringIds.c, so a tap anywhere on the tile outside the help text reports
        // DEV_SETTINGS.
        int id = v.getId();
        if (id == StringIds.c) {
            this.clickListener.onChannelAction(this.position, DeviceHomeHelper.ClickType.DEV_SETTINGS);
        } else if (id == StringIds.v1) {
            this.clickListener.onChannelAction(this.position, DeviceHomeHelper.ClickType.HELP);
        }
    }

    public void setChildIndex(int index) {
        this.childIndex = index;
    }

    public void setItemClickListener(MoreActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
