/*
 * Half-width channel card with a cover image, offline and camera-on overlay, door-lock text and a
 * title row, sized so two cards sit side by side. bind follows the same pattern as the full-width
 * card: cache the channel and device, size and reset the views, then load the cover and run the
 * update methods in order. Unlike the full-width card, it has no camera switch and no alarm
 * messages. cameraOnView serves as the overlay for both the offline and the camera-on state.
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

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChannelSmallItem extends LinearLayout implements View.OnClickListener {
    private View paddingContainer;
    /**
     * Shared overlay: updateOfflineState shows it for offline channels, and updateCameraOverlay
     * shows it for online channels whose camera is on.
     */
    protected View cameraOnView;
    protected ImageView coverImage;
    protected ImageView offlineIcon;
    protected TextView helpText;
    protected TextView lockStateText;
    protected View offlineTimeContainer;
    protected View imageContainer;
    protected ChannelSmallChildTitle childTitle;
    private AccessControlManager coverLoader;
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    protected MoreActionListener clickListener;

    protected DHChannel channel;
    protected int position = 0;
    /**
     * channel在父设备里面的索引位置
     */
    protected int childIndex = 0;
    protected DHDevice device;

    public ChannelSmallItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.channel_small_item, this);

        initViews();
    }

    /**
     * A null channel leaves the previous channel, device and childIndex unchanged; childIndex
     * takes the channel's numeric id value.
     */
    private void bindChannel(DHChannel channel) {
        this.coverLoader = ProviderLocator.getDHDeviceCustomProvider();
        if (null != channel) {
            this.channel = channel;
            this.device = ProviderLocator.getDeviceCacheManager().getDeviceById(channel.getDeviceId());
            setChildIndex(this.channel.getChannelIdInterValue());
        }
    }

    /**
     * Baseline visibility before the update methods run, with the small state icon shown until
     * updateOfflineState hides it for offline channels.
     */
    private void showOfflinePlaceholder() {
        coverImage.setVisibility(VISIBLE);
        cameraOnView.setVisibility(GONE);
        childTitle.setVisibility(GONE);
        offlineTimeContainer.setVisibility(GONE);
        lockStateText.setVisibility(GONE);

        offlineIcon.setVisibility(VISIBLE);
        offlineIcon.setImageResource(DrawableIds.channel_state_icon_small);
    }

    private void initViews() {
        paddingContainer = findViewById(StringIds.item_root_layout);
        imageContainer = findViewById(StringIds.image_container);
        coverImage = findViewById(StringIds.cover_image);

        cameraOnView = findViewById(StringIds.cover_mask);
        childTitle = findViewById(StringIds.child_title);
        offlineTimeContainer = findViewById(StringIds.offline_layout);
        helpText = findViewById(StringIds.offline_help_text);
        lockStateText = findViewById(StringIds.lock_state_text);
        offlineIcon = findViewById(StringIds.state_icon);
        lockStateText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
    }

    /**
     * Width is half of the screen minus 70dp, and height keeps 16:9 with integer division. On a
     * 1080px screen where 70dp is 210px, that gives 435 by 244. Index 0 gets the 15dp margin in
     * the first position and others in the third, so the two columns mirror each other.
     */
    private void setLayoutParam(int index) {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageWidth = (screenWidth - ClickUtils.dip2px(getContext(), 70.0F)) / 2;
        int imageHeight = imageWidth * 9 / 16;
        ViewGroup.LayoutParams containerLp = imageContainer.getLayoutParams();
        if (containerLp.width != imageWidth || containerLp.height != imageHeight) {
            containerLp.width = imageWidth;
            containerLp.height = imageHeight;
            imageContainer.setLayoutParams(containerLp);
        }
        if (index == 0) {
            ClickUtils.setMargins(paddingContainer, ClickUtils.dip2px(getContext(), 15.0F), ClickUtils.dip2px(getContext(), 5.0F), ClickUtils.dip2px(getContext(), 5.0F), ClickUtils.dip2px(getContext(), 5.0F));
        } else {
            ClickUtils.setMargins(paddingContainer, ClickUtils.dip2px(getContext(), 5.0F), ClickUtils.dip2px(getContext(), 5.0F), ClickUtils.dip2px(getContext(), 15.0F), ClickUtils.dip2px(getContext(), 5.0F));
        }
    }

    /**
     * For auto covers with a provider available, the address comes from getAccessToken; without a
     * channel, nothing loads.
     */
    public void loadCover() {
        coverImage.setClickable(false);
        if (null == this.channel) return;
        String thumbUrl = this.channel.getPicUrl();
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(this.channel.getPicType()) && null != coverLoader) {
            thumbUrl = coverLoader.getAccessToken(this.channel.getDeviceId(), this.channel.getChannelId());
        }
        DisplayImageOptions options = DeviceHomeHelper.createImageOptions().build();
        ImageLoader.getInstance().displayImage(thumbUrl, this.coverImage, options, ProviderLocator.getDecodeProvider().getCoverDecoder(this.channel.getDeviceId()));
    }


    /**
     * Order matters: updateOfflineState resets cameraOnView to GONE, and updateCameraOverlay,
     * which never hides it itself, then decides whether an online channel shows it.
     */
    public void bind(DHChannel channel, int position, MoreActionListener listener, int layoutIndex) {
        bindChannel(channel);
        setLayoutParam(layoutIndex);
        showOfflinePlaceholder();
        setItemClickListener(listener);
        setPosition(position);
        loadCover();
        updateOfflineState();
        updateCameraOverlay();
        updateChildTitle();
        updateLockState();
    }

    /**
     * Returns early for offline channels, so the overlay shown by updateOfflineState stays, and
     * for channels without the CloseCamera ability.
     */
    public void updateCameraOverlay() {
        if (null == channel) return;
        if (DeviceUtils.isChannelOffline(channel)) {
            return;
        }
        if (!channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }
        boolean isCameraOn = DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus());
        if (isCameraOn) {
            cameraOnView.setVisibility(VISIBLE);
        } else {
            cameraOnView.setVisibility(GONE);
        }
    }

    /**
     * Unlike the full-width card, any bound channel shows its title row here, not only channels of
     * multi-channel devices.
     */
    public void updateChildTitle() {
        childTitle.setVisibility(GONE);
        if (null == channel) return;
        childTitle.setVisibility(VISIBLE);
        childTitle.bind(this.deviceMode, this.channel, this.position, this.clickListener);
    }

    /**
     * Only an online channel whose cached device has door-lock ability gets lock text.
     */
    public void updateLockState() {
        lockStateText.setVisibility(GONE);
        if (null == channel || null == device) return;
        if (DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }
        if (DeviceHomeHelper.hasDoorLockAbility(this.device)) {
            DeviceHomeHelper.bindDoorLockState(lockStateText, device.getStatus(), device.getLockState());
        }
    }

    /**
     * Offline channels get the overlay and the offline container, and the state icon is hidden; a
     * missing device leaves both hidden.
     */
    public void updateOfflineState() {
        cameraOnView.setVisibility(GONE);
        offlineTimeContainer.setVisibility(GONE);
        if (null == channel || null == device) return;
        if(!DeviceUtils.isChannelOffline(channel)) {
            return;
        }
        cameraOnView.setVisibility(VISIBLE);
        offlineTimeContainer.setVisibility(VISIBLE);
        offlineIcon.setVisibility(GONE);

        String offlineTimeStr = device.getLastOfflineTime();
        // 多通道设备通道列表，离线时间取通道的
        if (DeviceUtils.isChannelOfMultiDevice(channel)) {
            offlineTimeStr = channel.getLastOfflineTime();
        }
    }


    @Override
    public void onClick(View v) {
        if (null == clickListener) {
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == StringIds.lock_state_text) {
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.LOCK_STATE);
        } else if (id == StringIds.offline_help_text) {
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.HELP);
        } else if (id == StringIds.image_container) {
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.PREVIEW);
        }
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setItemClickListener(MoreActionListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Constructors used for inflation from XML; both share init with the one-argument form.
     */
    public ChannelSmallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSmallItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
