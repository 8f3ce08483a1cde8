/*
 * Shows a device's storage card panel and keeps it in step with the card status and two size
 * values. initListeners loads the device named in the arguments and calls refreshStorageView,
 * which picks the empty layout or the status view and, for a normal or unrecognised status,
 * schedules requestStorageInfo. The model reports through a WeakHandler into updateStorageSizes,
 * which stores the sizes, updates the view and posts a LocalStorageEvent. onMessageEvent reloads
 * the device for matching events and fetches sizes again after a recovery. Tapping the status view
 * opens the detail page with the stored sizes.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.devicemodule.localstorage.LocalStorageEvent;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class DeviceStorageFragment<F extends DeviceModel> extends BaseManagerFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected CommonTitle title;

    protected LinearLayout emptyLayout;

    protected StorageStatusView storageStatusView;

    protected String deviceId;

    protected DHDevice device;

    /**
     * When true, an abnormal card opens the detail page straight away from refreshStorageView; it
     * is read from the "AUTO_GO_PAGE" argument and also passed on to the detail page.
     */
    protected boolean autoGoPage;

    /**
     * Holds either nothing or exactly two sizes; index 0 is the value posted as
     * "sd_storage_total", and both go to updateSpace and the detail page in this order.
     */
    protected List<Long> storageSizes;

    /**
     * The handler of the latest size request; each requestStorageInfo call replaces it.
     */
    ErrorHandler requestTask;

    /**
     * Created in initViews as a DeviceManagerImpl cast to F; requestStorageInfo fetches the sizes
     * through it.
     */
    protected F model;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutRes.fragment_local_storage, viewGroup, false);
    }

    private void requestStorageInfo(String deviceId) {
        // Each call builds a fresh handler, gives it the fragment through a WeakReference and
        // stores it in requestTask.
        requestTask = new WeakHandler(new WeakReference<DeviceStorageFragment>(this)) {
            @Override
            protected void onPrepare() {
                DeviceStorageFragment.this.reload();
            }

            @Override
            public void onFinish() {
                DeviceStorageFragment.this.showErrorPage();
            }

            @Override
            protected void onHandle(Message message) {
                // what 1 is the success case and carries the size list; any other message changes
                // the view only when its obj is a BusinessException, and is otherwise ignored.
                if (message.what == 1) {
                    DeviceStorageFragment.this.updateStorageSizes((List) message.obj);
                    return;
                }
                Object obj = message.obj;
                if (obj instanceof BusinessException) {
                    // error 12002 keeps showing the device's own card status
                    if (((BusinessException) obj).errorCode == 12002) {
                        storageStatusView.setStorageStatus(device.getSdcardStatus());
                    } else {
                        // Any other error code shows the generic storage error text in place of
                        // the card status.
                        storageStatusView.setStorageStatus(getResources().getString(StringRes.storage_status_error));
                    }
                }
            }
        };
        // The outcome of this request is delivered to the handler built just above.
        this.model.fetchStorageSizes(deviceId, (WeakHandler) this.requestTask);
    }

    private void openStorageDetail() {
        // Both entries stay 0 until sizes have loaded, so a tap before the first request returns
        // sends the range {0, 0}.
        long[] range = new long[2];
        List<Long> list = this.storageSizes;
        if (list != null && list.size() == 2) {
            range[0] = this.storageSizes.get(0).longValue();
            range[1] = this.storageSizes.get(1).longValue();
        }
        DeviceNavigator.showLocalStorageFragment(this, this.deviceId, range, this.autoGoPage);
    }

    private void updateStorageSizes(List<Long> list) {
        // A null list, or one without exactly two entries, is ignored and leaves the earlier sizes
        // and the view unchanged.
        if (list != null && list.size() == 2) {
            // Clearing before addAll replaces the old pair, so the list never grows past two
            // entries.
            this.storageSizes.clear();
            this.storageSizes.addAll(list);
            this.storageStatusView.setStorageStatus(this.device.getSdcardStatus());
            this.storageStatusView.updateSpace(list.get(0).longValue(), list.get(1).longValue());
            // This fragment receives its own event in onMessageEvent. That path refreshes without a
            // size request and only requests again on recoverSuccess, so posting here does not
            // start a request loop.
            LocalStorageEvent localStorageEvent = new LocalStorageEvent(LocalStorageEvent.getStorageUpdate);
            Bundle bundle = new Bundle();
            bundle.putString("device_id", this.device.getDeviceId());
            bundle.putLong("sd_storage_total", list.get(0).longValue());
            localStorageEvent.setBundle(bundle);
            EventBus.getDefault().post(localStorageEvent);
        }
    }

    /**
     * Picks the layout from the card status, compared case-insensitively with the enum names.
     * requestSizes only controls whether a normal card triggers a size request; only initListeners
     * passes true.
     */
    private void refreshStorageView(boolean requestSizes) {
        // Matching ignores case, so both "EMPTY" and "empty" take this branch; a null status
        // matches none of the named states and falls through to the last branch.
        if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(this.device.getSdcardStatus())) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.storageStatusView.setVisibility(View.GONE);
        } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(this.device.getSdcardStatus())) {
            // The detail page cannot be opened by a tap when the device has a shared channel; the
            // two branches below apply the same rule.
            this.storageStatusView.setClickable(!DeviceHelper.hasSharedChannel(this.device));
            this.emptyLayout.setVisibility(View.GONE);
            this.storageStatusView.setVisibility(View.VISIBLE);
            this.storageStatusView.setStorageStatus(this.device.getSdcardStatus());
            // Of all the states, only abnormal jumps to the detail page automatically.
            if (this.autoGoPage) {
                openStorageDetail();
            }
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(this.device.getSdcardStatus())) {
            this.storageStatusView.setClickable(!DeviceHelper.hasSharedChannel(this.device));
            this.emptyLayout.setVisibility(View.GONE);
            this.storageStatusView.setVisibility(View.VISIBLE);
            this.storageStatusView.setStorageStatus(this.device.getSdcardStatus());
        } else {
            this.storageStatusView.setClickable(!DeviceHelper.hasSharedChannel(this.device));
            this.emptyLayout.setVisibility(View.GONE);
            this.storageStatusView.setVisibility(View.VISIBLE);
            if (requestSizes) {
                // The request runs 100 ms later through a Handler bound to the calling thread's
                // looper, not inline.
                new Handler().postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        DeviceStorageFragment.this.requestStorageInfo(DeviceStorageFragment.this.deviceId);
                    }
                }, 100L);
            }
        }
    }

    @Override // com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener
    public void onCommonTitleClick(int id) {
        // Id 0 goes back: it pops the fragment back stack when that has entries, and otherwise
        // closes the hosting activity.
        if (id == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // ClickUtils.isFastDoubleClick filters out a rapid second tap, so the detail page is not
        // opened twice.
        if (view == this.storageStatusView && !ClickUtils.isFastDoubleClick()) {
            openStorageDetail();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // Events can still arrive after the fragment is detached; returning here keeps view and
        // resource calls off a detached fragment.
        if (!isAdded()) {
            return;
        }
        if (messageEvent instanceof LocalStorageEvent) {
            String eventDeviceId = ((LocalStorageEvent) messageEvent).getBundle().getString("device_id");
            // Only events for this fragment's own device are handled; while deviceId is null,
            // every event is ignored.
            if (this.deviceId != null && this.deviceId.equals(eventDeviceId)) {
                DHDevice cachedDevice = ProviderLocator.getDeviceProvider().getDevice(this.deviceId);
                // If the provider no longer has the device, the current device object and view are
                // kept.
                if (cachedDevice != null) {
                    this.device = cachedDevice;
                    refreshStorageView(false);
                }
                if (LocalStorageEvent.recoverSuccess.equalsIgnoreCase(messageEvent.getCode())) {
                    // The status is forced to normal before the size request, so
                    // updateStorageSizes then shows normal. The provider's copy is updated only
                    // when the event bundle's recoverSuccess flag is true.
                    this.device.setSdcardStatus(DHDevice.SdcardStatus.normal.name());
                    if (((LocalStorageEvent) messageEvent).getBundle().getBoolean(LocalStorageEvent.recoverSuccess)) {
                        ProviderLocator.getDeviceProvider().updateSdcardStatus(this.deviceId, this.device.getSdcardStatus());
                    }
                    requestStorageInfo(this.deviceId);
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        // Created before refreshStorageView, so updateStorageSizes and openStorageDetail always
        // have a list to work with.
        this.storageSizes = new ArrayList(2);
        if (getArguments() != null) {
            // A missing id becomes "". That skips the provider lookup and leaves device null, so
            // no view refresh happens.
            this.deviceId = getArguments().getString("device_id", "");
            if (!TextUtils.isEmpty(this.deviceId)) {
                this.device = ProviderLocator.getDeviceProvider().getDevice(this.deviceId);
            }
            // autoGoPage has to be set before refreshStorageView below, because the abnormal
            // branch reads it.
            if (getArguments().containsKey("AUTO_GO_PAGE")) {
                this.autoGoPage = getArguments().getBoolean("AUTO_GO_PAGE");
            }
            if (this.device != null) {
                // refreshStorageView uses emptyLayout and storageStatusView, so initViews must
                // have found them before this runs.
                refreshStorageView(true);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        this.emptyLayout = view.findViewById(IdRes.storage_empty_layout);
        this.storageStatusView = view.findViewById(IdRes.storage_status_view);
        this.storageStatusView.setOnClickListener(this);
        this.model = (F) new DeviceManagerImpl();
    }

    @Override
    protected View findAnchorView(View view) {
        this.title = view.findViewById(IdRes.storage_title);
        this.title.initView(DrawableRes.title_back, 0, StringRes.local_storage_title);
        this.title.setOnTitleClickListener(this);
        return this.title;
    }
}
