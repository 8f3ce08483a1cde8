/*
 * Loads the key list of the accessory taken from the intent on a background BusinessRunnable and
 * keeps it in the flat list keys. showKeys groups those keys by type for the view and fills
 * groupedKeys in the same order, and onKeyItemClick uses groupedKeys to turn tapped positions back
 * into ApKeyInfo objects. handleIntent or dispatchIntentData must set ap before loadKeyList;
 * otherwise the list is only shown as empty. setKeyRange, onKeyRenamed and clearKey change the
 * stored keys or the filter and then redraw without a new request.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ApKeyView;
import com.mm.android.devicemodule.contract.IntentListView;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyInfoAdapter;
import com.mm.android.devicemodule.devicemanager.entity.KeyGroup;
import com.mm.android.devicemodule.devicemanager.entity.KeyGroupImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;

import java.util.ArrayList;
import java.util.List;

import app.provider.ProviderLocator;

/**
 * The keys (passwords, cards, fingerprints) of a smart-lock accessory ("DHAP_INFO"), grouped by
 * key type in that order; empty groups are left out. Tapping a key opens the rename screen with
 * DHAP_INFO and AP_KEY_INFO; a renamed key comes back through onKeyRenamed.
 */
public class ApKeyPresenter<T extends IntentListView> extends BasePresenter<T> implements ApKeyView {

    /**
     * Passed as the last argument of listApKeys.
     */
    private static final int TIMEOUT = 15000;

    private DHAp ap;
    private final List<ApKeyInfo> keys = new ArrayList<>();
    /**
     * Holds one list per group that is shown, in the same order as the KeyGroup list given to
     * showKeyGroups, so a tapped group position is also an index into this list.
     */
    private final List<List<ApKeyInfo>> groupedKeys = new ArrayList<>();
    /**
     * Together with maxKeyId these are sentinels that turn the id filter off until setKeyRange
     * replaces them.
     */
    private int minKeyId = Integer.MIN_VALUE;
    private int maxKeyId = Integer.MAX_VALUE;

    public ApKeyPresenter(T view) {
        super(view);
    }

