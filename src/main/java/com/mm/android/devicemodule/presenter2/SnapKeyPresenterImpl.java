/*
 * Lists a lock accessory's snap keys and opens the screens that create or show one.
 * dispatchIntentData takes the accessory ids from the intent. load asks AccessRecordManager for
 * the first or next page; on the main-looper handler it replaces the shared keys list with the
 * result and redraws through showKeys. selectItem and the screen callbacks use that same list by
 * position: a new key is pushed on top locally, and other changes reload from the start. Every
 * view call goes through getView, so nothing is drawn once the view is gone or inactive.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.contract.ApSnapView;
import com.mm.android.devicemodule.contract.SnapView;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.AccessRecordManager;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyObtainActivity;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The temporary ("snap") keys of a smart-lock accessory ("DHAP_INFO"), newest first: refresh
 * reloads the first page, loadMore appends the next. New keys are obtained on
 * ApSnapKeyObtainActivity (request 1) for the account's phone, or its email when it has no phone;
 * a key's details, where it can be reset, open on ApSnapKeyDetailActivity (request 2).
 */
public class SnapKeyPresenterImpl<T extends ApSnapView> extends BasePresenter<T> implements SnapView {

    /**
     * Request codes passed to startActivityForClass for the obtain screen and the detail screen
     * respectively.
     */
    private static final int REQUEST_OBTAIN = 1;
    private static final int REQUEST_DETAIL = 2;

    private String deviceId;
    private String apId;
    /**
     * Local copy of the keys on screen; view row positions are indexes into this list, since
     * showKeys builds one item per key in the same order.
     */
    private final List<ApSnapKeyInfo> keys = new ArrayList<>();

    public SnapKeyPresenterImpl(T view) {
        super(view);
    }

    /**
     * Null when the view has been collected or reports itself inactive, so each caller can return
     * early instead of drawing on a dead screen.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // A full DHAp extra wins; otherwise the plain "device_id" and "ap_id" extras are read, the
        // same keys this presenter puts on the intents it starts.
        Object ap = intent.getExtras().getSerializable("DHAP_INFO");
        if (ap instanceof DHAp) {
            deviceId = ((DHAp) ap).getDeviceId();
            apId = ((DHAp) ap).getApId();
        } else {
            deviceId = intent.getStringExtra("device_id");
            apId = intent.getStringExtra("ap_id");
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void refresh() {
        load(true);
    }

    @Override
    public void loadMore() {
        load(false);
    }

    private void load(final boolean fromStart) {
        // The ids are copied before the request starts, so an intent read later cannot change
        // which accessory a running request asks for.
        final String device = deviceId;
        final String ap = apId;
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.stopRefreshing();
                // A what of 1 carries the manager's list, which replaces the local one rather than
                // being appended; any other what shows the error code in arg1. The spinner is
                // stopped on both paths.
                if (msg.what == 1) {
                    keys.clear();
                    if (msg.obj != null) {
                        keys.addAll((List<ApSnapKeyInfo>) msg.obj);
                    }
                    showKeys();
                } else {
                    v.showError(msg.arg1);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // The manager keeps the pages read so far and returns the whole list.
                List<ApSnapKeyInfo> result = fromStart
                        ? AccessRecordManager.getInstance().refreshSnapKeys(device, ap)
                        : AccessRecordManager.getInstance().loadMoreSnapKeys(device, ap);
                // The handler is checked because the runnable may no longer hold one when the
                // request finishes; no message is sent then.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    private void showKeys() {
        T v = getView();
        if (v == null) {
            return;
        }
        // Wraps each key in an ApSnapKeyItem; the empty state shows exactly when there are no
        // keys.
        List<IApSnapKeyItem> items = new ArrayList<>();
        for (ApSnapKeyInfo key : keys) {
            items.add(new ApSnapKeyItem(key));
        }
        v.showSnapKeys(items);
        v.setEmptyVisible(items.isEmpty());
    }

    @Override
    public void obtainSnapKeys() {
        T v = getView();
        if (v == null) {
            return;
        }
        UniUserInfo user = ProviderLocator.getAccountProvider().getUserInfo();
        // The account is the phone when it is non-empty, else the email; with no user it stays the
        // empty string.
        String account = "";
        if (user != null) {
            account = !TextUtils.isEmpty(user.getPhone()) ? user.getPhone() : user.getEmail();
        }
        Intent intent = new Intent();
        intent.putExtra("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        // the code screen sends the account a code for this use, as the lock's snap keys do
        boolean phone = user != null && !TextUtils.isEmpty(user.getPhone());
        intent.putExtra("ACCOUNT_INFO", phone
                ? UniAccountUniversalInfo.createChangePhoneInfo(account, UniAccountUniversalInfo.Usage.GenerateSnapkey)
                : UniAccountUniversalInfo.createChangeEmailInfo(account, UniAccountUniversalInfo.Usage.GenerateSnapkey));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("ap_id", apId);
        v.startActivityForClass(intent, ApSnapKeyObtainActivity.class, REQUEST_OBTAIN);
    }

    @Override
    public void selectItem(int position) {
        T v = getView();
        // Out-of-range positions, for example a tap arriving after keys was cleared, are ignored.
        if (v == null || position < 0 || position >= keys.size()) {
            return;
        }
        ApSnapKeyInfo key = keys.get(position);
        Intent intent = new Intent();
        intent.putExtra("SNAP_KEY_INFO", (IApSnapKeyItem) new ApSnapKeyItem(key));
        // The record id is sent twice, once as text and once in its own type, under two different
        // extra names.
        intent.putExtra("SNAP_KEY_INFO_ID", String.valueOf(key.getSnapKeyRecordId()));
        intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", key.getSnapKeyRecordId());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("ap_id", apId);
        v.startActivityForClass(intent, ApSnapKeyDetailActivity.class, REQUEST_DETAIL);
    }

    /** A key obtained on the obtain screen goes to the top of the list. */
    @Override
    public void onSnapKeyObtained(ApSnapKeyInfo key) {
        // With no key to insert, the list is read again from the start instead.
        if (key == null) {
            refresh();
            return;
        }
        // Inserted locally at index 0 without asking the server, which keeps the newest-first
        // order.
        keys.add(0, key);
        showKeys();
    }

    /** A key was reset on the detail screen: the list is read again. */
    @Override
    public void onSnapKeyReset(long recordId) {
        // The record id is not used; the whole first page is reloaded.
        refresh();
    }

    // SnapView's generic members.

    @Override
    public void setSnapCount(int count) {
    }

    @Override
    public void setApSnapKey(ApSnapKeyInfo apSnapKey) {
        // Takes the same path as a key obtained on the obtain screen.
        onSnapKeyObtained(apSnapKey);
    }

    @Override
    public void clearSnap() {
        // Empties only the local list; the view then shows its empty state.
        keys.clear();
        showKeys();
    }

    @Override
    public void refreshSnap() {
        refresh();
    }

    @Override
    public void showSnap() {
        showKeys();
    }

    @Override
    public void setSnapTime(long time) {
    }
}
