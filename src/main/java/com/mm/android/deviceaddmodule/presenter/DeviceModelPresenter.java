/*
 * Drives the device-model selection screen by asking DeviceAddManager for data through
 * ErrorHandler callbacks and telling a weakly held DeviceModelView what to show. queryDeviceModels
 * requests device info for the current serial. On success, checkDeviceType looks for cached
 * introduction info and fetches it when absent, and then applyDeviceType picks the next page.
 * checkModels checks model image infos and falls back to loadModelList when nothing came back or
 * error 9 is reported. Successful results reach handleModelList, which flattens the grouped models
 * into the shared deviceModels list or fills placeholders. Each callback does nothing once the
 * view is gone or no longer alive.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.DeviceModelView;
import com.mm.android.deviceaddmodule.contract.ModelListPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;

import app.resource.ErrorCodeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceModelPresenter implements ModelListPresenter {
    /**
     * Created lazily and cleared at the start of each handleModelList, so it holds only the latest
     * result.
     */
    private List<DeviceTypeInfo.DeviceModelInfo> deviceModels;
    /**
     * Weak so a pending callback does not keep a closed view reachable; queryDeviceModels,
     * checkModels and loadModelList call get() without a null check, so they need the view to
     * still be present.
     */
    WeakReference<DeviceModelView> viewRef;

    public DeviceModelPresenter(DeviceModelView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void queryDeviceModels(final String deviceType) {
        // On success the dialog stays up through the whole check chain and is cancelled only in
        // applyDeviceType or an error branch.
        viewRef.get().showProgressDialog();
        String deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }

                // what 1 continues the chain; otherwise arg1 carries the error code, with
                // DEVICE_NOT_EXIST getting its own screen and any other code a mapped toast.
                if (message.what == 1) {
                    checkDeviceType(deviceType);
                } else if (message.arg1 == ScanPresenter.DEVICE_NOT_EXIST) {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showDeviceNotFound();
                } else {
                    viewRef.get().cancelProgressDialog();
                    viewRef.get().showToast(ErrorCodeHelper.getErrorTip(message.arg1));
                }
            }
        };
        // The device serial comes from the shared add info, and the other string arguments are
        // passed empty.
        DeviceAddManager.getInstance().requestDeviceInfo(deviceSn, "", deviceType, "", callback);
    }

    /**
     * A cached introduction goes straight to applyDeviceType; otherwise fetchDeviceType is called
     * first.
     */
    public void checkDeviceType(final String deviceType) {
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }

                DevIntroductionInfo introductionInfo = null;

                // obj is read only on what 1; any other message, or a null obj, counts as a cache
                // miss.
                if (message.what == 1) {
                    introductionInfo = (DevIntroductionInfo) message.obj;
                }

                if (introductionInfo != null) {
                    applyDeviceType(deviceType);
                } else {
                    fetchDeviceType(deviceType);
                }
            }
        };
        DeviceAddManager.getInstance().getCachedIntroductionInfo(deviceType, callback);
    }

    private void fetchDeviceType(final String deviceType) {
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                // The condition reduces to the view being present and alive, and the type is then
                // applied whatever the fetch returned, so a failed fetch still advances the
                // screen.
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    applyDeviceType(deviceType);
                }
            }
        };
        DeviceAddManager.getInstance().fetchIntroductionInfo(deviceType, callback);
    }

    private void applyDeviceType(String deviceType) {
        viewRef.get().cancelProgressDialog();

        // Only the exact string "IPC Other" goes to the next page; every other type opens the
        // config page with false.
        if (deviceType.equals("IPC Other")) {
            viewRef.get().showNextPage();
        } else {
            viewRef.get().showConfigPage(false);
        }
    }

    @Override
    public void checkModels() {
        viewRef.get().showProgressDialog();

        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }

                // Case 1 with arg1 0 shows the returned list. With a nonzero arg1, a null obj
                // triggers loadModelList and a non-null obj only closes the dialog.
                switch (message.what) {
                    case 1:
                        if (message.arg1 == 0) {
                            viewRef.get().cancelProgressDialog();
                            handleModelList(message);
                        } else {
                            DeviceTypeInfo typeInfo = (DeviceTypeInfo) message.obj;
                            if (typeInfo == null) {
                                loadModelList();
                            } else {
                                viewRef.get().cancelProgressDialog();
                            }
                        }
                        break;
                    case 2:
                        // Error 9 falls back to requesting the full model list
                        if (9 == message.arg1) {
                            loadModelList();
                            break;
                        }
                        // fall through
                    default:
                        // Reached for case 2 with any code other than 9 and for any other what:
                        // failure is reported with code 500 and the current request id, then a
                        // toast is shown.
                        viewRef.get().cancelProgressDialog();
                        DeviceAddHelper.reportRequestResult(false, 500, "deviceModelImageInfosCheck", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                        viewRef.get().showToast(DeviceAddStrings.requestFailedTip);
                }
            }
        };
        DeviceAddManager.getInstance().checkModelImageInfos(callback);
    }

    private void loadModelList() {
        // The dialog is shown again even when checkModels already showed it.
        viewRef.get().showProgressDialog();
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (viewRef.get() == null || (viewRef.get() != null && !viewRef.get().isViewAlive())) {
                    return;
                }

                // Cancelled before branching so both success and failure close the dialog.
                viewRef.get().cancelProgressDialog();
                switch (message.what) {
                    case 1:
                        handleModelList(message);
                        break;
                    default:
                        DeviceAddHelper.reportRequestResult(false, 500, "deviceModelImageInfosGetByLanguage", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                        viewRef.get().showToast(DeviceAddStrings.requestFailedTip);
                        break;
                }
            }
        };
        DeviceAddManager.getInstance().getModelImageInfos(callback);
    }

    private void handleModelList(Message message) {
        if (deviceModels == null) {
            deviceModels = new ArrayList<>();
        }
        // Cleared so that repeated loads replace the list instead of appending to it.
        deviceModels.clear();
        DeviceTypeInfo typeInfo = (DeviceTypeInfo) message.obj;
        if (typeInfo == null) {
            // A null payload shows placeholders; addDefaultModels calls showModelList itself,
            // hence the early return.
            addDefaultModels();
            return;
        }
        LinkedHashMap<String, List<DeviceTypeInfo.DeviceModelInfo>> map = typeInfo.getModelMap();
        // LinkedHashMap iteration keeps insertion order, so a map of NVR to [a, b] and IPC to [c]
        // gives [a, b, c].
        for (String types : map.keySet()) {
            deviceModels.addAll(map.get(types));
        }
        // An empty flattened list is treated like a failed request: it is reported and a toast is
        // shown.
        if (null != deviceModels && deviceModels.size() > 0) {
            viewRef.get().showModelList(deviceModels);
        } else {
            DeviceAddHelper.reportRequestResult(false, 500, "deviceModelImageInfosGetByLanguage", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
            viewRef.get().showToast(DeviceAddStrings.requestFailedTip);
        }
    }

    @Override
    public void clearCache() {
        DeviceAddManager.getInstance().getDeviceAddInfo().clearCache();
    }

    // Fills placeholder NVR and IPC models; the last entry of each type is the "other" item
    public void addDefaultModels() {
        // Each type gets 15 entries, 30 in all: i 1 gives "1234561NVR", i 14 gives "12345614NVR",
        // and i 15 gets the localized other name and the more-devices icon.
        int defaultType = 15;
        for (int i = 1; i <= defaultType; i++) {
            String SN = "123456" + i;
            DeviceTypeInfo.DeviceModelInfo model = new DeviceTypeInfo.DeviceModelInfo();
            model.setDeviceType("NVR");
            if (i == defaultType) {
                // Needs the view still present, since its context supplies the resources.
                model.setDeviceModelName(viewRef.get().getSafeContext().getResources().getString(DeviceAddStrings.otherModelName));
                model.setDeviceImageURI("drawable://" + DeviceAddDrawables.moreDevicesIcon);
            } else {
                model.setDeviceModelName(SN + "NVR");
                model.setDeviceImageURI("drawable://" + DeviceAddDrawables.defaultModelIcon);
            }
            deviceModels.add(model);
        }

        // Same pattern for IPC, run after the NVR loop so all NVR entries come first.
        for (int i = 1; i <= defaultType; i++) {
            String SN = "123456" + i;
            DeviceTypeInfo.DeviceModelInfo model = new DeviceTypeInfo.DeviceModelInfo();
            model.setDeviceType("IPC");
            if (i == defaultType) {
                model.setDeviceModelName(viewRef.get().getSafeContext().getResources().getString(DeviceAddStrings.otherModelName));
                model.setDeviceImageURI("drawable://" + DeviceAddDrawables.moreDevicesIcon);
            } else {
                model.setDeviceModelName(SN + "IPC");
                model.setDeviceImageURI("drawable://" + DeviceAddDrawables.defaultModelIcon);
            }
            deviceModels.add(model);
        }

        // The dialog is not cancelled here; both callers of handleModelList cancel it before
        // calling.
        viewRef.get().showModelList(deviceModels);
    }
}