    /**
     * Returns null when the view has been collected or is no longer active, and every caller then
     * returns without touching the UI.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The instanceof test also rejects a missing extra, and an extra of another type leaves
        // the earlier ap unchanged.
        if (intent != null && intent.getSerializableExtra("DHAP_INFO") instanceof DHAp) {
            ap = (DHAp) intent.getSerializableExtra("DHAP_INFO");
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void loadKeyList() {
        T v = getView();
        if (v == null) {
            return;
        }
        if (ap == null) {
            v.showEmptyView();
            return;
        }
        v.showLoading(true);
        // The ids are read on the calling thread, so execute works with fixed values even if ap is
        // replaced while the request runs.
        final String deviceId = ap.getDeviceId();
        final String apId = ap.getApId();
        // The handler is bound to the main looper, so handleMessage runs on the UI thread; it
        // looks the view up again because the screen may have closed during the request.
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.showLoading(false);
                // A what of 1 means success: the old keys are replaced, and a null result leaves
                // the list empty, which showKeys then shows as the empty view.
                if (msg.what == 1) {
                    keys.clear();
                    if (msg.obj != null) {
                        keys.addAll((List<ApKeyInfo>) msg.obj);
                    }
                    showKeys();
                } else {
                    // The error code travels in arg1.
                    v.showError(msg.arg1);
                    v.showEmptyView();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                List<ApKeyInfo> result = ProviderLocator.getSaasProvider().listApKeys(deviceId, apId, TIMEOUT);
                AlarmSoundPresenter.sendResult(getHandler(), result);
            }
        };
    }

    private void showKeys() {
        T v = getView();
        if (v == null) {
            return;
        }
        Context context = v.getContext2();
        groupedKeys.clear();
        List<KeyGroup> groups = new ArrayList<>();
        // Looping over the enum values fixes the group order to the order in which KeyType
        // declares its constants; each type scans all the keys again.
        for (DHDevice.KeyType type : DHDevice.KeyType.values()) {
            List<ApKeyInfo> ofType = new ArrayList<>();
            for (ApKeyInfo key : keys) {
                // Null keys are skipped, and a key with no type is put in the password group.
                if (key != null && (key.getType() == type || (key.getType() == null && type == DHDevice.KeyType.password))
                        && inRange(key)) {
                    ofType.add(key);
                }
            }
            // Types with no keys are skipped, so group positions count only the groups that are
            // shown.
            if (ofType.isEmpty()) {
                continue;
            }
            KeyGroupImpl group = new KeyGroupImpl();
            // With no context, the enum constant's name becomes the title.
            group.setName(context == null ? type.name() : context.getString(typeName(type)));
            for (ApKeyInfo key : ofType) {
                group.addKey(new ApKeyInfoAdapter(key));
            }
            groups.add(group);
            groupedKeys.add(ofType);
        }
        if (groups.isEmpty()) {
            v.showEmptyView();
        } else {
            v.showKeyGroups(groups);
        }
    }

    private boolean inRange(ApKeyInfo key) {
        // With both sentinels in place every key passes. After setKeyRange(1, 10), the id "5" is
        // shown, "12" is hidden, and "abc" or a null id is shown because parseInt throws
        // NumberFormatException.
        if (minKeyId == Integer.MIN_VALUE && maxKeyId == Integer.MAX_VALUE) {
            return true;
        }
        try {
            int id = Integer.parseInt(key.getKeyId());
            return id >= minKeyId && id <= maxKeyId;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static int typeName(DHDevice.KeyType type) {
        switch (type) {
            case card:
                return StringRes.dev_key_card;
            case fingerPrint:
                return StringRes.dev_key_fingerprint;
            // The default case covers password and any other constant.
            default:
                return StringRes.dev_key_password;
        }
    }

    @Override
    public void onKeyItemClick(int groupPosition, int childPosition) {
        T v = getView();
        // Positions come from the view and are checked against groupedKeys, so a stale or
        // out-of-range tap is ignored.
        if (v == null || groupPosition < 0 || groupPosition >= groupedKeys.size()) {
            return;
        }
        List<ApKeyInfo> group = groupedKeys.get(groupPosition);
        if (childPosition < 0 || childPosition >= group.size()) {
            return;
        }
        // Keys of a shared lock cannot be renamed.
        if (ap != null && ap.isShared()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("DHAP_INFO", ap);
        intent.putExtra("AP_KEY_INFO", group.get(childPosition));
        v.goToRename(intent);
    }

    /** Replaces the key with the same id by the renamed one and redraws the list. */
    @Override
    public void onKeyRenamed(ApKeyInfo info) {
        if (info == null) {
            return;
        }
        // Every key with a matching id is replaced, not only the first one. An info with a null id
        // matches nothing, but the list is still redrawn.
        for (int i = 0; i < keys.size(); i++) {
            ApKeyInfo key = keys.get(i);
            if (key != null && key.getKeyId() != null && key.getKeyId().equals(info.getKeyId())) {
                keys.set(i, info);
            }
        }
        showKeys();
    }

    /** The empty view offers a new attempt: the list is loaded again. */
    @Override
    public void onEmptyViewClick() {
        loadKeyList();
    }

    @Override
    public void setApKey(ApKeyInfo apKeyInfo) {
        onKeyRenamed(apKeyInfo);
    }

    @Override
    public void setKeyRange(int min, int max) {
        // No order is enforced: if min is greater than max, every numeric id fails the test and
        // only non-numeric ids remain.
        minKeyId = min;
        maxKeyId = max;
        showKeys();
    }

    @Override
    public void refreshKey() {
        loadKeyList();
    }

    @Override
    public void clearKey() {
        // Clearing groupedKeys as well makes later taps fall outside the range check until the
        // list is loaded again.
        keys.clear();
        groupedKeys.clear();
        T v = getView();
        if (v != null) {
            v.showEmptyView();
        }
    }
}
