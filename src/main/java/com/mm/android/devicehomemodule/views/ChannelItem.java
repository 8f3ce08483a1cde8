/*
 * Renders one channel as a full-width 16:9 cover card in the device home list. The card can show
 * overlays for offline state, a camera privacy switch and door-lock state, a child title for
 * channels of multi-channel devices, and up to two recent alarm messages. bind is the entry point.
 * It caches the channel and its device, sizes the image area and resets visibility, then runs
 * loadCover and the update methods in a fixed order, so later steps can hide views that earlier
 * ones showed. Taps go to the shared MoreActionListener with the stored list position. Alarm taps
 * instead edit the shared message list and ask the adapter to redraw itemPosition.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.linkage.AccessControlManager;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.adpater.home.BaseHomeListExpandableItemAdapter;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 设备列表大图显示
 */
public class ChannelItem extends LinearLayout implements View.OnClickListener {
    /**
     * Shown both when the channel is offline and when the camera is on, so either state dims the
     * cover.
     */
    protected View offlineMask;
    private View coverContainer;
    protected ImageView coverImage;
    protected ImageView offlineIcon;
    protected TextView offlineTimeText;
    protected TextView helpText;
    protected TextView lockStateText;
    protected View offlineContainer;
    protected View cameraSwitchView;
    protected View imageContainer;
    protected TextView cameraStatusText;
    protected ProgressBar progressBar;
    protected ChannelChildTitle childTitle;
    /**
     * Defaults to LARGE_DEVICE; it is passed unchanged to the child title when that title is
     * bound.
     */
    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    protected MoreActionListener clickListener;

    protected DHChannel channel;
    /**
     * Position reported to the listener in onChannelAction callbacks; itemPosition below is the
     * separate index used to tell the adapter which row changed.
     */
    protected int position = 0;
    protected DHDevice device;
    /**
     * Re-fetched on every bind; when the channel's picture type is auto, its getAccessToken result
     * replaces the channel's picture URL as the cover address.
     */
    private AccessControlManager coverLoader;
    /**
     * View-tag keys that record which URL and device name were last requested for an alarm
     * thumbnail, so rebinding a reused view with the same message skips a second load.
     */
    private final int thumbUrlTagKey = StringIds.tag_thumb_url;
    private final int deviceIdTagKey = StringIds.tag_device_id;
    /**
     * Same list object the adapter passed in; message clicks remove entries from it in place.
     */
    private List<UniAlarmMessageInfo> alarmMessages;
    private BaseHomeListExpandableItemAdapter adapter;
    private int itemPosition;

