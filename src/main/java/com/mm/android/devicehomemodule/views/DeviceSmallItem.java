/*
 * Renders one channel of a device as a half-width tile in a two-column grid, with a cover image,
 * an offline overlay, a camera status view, a door lock text and a child title. The caller runs
 * bind, which stores the channel and its cached device, sizes the tile and resets visibility, and
 * then runs the update methods in a fixed order. The update methods read the channel and device
 * stored by bind. Clicks on the lock text, help text and preview area are passed to a
 * MoreActionListener together with the stored position.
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

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.linkage.AccessControlManager;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeviceSmallItem extends LinearLayout implements View.OnClickListener {

    protected ImageView coverImage;
    protected ImageView placeholderIcon;
    protected TextView helpText;
    protected TextView lockStateText;
    protected View cameraStatusView;
    protected DeviceSmallChildTitle childTitle;
    protected View offlineView;
    protected View previewView;

    /**
     * Receives each onChannelAction callback. If it is null, onClick ignores every click.
     */
    protected MoreActionListener clickListener;

    protected DHChannel channel;
    protected DHDevice device;
    /**
     * position is the value sent with click callbacks and passed to the child title. bind sets it
     * from its childIndex argument, while the childIndex field comes from the channel's own id
     * value in bindChannel.
     */
    protected int position = 0;
    protected int childIndex = 0;

    /**
     * Fetched again from ProviderLocator on every bindChannel, even when the channel is null.
     * loadCover reads it only for channels in auto cover mode.
     */
    private AccessControlManager coverUrlProvider;

    private View paramsContainer;

    public DeviceSmallItem(Context context) {
        super(context);
        this.initLayout(context);
    }
    public DeviceSmallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(context);
    }
    public DeviceSmallItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initLayout(context);
    }



    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.W, this);
        this.findViews();
    }

    /**
     * A null channel leaves the previous channel and device in place, so a reused item keeps its
     * old values. The device comes from the cache by the channel's device id and can be null,
     * which updateLockState and updateOfflineState check for.
     */
    private void bindChannel(DHChannel channel) {
        this.coverUrlProvider = ProviderLocator.getDHDeviceCustomProvider();
        if (channel != null) {
            this.channel = channel;
            this.device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
            this.setChildIndex(this.channel.getChannelIdInterValue());
        }
    }


    /**
     * Restores the default state before the update methods run, so a reused item carries no
     * visibility left over from an earlier bind. The placeholder stays visible unless
     * updateOfflineState hides it.
     */
    private void resetVisibility() {
        this.coverImage.setVisibility(VISIBLE);
        this.cameraStatusView.setVisibility(GONE);
        this.childTitle.setVisibility(GONE);
        this.offlineView.setVisibility(GONE);
        this.lockStateText.setVisibility(GONE);
        this.placeholderIcon.setVisibility(VISIBLE);
        this.placeholderIcon.setImageResource(DrawableIds.D);
    }

    private void findViews() {
        this.paramsContainer = this.findViewById(StringIds.j0);
        this.previewView = this.findViewById(StringIds.s);
        this.coverImage = this.findViewById(StringIds.u);
        this.cameraStatusView = this.findViewById(StringIds.t);
        this.childTitle = this.findViewById(StringIds.n);
        this.offlineView = this.findViewById(StringIds.x0);
        this.helpText = this.findViewById(StringIds.v1);
        this.lockStateText = this.findViewById(StringIds.s1);
        this.placeholderIcon = this.findViewById(StringIds.Q0);

        // Only these three views send clicks; loadCover makes the cover image non-clickable.
        this.lockStateText.setOnClickListener(this);
        this.helpText.setOnClickListener(this);
        this.previewView.setOnClickListener(this);
    }


    private void setLayoutParam(int layoutIndex) {
        final int hPadding = ClickUtils.dp2px(this.getContext(), 40);
        final int vPadding = ClickUtils.dp2px(this.getContext(), 10);
        final int split = ClickUtils.dp2px(this.getContext(), 5);

        // two items per row, 16:9 preview
        int fullWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Example: with a 1080 px wide screen and 40 dp equal to 120 px, childWidth = (1080 - 120)
        // / 2 = 480 and childHeight = 480 * 9 / 16 = 270.
        int childWidth = (fullWidth - hPadding) / 2;
        int childHeight = childWidth * 9 / 16;

        ViewGroup.LayoutParams params = this.previewView.getLayoutParams();
        // The params are reassigned only when the size differs, which avoids a new layout pass on
        // every bind.
        if (params.width != childWidth || params.height != childHeight) {
            params.width = childWidth;
            params.height = childHeight;
            this.previewView.setLayoutParams(params);
        }

        // Index 0 passes split as the third margin argument and any other index passes it as the
        // first. Both pass vPadding as the second, so two tiles side by side get a gap between
        // them.
        if (layoutIndex == 0) {
            ClickUtils.setMargins(this.paramsContainer, 0, vPadding, split, 0);
        } else {
            ClickUtils.setMargins(this.paramsContainer, split, vPadding, 0, 0);
        }
    }

    public void loadCover() {
        this.coverImage.setClickable(false);
        // With no channel the method returns, and the image view keeps whatever it showed before.
        if (this.channel == null) {
            return;
        }

        String coverUrl = this.channel.getPicUrl();

        // In auto mode the URL from coverUrlProvider replaces getPicUrl. If the provider is null,
        // the stored picture URL is kept.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(this.channel.getPicType())) {
            if (this.coverUrlProvider != null) {
                coverUrl = this.coverUrlProvider.getAccessToken(this.channel.getDeviceId(), this.channel.getChannelId());
            }
        }
        ImageLoader.getInstance().displayImage(coverUrl, coverImage,
                DeviceHomeHelper.createImageOptions().build(),
                ProviderLocator.getDecodeProvider().getImageLoadingListener(this.channel.getDeviceId()) );
    }

    /**
     * bindChannel must come first because every later step reads channel and device.
     * resetVisibility must run before the update methods so they start from the defaults.
     * updateOfflineState must run before updateCameraStatus, which returns early for offline
     * channels and so leaves the offline display as it is.
     */
    public void bind(DHChannel channel, int childIndex, MoreActionListener clickListener, int layoutIndex) {
        this.bindChannel(channel);
        this.setLayoutParam(layoutIndex);
        this.resetVisibility();
        this.setItemClickListener(clickListener);
        this.setPosition(childIndex);
        this.loadCover();
        this.updateOfflineState();
        this.updateCameraStatus();
        this.updateChildTitle();
        this.updateLockState();
    }


    public void updateCameraStatus() {
        if (this.channel == null) {
            return;
        }

        if (DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }

        // Without the CloseCamera ability, the view stays GONE as resetVisibility left it.
        if (!this.channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }

        boolean isCameraOn = (DHChannel.CameraStatus.on.name().equalsIgnoreCase(this.channel.getCameraStatus()));
        if (isCameraOn) {
            this.cameraStatusView.setVisibility(VISIBLE);
        } else {
            this.cameraStatusView.setVisibility(GONE);
        }
    }

    public void updateChildTitle() {
        // The title is shown even when no channel or device is bound.
        this.childTitle.setVisibility(VISIBLE);
        this.childTitle.bind(this.device, this.position, this.clickListener);
    }

    public void updateLockState() {
        // The text is hidden first, so it shows only if bindDoorLockState makes it visible for an
        // online channel whose device has the lock ability.
        this.lockStateText.setVisibility(GONE);
        if (this.channel == null || this.device == null) {
            return;
        }

        if (DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }


        if (DeviceHomeHelper.hasDoorLockAbility(this.device)) {
            DeviceHomeHelper.bindDoorLockState(this.lockStateText, this.device.getStatus(), this.device.getLockState());
        }
    }

    public void updateOfflineState() {
        // Both views are hidden first, so an online channel, or a missing channel or device, ends
        // with neither one shown.
        this.cameraStatusView.setVisibility(GONE);
        this.offlineView.setVisibility(GONE);
        if (this.channel == null || this.device == null) {
            return;
        }

        boolean isOffline = DeviceUtils.isChannelOffline(this.channel);
        if (!isOffline) {
            return;
        }

        // An offline channel shows the status view and the overlay and hides the placeholder icon.
        this.cameraStatusView.setVisibility(VISIBLE);
        this.offlineView.setVisibility(VISIBLE);
        this.placeholderIcon.setVisibility(GONE);

        String lastOfflineTime = this.device.getLastOfflineTime();
        if (DeviceUtils.isChannelOfMultiDevice(this.channel)) {
            lastOfflineTime = this.channel.getLastOfflineTime();
        }
    }
    @Override
    public void onClick(View v) {
        if (this.clickListener == null) {
            return;
        }

        // Repeated taps that ClickUtils treats as a fast double click are dropped.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // The id of the clicked view selects the ClickType, and the callback always reports
        // this.position.
        int id = v.getId();
        if (id == StringIds.s1) {
            this.clickListener.onChannelAction(this.position, DeviceHomeHelper.ClickType.LOCK_STATE);
        } else if (id == StringIds.v1) {
            this.clickListener.onChannelAction(this.position, DeviceHomeHelper.ClickType.HELP);
        } else if (id == StringIds.s) {
            this.clickListener.onChannelAction(this.position, DeviceHomeHelper.ClickType.PREVIEW);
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
