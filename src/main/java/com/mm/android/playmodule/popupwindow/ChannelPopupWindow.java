/*
 * Builds a popup list of channels from every cached device, dropping channels whose device the
 * device-module helper reports as filtered, and reports the tapped channel's uuid to a
 * ChannelSelectListener before closing. The constructor, requestChannels and postRefreshEvent each
 * run refreshChannels on BackgroundExecutor. It loads on that thread and posts the list change to
 * the main looper, then the caller posts a FinishCallEvent, which can arrive before the queued
 * update has run. The channels list is shared by the adapter built in initViews and by every
 * refresh.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BasePopupWindow;

import com.mm.android.mobilecommon.base.BackgroundExecutor;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelPopupWindow extends BasePopupWindow {
    private List<DHChannel> channels = new ArrayList();
    private ChannelAdapter channelAdapter;
    private LinearLayout contentLayout;
    private ListView channelListView;
    private ChannelSelectListener channelSelectListener;

    public ChannelPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        View view = LayoutInflater.from(ProviderLocator.getAppProvider().getAppContext()).inflate(LayoutIds.channel_popup_window, null);
        this.setContentView(view);
        // The load is submitted before initViews creates the adapter, which is why refreshChannels
        // null-checks channelAdapter before notifying.
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ChannelPopupWindow.this.refreshChannels();
                EventBus.getDefault().post(new FinishCallEvent("event_message_refresh_channel_list"));
            }
        });
        this.initViews(view, context.getApplicationContext());
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Gathers channels in two passes: first every device's channels, then only those whose owning
     * device is not filtered. Returns null when there are no devices or the devices have no
     * channels, but an empty list when every candidate is filtered out. For example, devices with
     * 3 and 1 channels give 4 candidates, and if the second device is filtered the result holds
     * only the first device's 3 channels.
     */
    private List<DHChannel> loadChannels() {
        List<DHDevice> dhDevices = ProviderLocator.getDeviceCacheManager().getAllDevices();
        List<DHChannel> dhChannels = null;
        List lcChannels;
        if (dhDevices != null && dhDevices.size() > 0) {
            lcChannels = new ArrayList();
            Iterator deviceIterator = dhDevices.iterator();

            while (deviceIterator.hasNext()) {
                DHDevice lcDevice = (DHDevice) deviceIterator.next();
                lcChannels.addAll(lcDevice.getChannels());
            }
        } else {
            lcChannels = null;
        }

        if (lcChannels != null && lcChannels.size() > 0) {
            dhChannels = new ArrayList();
            Iterator iterator = lcChannels.iterator();

            while (iterator.hasNext()) {
                DHChannel lcChannelInfo = (DHChannel) iterator.next();
                // The device is fetched from the cache by the channel's device id for each
                // channel, rather than carried over from the first loop.
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(lcChannelInfo.getDeviceId());
                if (!ProviderLocator.getDeviceModuleHelperProvider().isDeviceFiltered(dhDevice)) {
                    dhChannels.add(lcChannelInfo);
                }
            }
        }

        return dhChannels;
    }

    private void refreshChannels() {
        // Runs on the calling thread, which for every caller shown is a BackgroundExecutor task;
        // only the list mutation is handed to the main thread.
        final List dhChannels = this.loadChannels();
        // The old list is cleared only when the new load has items, so a null or empty result
        // keeps the previous channels. The shared list is changed on the main thread only.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dhChannels != null && dhChannels.size() > 0) {
                    ChannelPopupWindow.this.channels.clear();
                }

                if (dhChannels != null) {
                    ChannelPopupWindow.this.channels.addAll(dhChannels);
                }

                if (ChannelPopupWindow.this.channelAdapter != null) {
                    ChannelPopupWindow.this.channelAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews(View popView, Context context) {
        // Tapping anywhere on the root, outside the content panel, closes the popup.
        popView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelPopupWindow.this.dismiss();
            }
        });
        this.contentLayout = popView.findViewById(PlayModuleResourceIds.channel_content);
        // The empty listener makes the content panel absorb its own taps, so touches on it don't
        // fall through to the root listener above and close the popup.
        this.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.channelListView = popView.findViewById(PlayModuleResourceIds.channel_list);
        this.channelListView.setDivider(new ColorDrawable());
        this.channelListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is used; a null item skips the
                // listener, but the popup still closes.
                DHChannel channelInfo = (DHChannel) ChannelPopupWindow.this.channelAdapter.getItem(position);
                if (ChannelPopupWindow.this.channelSelectListener != null && channelInfo != null) {
                    ChannelPopupWindow.this.channelSelectListener.onChannelSelected(channelInfo.getUuid());
                }

                ChannelPopupWindow.this.dismiss();
            }
        });
        // This divider replaces the plain one set above, with a height of one pixel.
        this.channelListView.setDivider(context.getResources().getDrawable(DrawableIds.channel_list_divider));
        this.channelListView.setDividerHeight(1);
        if (this.channels == null) {
            this.channels = new ArrayList();
        }

        this.channelAdapter = new ChannelAdapter(LayoutIds.channel_list_item, this.channels, context);
        this.channelListView.setAdapter(this.channelAdapter);
    }

    public ChannelAdapter getChannelAdapter() {
        return this.channelAdapter;
    }

    /**
     * Rebinds the adapter to the current channels list under a lock on this window. It creates the
     * adapter first if none exists, then uses setData when the adapter already shows items and
     * addData when it is empty, and always finishes with notifyDataSetChanged. The context is used
     * only when the adapter has to be created.
     */
    public void updateAdapter(Context context) {
        synchronized (this) {
            if (this.channelAdapter == null) {
                this.channelAdapter = new ChannelAdapter(LayoutIds.channel_list_item, this.channels, context);
                this.channelListView.setAdapter(this.channelAdapter);
            }

            if (this.channelAdapter.getCount() > 0) {
                this.channelAdapter.setData(this.channels);
            } else {
                this.channelAdapter.addData(this.channels);
            }

            this.channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike postRefreshEvent, this reloads only when the list is still empty, so a popup that
     * already holds channels keeps them and no event is posted. The emptiness check runs on the
     * background thread.
     */
    public void requestChannels(Context context) {
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (ChannelPopupWindow.this.channels == null || ChannelPopupWindow.this.channels.size() <= 0) {
                    ChannelPopupWindow.this.refreshChannels();
                    EventBus.getDefault().post(new FinishCallEvent("event_message_refresh_channel_list"));
                }
            }
        });
    }

    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    public void setPopupLayout(int w, int h, int gravity) {
        // The cast requires the content panel's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here. Calling update() makes a popup that is already showing
        // apply the new size and gravity.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.contentLayout.getLayoutParams();
        params.width = w;
        params.height = h;
        params.gravity = gravity;
        this.contentLayout.setLayoutParams(params);
        this.update();
    }

    /**
     * Reloads unconditionally, then posts the same FinishCallEvent as the constructor.
     */
    public void postRefreshEvent(Context context) {
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ChannelPopupWindow.this.refreshChannels();
                EventBus.getDefault().post(new FinishCallEvent("event_message_refresh_channel_list"));
            }
        });
    }

    /**
     * Receives the uuid of the tapped channel, called before the popup dismisses.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(String channelUuid);
    }
}