    public ChannelItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors call this: it inflates channel_item with this view as parent, then
     * caches the child views once.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.channel_item, this);

        initViews();
    }

    /**
     * A null channel leaves the previous channel and device fields in place. device is null when
     * the cache has no entry for the id, and updateOfflineState and updateLockState then do
     * nothing.
     */
    private void bindChannel(DHChannel channel) {
        this.coverLoader = ProviderLocator.getDHDeviceCustomProvider();
        if (null != channel) {
            this.channel = channel;
            this.device = ProviderLocator.getDeviceCacheManager().getDeviceById(channel.getDeviceId());
        }
    }

    /**
     * Both slots are hidden first, so a reused view never keeps stale entries when display is
     * turned off or the list is empty. At most the first two messages are shown, in list order;
     * for example, with three messages, entries 0 and 1 appear.
     */
    private void bindAlarmMessages(List<UniAlarmMessageInfo> alarmMessages, BaseHomeListExpandableItemAdapter adapter) {
        this.alarmMessages = alarmMessages;
        this.adapter = adapter;

        View tmpOneContainer = findViewById(StringIds.alarm_message_one_layout);
        View tmpTwoContainer = findViewById(StringIds.alarm_message_two_layout);
        ImageView tmpOneThumb = findViewById(StringIds.alarm_message_one_thumb);
        tmpOneThumb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ImageView tmpTwoThumb = findViewById(StringIds.alarm_message_two_thumb);
        tmpTwoThumb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        TextView tmpOneTime = findViewById(StringIds.alarm_message_one_time);
        TextView tmpTwoTime = findViewById(StringIds.alarm_message_two_time);
        tmpOneContainer.setVisibility(GONE);
        tmpTwoContainer.setVisibility(GONE);
        //是否展示通道消息
        if (!PreferenceHelper.getInstance(getContext()).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true)) {
            return;
        }

        if (this.alarmMessages == null || this.alarmMessages.isEmpty()) {
            return;
        }
        //items数量最多2项
        tmpOneContainer.setVisibility(VISIBLE);
        final int numOfChild = this.alarmMessages.size();

        if (this.alarmMessages != null && numOfChild > 0) {
            tmpOneContainer.setVisibility(VISIBLE);
            //缩略图
            final UniAlarmMessageInfo tempOneAlarmMessage = this.alarmMessages.get(0);
            loadAlarmThumb(tempOneAlarmMessage, tmpOneThumb);
            //时间
            tmpOneTime.setText(DateUtils.formatDate(tempOneAlarmMessage.getTime(), "HH:mm:ss"));
            //点击事件用父容器
            tmpOneContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (DeviceHomeHelper.handleChannelAlarmEvent(tempOneAlarmMessage)) {
                        ChannelItem.this.alarmMessages.remove(tempOneAlarmMessage);
                        ChannelItem.this.adapter.notifyItemChanged(itemPosition);
                    }
                }
            });

            //加载第二项
            if (numOfChild > 1) {
                tmpTwoContainer.setVisibility(VISIBLE);
                final UniAlarmMessageInfo tempTwoAlarmMessage = this.alarmMessages.get(1);
                //缩略图
                loadAlarmThumb(tempTwoAlarmMessage, tmpTwoThumb);
                //时间
                tmpTwoTime.setText(DateUtils.formatDate(tempTwoAlarmMessage.getTime(), "HH:mm:ss"));
                //点击事件用父容器
                tmpTwoContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DeviceHomeHelper.handleChannelAlarmEvent(tempTwoAlarmMessage)) {
                            ChannelItem.this.alarmMessages.remove(tempTwoAlarmMessage);
                            ChannelItem.this.adapter.notifyItemChanged(itemPosition);
                        }
                    }
                });

            } else {
                // With exactly one message, the second slot is INVISIBLE, which keeps its layout
                // space, unlike the GONE used when no messages are shown.
                tmpTwoContainer.setVisibility(INVISIBLE);
            }
        } else {
            tmpOneContainer.setVisibility(GONE);
        }

    }

    /**
     * 加载告警消息缩略图，无缩略图时显示消息类型图标
     */
    private void loadAlarmThumb(UniAlarmMessageInfo alarmMessageInfo, ImageView imgContent) {
        String thumUrlStr = alarmMessageInfo.getThumbUrl();

        final String deviceName = resolveDeviceName(alarmMessageInfo.getDeviceId());
        String alarmMessageType = alarmMessageInfo.getAlarmMessageType();
        if (!TextUtils.isEmpty(thumUrlStr)) {
            if (isThumbTagChanged(imgContent, thumUrlStr) || isDeviceIdTagChanged(imgContent, deviceName)) {
                imgContent.setTag(thumbUrlTagKey, thumUrlStr);
                imgContent.setTag(deviceIdTagKey, deviceName);
                ImageLoader.getInstance().displayImage(thumUrlStr, imgContent, getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ClickUtils.showLoadedImage(imageUri, (ImageView) view);
                    }
                }, ProviderLocator.getDecodeProvider().getThumbDecoder(deviceName, alarmMessageInfo.getDeviceId()));
            }

        } else {
            int resId = DeviceHomeHelper.getElectricityIconRes(alarmMessageType);
            imgContent.setImageResource(resId);
            imgContent.setTag(thumbUrlTagKey, thumUrlStr);
            imgContent.setTag(deviceIdTagKey, deviceName);

        }
    }


    /**
     * 获得设备名，为空时使用设备ID
     */
    private String resolveDeviceName(String deviceUuid) {
        String deviceName = ProviderLocator.getDeviceProvider().getDeviceName(deviceUuid);
        //防止为NULL
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        } else {
            return deviceUuid;

        }
    }

    /**
     * Builds a new options object per call: the same placeholder covers loading, an empty URI and
     * failure, and results are cached in memory and on disk.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(DrawableIds.alarm_thumb_placeholder)
                .showImageForEmptyUri(DrawableIds.alarm_thumb_placeholder)
                .showImageOnFail(DrawableIds.alarm_thumb_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * Baseline state that bind applies before the update methods. Each of those turns on only what
     * its case needs, for example updateOfflineState hiding this large state icon for offline
     * channels.
     */
    private void resetToDefaultView() {

        coverImage.setVisibility(VISIBLE);
        offlineMask.setVisibility(GONE);//mask hide
        childTitle.setVisibility(GONE);
        cameraSwitchView.setVisibility(GONE);
        offlineContainer.setVisibility(GONE);
        lockStateText.setVisibility(GONE);

        offlineIcon.setVisibility(VISIBLE);
        offlineIcon.setImageResource(DrawableIds.channel_state_icon_large);
    }

    /**
     * The four click registrations all route to onClick, which dispatches on the view id.
     */
    private void initViews() {
        imageContainer = findViewById(StringIds.image_container);
        coverImage = findViewById(StringIds.cover_image);

        offlineMask = findViewById(StringIds.cover_mask);
        childTitle = findViewById(StringIds.child_title);
        cameraSwitchView = findViewById(StringIds.camera_switch_layout);
        cameraStatusText = findViewById(StringIds.camera_status_text);
        progressBar = findViewById(StringIds.camera_switch_progress);
        offlineContainer = findViewById(StringIds.offline_layout);
        offlineTimeText = findViewById(StringIds.offline_time_text);
        helpText = findViewById(StringIds.offline_help_text);
        lockStateText = findViewById(StringIds.lock_state_text);
        offlineIcon = findViewById(StringIds.state_icon);
        coverContainer = findViewById(StringIds.cover_layout);
        cameraSwitchView.setOnClickListener(this);
        lockStateText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        imageContainer.setOnClickListener(this);

    }

    /**
     * True when no URL tag is set yet or it differs; thumUrl is non-empty here because
     * loadAlarmThumb checks it first.
     */
    private boolean isThumbTagChanged(ImageView element, String thumUrl) {
        return element.getTag(thumbUrlTagKey) == null || !thumUrl.equals(element.getTag(thumbUrlTagKey));
    }

    private boolean isDeviceIdTagChanged(ImageView element, String deviceName) {
        return element.getTag(deviceIdTagKey) == null || !deviceName.equals(element.getTag(deviceIdTagKey));
    }

    /**
     * Width is the screen width minus 50dp and height keeps 16:9 with integer division. On a
     * 1080px screen where 50dp is 150px, that gives 930 by 930*9/16 = 523. setLayoutParams, which
     * requests a new layout, is skipped when the size already matches.
     */
    private void updateImageSizes() {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageWidth = screenWidth - ClickUtils.dip2px(getContext(), 50.0F);
        int imageHeight = imageWidth * 9 / 16;
        ViewGroup.LayoutParams containerLp = imageContainer.getLayoutParams();
        if (containerLp.width != imageWidth || containerLp.height != imageHeight) {
            containerLp.width = imageWidth;
            containerLp.height = imageHeight;
            imageContainer.setLayoutParams(containerLp);
        }

        // The cover layer gets the same size so it lines up exactly over the image container.
        ViewGroup.LayoutParams coverContainerLp = coverContainer.getLayoutParams();
        if (coverContainerLp.width != imageWidth || coverContainerLp.height != imageHeight) {
            coverContainerLp.width = imageWidth;
            coverContainerLp.height = imageHeight;
            coverContainer.setLayoutParams(coverContainerLp);
        }

    }

    /**
     * Returns without loading when no channel is bound, leaving whatever image the view already
     * shows. For auto covers with a provider available, the address comes from getAccessToken
     * instead of getPicUrl.
     */
    public void loadCover() {
        coverImage.setClickable(false);
        if (null == this.channel) return;
        String thumbUrl = this.channel.getPicUrl();
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(this.channel.getPicType()) && coverLoader != null) {
            thumbUrl = coverLoader.getAccessToken(this.channel.getDeviceId(), this.channel.getChannelId());
        }
        DisplayImageOptions options = DeviceHomeHelper.createImageOptions().build();

        ImageLoader.getInstance().displayImage(thumbUrl, this.coverImage, options, ProviderLocator.getDecodeProvider().getCoverDecoder(this.channel.getDeviceId()));
    }

    /**
     * 给item 设置通道数据进行展示
     */
    public void bind(DHChannel channel, int position, List<UniAlarmMessageInfo> alarmMessages,
                     BaseHomeListExpandableItemAdapter adapter, MoreActionListener listener, int itemPosition) {

        bindChannel(channel);
        updateImageSizes();
        resetToDefaultView();

        setPosition(position);
        setItemClickListener(listener);

        loadCover();
        updateOfflineState();
        updateCameraSwitch();
        updateChildTitle();
        updateLockState();

        this.itemPosition = itemPosition;
        bindAlarmMessages(alarmMessages, adapter);

    }



    /**
     * The switch shows only for an online channel that has the CloseCamera ability and is not a
     * shared channel lacking the configure function. When shown, it replaces the lock text. The
     * selected state of cameraStatusText records whether the camera is on, and onClick reads it
     * back to choose the requested state.
     */
    public void updateCameraSwitch() {
        cameraSwitchView.setVisibility(GONE);
        if (null == this.channel) {
            return;
        }
        if (DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }
        if (!this.channel.hasAbilityInDevice("CloseCamera")) {
            return;
        }
        boolean readOnly = channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name());
        if (readOnly) {
            return;
        }

        lockStateText.setVisibility(GONE);
        cameraSwitchView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        cameraStatusText.setVisibility(VISIBLE);
        boolean isCameraOn = DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus());
        if (isCameraOn) {
            offlineMask.setVisibility(VISIBLE);
            cameraStatusText.setSelected(true);
        } else {
            offlineMask.setVisibility(GONE);
            cameraStatusText.setSelected(false);
        }
        Drawable img = isCameraOn ? getResources().getDrawable(DrawableIds.camera_switch_on) : getResources().getDrawable(DrawableIds.camera_switch_off);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum dimensions first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        cameraStatusText.setCompoundDrawables(null, img, null, null);
        boolean isCameraAuthed = DeviceHelper.isConfigurable(channel);
        // The text is disabled when the channel is not configurable, although the switch area
        // stays visible.
        cameraStatusText.setEnabled(isCameraAuthed);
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
        if (id == StringIds.lock_state_text) {       //门锁状态区域
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.LOCK_STATE);
        } else if (id == StringIds.offline_help_text) { //离线帮助区域
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.HELP);
        } else if (id == StringIds.camera_switch_layout) { //摄像头开关区域
            boolean isOn = !cameraStatusText.isSelected();
            if (isOn) {
                EventBean.EventType closeVeil = EventBean.EventType.lpm_home_close_veil;
                EventReporter.onEvent(closeVeil.type, closeVeil.object, closeVeil.name);
            } else {
                EventBean.EventType openVeil = EventBean.EventType.lpm_home_open_veil;
                EventReporter.onEvent(openVeil.type, openVeil.object, openVeil.name);
            }
            cameraStatusText.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            clickListener.onDeviceAction(channel.getDeviceId(), channel.getChannelId(), isOn, DeviceHomeHelper.ClickType.CAMERA_ACTION);
        } else if (id == StringIds.image_container) { //预览
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.PREVIEW);
        }
    }

    /**
     * The child title is shown only for channels of multi-channel devices; otherwise it stays
     * hidden.
     */
    public void updateChildTitle() {
        childTitle.setVisibility(GONE);
        if (null == channel) return;
        if (!DeviceUtils.isChannelOfMultiDevice(channel)) {
            return;
        }

        childTitle.setVisibility(VISIBLE);
        childTitle.bind(this.deviceMode, this.channel, this.position, this.clickListener);
    }

    /**
     * Only an online channel whose cached device has door-lock ability gets lock text, and in that
     * case the camera switch is hidden.
     */
    public void updateLockState() {
        lockStateText.setVisibility(GONE);
        if (null == channel || null == device) return;
        if (DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }

        if (DeviceHomeHelper.hasDoorLockAbility(this.device)) {
            DeviceHomeHelper.bindDoorLockState(lockStateText, device.getStatus(), device.getLockState());
            cameraSwitchView.setVisibility(GONE);
        }
    }

    /**
     * Offline time comes from the channel for multi-channel devices and from the device otherwise.
     * The time is hidden when PaaS is enabled or no time is known. Online channels leave both the
     * mask and the container hidden.
     */
    public void updateOfflineState() {
        offlineMask.setVisibility(GONE);
        offlineContainer.setVisibility(GONE);
        if (null == channel || null == device) return;
        if (!DeviceUtils.isChannelOffline(this.channel)) {
            return;
        }
        offlineMask.setVisibility(VISIBLE);
        offlineContainer.setVisibility(VISIBLE);
        offlineIcon.setVisibility(GONE);
        cameraSwitchView.setVisibility(GONE);
        String offlineTimeStr = device.getLastOfflineTime();
        // 多通道设备通道列表，离线时间取通道的
        if (DeviceUtils.isChannelOfMultiDevice(channel)) {
            offlineTimeStr = channel.getLastOfflineTime();
        }
        if (DeviceUtils.isPaasEnabled() || TextUtils.isEmpty(offlineTimeStr)) {
            offlineTimeText.setVisibility(GONE);
        } else {
            offlineTimeText.setVisibility(VISIBLE);
            offlineTimeText.setText(DateUtils.formatOfflineTime(offlineTimeStr));
        }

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
    public ChannelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

}
