/*
 * Title row for a channel card, showing the channel name, a share badge and a "more" button. bind
 * stores the channel, position and listener, then refreshes the badge and the name. The name
 * colour follows the channel's offline state. The more button sends MORE_OPTIONS with the stored
 * position to the listener and then reports an analytics event.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.common.base.res.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class ChannelSmallChildTitle extends LinearLayout implements View.OnClickListener {

    protected ImageView shareIcon;
    protected TextView nameText;
    protected ImageView moreButton;

    protected DeviceMode deviceMode = DeviceMode.LARGE_DEVICE;
    protected MoreActionListener clickListener;
    protected DHChannel channel;
    protected int position = 0;

    public ChannelSmallChildTitle(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates channel_small_child_title into this view and wires the more button; every
     * constructor calls it.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.channel_small_child_title, this);
        initViews();
    }

    private void setChannel(DHChannel mChannel) {
        this.channel = mChannel;
    }


    private void initViews() {
        shareIcon = findViewById(StringIds.share_icon);
        nameText = findViewById(StringIds.channel_name_text);
        moreButton = findViewById(StringIds.more_button);
        moreButton.setOnClickListener(this);
    }

    /**
     * updateShareIcon and updateName read the channel field, so setChannel must come before them.
     */
    public void bind(DeviceMode deviceMode, DHChannel channel, int position, MoreActionListener listener) {
        setChannel(channel);
        setPosition(position);
        setItemClickListener(listener);

        updateShareIcon();
        updateName();

        this.deviceMode = deviceMode;
    }

    public void updateName() {
        // A null channel shows empty text; the colour switches between the offline and online
        // resources.
        nameText.setText(null == this.channel ? "" : this.channel.getChannelName());
        nameText.setTextColor(getResources().getColor(DeviceUtils.isChannelOffline(channel) ? ColorIds.channel_name_offline : ColorIds.channel_name_online));//改变离线通道文字颜色
    }

    /**
     * The badge is possible only when the channel belongs to a multi-channel device, or its cached
     * parent is an arc device with channels and the channel is shared either way. It then shows
     * only if shared in either direction. Received shares take precedence: a channel both shared
     * from and to others gets the share-from-others icon. A parent missing from the cache hides
     * the badge.
     */
    public void updateShareIcon() {
        shareIcon.setVisibility(GONE);
        if (null == channel) return;
        DHDevice parent = ProviderLocator.getDeviceCacheManager().getDeviceById(channel.getDeviceId());
        if (null == parent) return;
        boolean isParentArc = DeviceUtils.isArcWithChannels(parent);
        if (!DeviceUtils.isChannelOfMultiDevice(channel)
                && !(isParentArc && (channel.isShared() || channel.hasSharedToOthers()))) {
            return;
        }
        if (channel.isShared() || channel.hasSharedToOthers()) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        if (channel.isShared()) {
            shareIcon.setImageResource(DrawableIds.share_from_others_icon);
        } else {
            shareIcon.setImageResource(DrawableIds.share_to_others_icon);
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
        if (v.getId() == StringIds.more_button) {
            clickListener.onChannelAction(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventBean.EventType homeMore = EventBean.EventType.lpm_home_more;
            EventReporter.onEvent(homeMore.type, homeMore.object, homeMore.name);
        }
    }

    public void setItemClickListener(MoreActionListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ChannelSmallChildTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSmallChildTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

}
