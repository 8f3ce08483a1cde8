/*
 * Loads a channel's motion region through the data source, shows it in the view as a byte mask,
 * and saves the view's edited mask on a worker thread. initArguments must run first, since every
 * load and save uses the ids it reads. savedMask holds the last mask known to match the cloud: a
 * successful load or save sets it, and isRegionChanged compares the view's mask with it. Results
 * come back as messages to main-looper handlers, where what 1 means success.
 */
package com.mm.android.playmodule.previewsetting.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.previewsetting.view.MotionRegionView;
import com.mm.android.playmodule.previewsetting.view.PreviewSettingView;

import app.provider.ProviderLocator;

import java.util.Arrays;

/**
 * Loads and saves a channel's motion detection region. The cloud keeps the region as one number
 * per row whose bits are the row's cells, the first column the highest bit; the view shows it as a
 * byte mask (1 = detect).
 */
public class MotionAreaPresenter<T extends MotionRegionView> extends BasePresenter<T> implements PreviewSettingView {
    /**
     * Passed as the timeout argument of the save call in saveMotionRegion.
     */
    private static final int TIMEOUT = 15000;

    private final PreviewDataSource dataSource = new PreviewDataSourceImpl();
    private String deviceId;
    private String channelId;
    private DHDevice device;
    private DHChannel channel;
    /**
     * Null until a load or save succeeds; the view only ever gets copies, so editing the view
     * never changes this baseline.
     */
    private byte[][] savedMask;

    public MotionAreaPresenter(T view) {
        super(view);
    }

    @Override
    public void initArguments(Bundle arguments) {
        // A null bundle leaves the ids and the cached device and channel as they were.
        if (arguments == null) {
            return;
        }
        deviceId = arguments.getString("device_id");
        channelId = arguments.getString("channel_id");
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    @Override
    public DHDevice getDeviceInfo() {
        return device;
    }

    @Override
    public DHChannel getChannelInfo() {
        return channel;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void loadMotionRegion() {
        // The reply is handled on the main thread and dropped if the view is gone; anything but
        // what 1 with a MotionRegionInfo only hides the progress.
        dataSource.queryMotionRegion(deviceId, channelId, wrapHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = view.get();
                if (v == null) {
                    return;
                }
                v.dismissProgress();
                if (msg.what == 1 && msg.obj instanceof MotionRegionInfo) {
                    savedMask = toMask((MotionRegionInfo) msg.obj);
                    v.showMotionRegions(copy(savedMask));
                    v.setRegionEnabled(true);
                }
            }
        }));
    }

    @Override
    public void saveMotionRegion() {
        T v = view.get();
        if (v == null) {
            return;
        }
        // Copied now, so edits made while the save runs don't change what becomes savedMask on
        // success.
        final byte[][] mask = copy(v.getMotionRegions());
        final String region = encode(mask);
        final Handler handler = wrapHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Only a successful save moves the baseline, so after a failure
                    // isRegionChanged still reports the edits as unsaved.
                    savedMask = mask;
                }
                T current = view.get();
                if (current != null) {
                    current.dismissProgress();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    // the cloud API's member that sends the region (MotionDetectRegionSet)
                    saved = ProviderLocator.getSaasProvider().addUser(deviceId, channelId, region, TIMEOUT);
                } catch (Exception e) {
                    // Any exception counts as a failed save and is sent as message 0.
                    saved = false;
                }
                handler.obtainMessage(saved ? 1 : 0).sendToTarget();
            }
        }).start();
    }

    @Override
    public boolean isRegionChanged() {
        T v = view.get();
        // Before any successful load savedMask is null, so a non-null view mask counts as changed;
        // without a view this is false.
        return v != null && !Arrays.deepEquals(savedMask, v.getMotionRegions());
    }

    @Override
    public boolean isLinkageEnabled() {
        return false;
    }

    @Override
    public void dismissLoading() {
        T v = view.get();
        if (v != null) {
            v.dismissProgress();
        }
    }

    @Override
    public void refreshView() {
        loadMotionRegion();
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Restored state is read with the same keys as the arguments, so it must carry device_id
        // and channel_id.
        initArguments(bundle);
    }

    @Override
    public void destroy() {
        super.destroy();
        dataSource.release();
    }

    private static byte[][] toMask(MotionRegionInfo info) {
        int rows = info.getRow();
        int columns = info.getColumn();
        int[] region = info.getRegion();
        byte[][] mask = new byte[rows][columns];
        // Rows past the end of region, or every row when region is null, stay all zero. With 4
        // columns and region[i] = 10 (binary 1010), shifts 3, 2, 1, 0 give cells 1, 0, 1, 0.
        for (int i = 0; i < rows && region != null && i < region.length; i++) {
            for (int j = 0; j < columns; j++) {
                mask[i][j] = (byte) ((region[i] >> (columns - 1 - j)) & 1);
            }
        }
        return mask;
    }

    private static String encode(byte[][] mask) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < mask.length; i++) {
            int row = 0;
            for (byte cell : mask[i]) {
                // Each cell is shifted in after the earlier ones, so the first column ends as the
                // highest bit: cells 1, 0, 1, 0 give 10, and rows 10 and 3 join as "10,3". Any
                // non-zero cell counts as 1.
                row = (row << 1) | (cell != 0 ? 1 : 0);
            }
            if (i > 0) {
                joined.append(',');
            }
            joined.append(row);
        }
        return joined.toString();
    }

    private static byte[][] copy(byte[][] mask) {
        // Null becomes an empty array and null rows become empty rows; each row is cloned, so the
        // result shares no row with its source.
        if (mask == null) {
            return new byte[0][];
        }
        byte[][] copy = new byte[mask.length][];
        for (int i = 0; i < mask.length; i++) {
            copy[i] = mask[i] == null ? new byte[0] : mask[i].clone();
        }
        return copy;
    }
}
