/*
 * Draws the compact title row for a child device: status dot, name, share badge and a more button.
 * bind stores the device, row position and listener, then refreshes the share badge and the name.
 * Only the more button is wired to clicks. It forwards MORE_OPTIONS with the stored position and
 * reports an analytics event. Offline state changes the name's text color instead of its opacity.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import lib.home.device.res.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class DeviceSmallChildTitle extends LinearLayout implements View.OnClickListener {

    protected ImageView statusIcon;
    protected TextView nameText;
    protected ImageView shareIcon;

    protected ImageView moreIcon;

    /**
     * Passed unchanged to the listener when the more button is tapped.
     */
    protected int position = 0;

    protected DHDevice device;
    protected MoreActionListener listener;

    public DeviceSmallChildTitle(Context context) {
        super(context);
        initView(context);
    }

    public DeviceSmallChildTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceSmallChildTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.device_small_child_title, this);
        bindViews();
    }

    private void setDevice(DHDevice device) {
        this.device = device;
    }

    /**
     * Only moreIcon gets this class as its click listener, so onClick never receives taps from the
     * name, status or share views.
     */
    private void bindViews() {
        shareIcon = findViewById(StringIds.share_icon);
        nameText = findViewById(StringIds.name_text);
        moreIcon = findViewById(StringIds.more_icon);
        statusIcon = findViewById(StringIds.status_icon);

        moreIcon.setOnClickListener(this);
    }

    /**
     * The device must be set first, because updateShareIcon and updateName both read it. The
     * listener is replaced on each bind, so a recycled row reports to whichever listener was bound
     * last.
     */
    public void bind(DHDevice device, int position, MoreActionListener listener) {
        setDevice(device);
        setPosition(position);
        setItemClickListener(listener);
        updateShareIcon();
        updateName();
    }

    public void updateName() {
        nameText.setText(device == null ? "" : device.getName());
        // The same offline check drives both the text color and the status dot, so the two always
        // agree. A null device shows an empty name.
        nameText.setTextColor(getResources().getColor(DeviceHelper.isOffline(device) ? ColorIds.text_offline : ColorIds.text_normal));
        statusIcon.setImageResource(DeviceHelper.isOffline(device) ? DrawableIds.status_offline : DrawableIds.status_online);
    }

    public void updateShareIcon() {
        shareIcon.setVisibility(GONE);
        if (device == null) {
            return;
        }
        // Share state comes from the cache entry for channel "0". If nothing is cached, the badge
        // stays hidden.
        DHChannel dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0));
        if (dhChannel == null) {
            return;
        }
        if (dhChannel.isShared() || dhChannel.hasSharedToOthers()) {
            shareIcon.setVisibility(VISIBLE);
            // A channel that is both received and shared to others shows share_received, because
            // isShared is checked first.
            if (dhChannel.isShared()) {
                shareIcon.setImageResource(DrawableIds.share_received);
            } else {
                shareIcon.setImageResource(DrawableIds.share_sent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // With a null listener or a tap that ClickUtils treats as a fast repeat, nothing is
        // forwarded and no event is reported.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == StringIds.more_icon) {
            listener.onChannelAction(position, DeviceHomeHelper.ClickType.MORE_OPTIONS);
            EventBean.EventType type = EventBean.EventType.lpm_home_more;
            EventReporter.onEvent(type.type, type.object, type.name);
        }
    }

    public void setItemClickListener(MoreActionListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
