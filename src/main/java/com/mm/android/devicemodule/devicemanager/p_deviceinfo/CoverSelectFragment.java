/*
 * Lets the user choose a channel's cover: the automatic cover, uploaded with an empty path, or a
 * custom image from the gallery or camera, cropped to 16:9 and then uploaded. onViewCreated binds
 * the rows in initViews and then runs initData, which reads the channel from the arguments and
 * ticks the row matching its current cover type. Tapping the custom row opens a CoverPopWindow
 * whose callback starts the gallery or camera pick, and takeSuccess feeds the cropped image into
 * uploadCover. uploadCover shows a loading popup, goes back on success and shows a toast on
 * failure; onDestroy releases the DeviceManagerImpl and the popup.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.views.popwindow.CoverPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.LoadingPopWindow;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragment;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class CoverSelectFragment extends TakePhotoFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener, CoverPopWindow.OnCoverSelectListener {
    CommonTitle titleBar;
    CommonItem autoCoverItem;
    CommonItem customCoverItem;
    /**
     * Read from the "CHANNEL_INFO" argument; uploadCover takes the device and channel ids from it.
     */
    DHChannel channelInfo;
    PermissionHelper permissionHelper;
    DeviceManagerImpl deviceModel;
    PopWindowFactory popWindowFactory;
    CoverPopWindow coverPopWindow;
    /**
     * Both the 16:9 aspect and the 480×270 output hold the same ratio: 480/16 = 30 = 270/9.
     */
    CropOptions cropOptions;
    /**
     * Only one loading popup is held at a time, because showLoadingPopup dismisses the old one
     * before creating the next.
     */
    LoadingPopWindow loadingPopup;

    private void dismissLoadingPopup() {
        if(this.loadingPopup != null) {
            this.loadingPopup.dismiss();
        }

    }

    /**
     * Finishes the host activity when it is already finishing or when the back stack is empty,
     * since there is no entry to pop; otherwise pops one entry. Does nothing while the fragment is
     * detached.
     */
    private void goBack() {
        if(this.getFragmentManager() != null && this.getActivity() != null) {
            if(this.getActivity().isFinishing() || this.getFragmentManager().getBackStackEntryCount() <= 0) {
                this.getActivity().finish();
            } else {
                this.getFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Must run after initViews because it ticks the rows bound there. With no arguments or no
     * channel, neither row is ticked.
     */
    private void initData() {
        this.deviceModel = new DeviceManagerImpl();
        this.popWindowFactory = new PopWindowFactory();
        this.permissionHelper = new PermissionHelper(this);
        this.cropOptions = (new CropOptions.Builder()).setAspectX(16).setAspectY(9).setOutputX(480).setOutputY(270).build();
        if(this.getArguments() != null) {
            this.channelInfo = (DHChannel)this.getArguments().getSerializable("CHANNEL_INFO");
            if(this.channelInfo != null) {
                // The pic type is compared case-insensitively with the enum name of auto. Any
                // other value, null included, ticks the custom row.
                if(DHChannel.CoverMode.auto.name().equalsIgnoreCase(this.channelInfo.getPicType())) {
                    this.autoCoverItem.setRightDrawableCheck(true);
                    this.customCoverItem.setRightDrawableCheck(false);
                } else {
                    this.autoCoverItem.setRightDrawableCheck(false);
                    this.customCoverItem.setRightDrawableCheck(true);
                }
            }
        }

    }

    private void initViews(View view) {
        this.titleBar = view.findViewById(IdRes.common_title);
        this.titleBar.initView(DrawableRes.title_back, 0, StringRes.device_cover);
        this.titleBar.setOnTitleClickListener(this);
        this.autoCoverItem = view.findViewById(IdRes.auto_cover_item);
        this.autoCoverItem.setTitle(StringRes.auto_cover);
        this.autoCoverItem.setSubVisible(false);
        this.autoCoverItem.setOnClickListener(this);
        this.customCoverItem = view.findViewById(IdRes.custom_cover_item);
        this.customCoverItem.setTitle(StringRes.custom_cover);
        this.customCoverItem.setOnClickListener(this);
    }

    /**
     * localPath is empty for the automatic cover, and type is a CoverMode name. The result arrives
     * later through the ErrorHandler, so this method returns before the upload ends.
     */
    private void uploadCover(String localPath, String type) {
        this.showLoadingPopup();
        ErrorHandler errorHandler = new ErrorHandler() {
            public void handleError(Message msg) {
                // The reply can arrive after the fragment has left its activity, so the UI is
                // touched only while it is still attached.
                if(CoverSelectFragment.this.isAdded() && CoverSelectFragment.this.getActivity() != null) {
                    CoverSelectFragment.this.dismissLoadingPopup();
                    // Success needs both what == 1 and a non-null obj; what == 1 with a null obj
                    // shows the same failure toast.
                    if(msg.what == 1) {
                        if((String)msg.obj != null) {
                            CoverSelectFragment.this.goBack();
                        } else {
                            Toast.makeText(CoverSelectFragment.this.getActivity(), CoverSelectFragment.this.getText(StringRes.operate_failed), 0).show();
                        }
                    } else {
                        Toast.makeText(CoverSelectFragment.this.getActivity(), CoverSelectFragment.this.getText(StringRes.operate_failed), 0).show();
                    }
                }

            }
        };
        this.deviceModel.setDeviceCover(this.channelInfo.getDeviceId(), this.channelInfo.getChannelId(), localPath, type, errorHandler);
    }

    /**
     * Stores the channel under the same "CHANNEL_INFO" key that initData reads.
     */
    public static CoverSelectFragment newInstance(DHChannel channel) {
        CoverSelectFragment fragment = new CoverSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHANNEL_INFO", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showLoadingPopup() {
        if(this.loadingPopup != null) {
            this.loadingPopup.dismiss();
        }

        // The new popup is anchored to the title bar.
        this.loadingPopup = (LoadingPopWindow)this.popWindowFactory.createLoadingPopWindow(this.getActivity(), this.titleBar);
    }

    public void onCommonTitleClick(int buttonId) {
        if(buttonId == 0) {
            this.goBack();
        }

    }

    /**
     * Does nothing when the image cache path is empty. The gallery opens at once, but the camera
     * opens only from onGranted after the CAMERA permission is given. Either way, the cropped
     * result comes back to takeSuccess.
     */
    public void onCoverTypeSelected(final DeviceConstant.CoverType type) {
        final String savePath = ProviderLocator.getAppProvider().getImageCachePath();
        if(!TextUtils.isEmpty(savePath)) {
            switch(type) {
                case PHOTOALBUM:
                    this.getTakePhoto().pickFromGalleryWithCrop(savePath, this.cropOptions);
                    break;
                case PHOTOGRAPH:
                    this.permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new TaskBase() {
                        public void onGranted() {
                            CoverSelectFragment.this.getTakePhoto().pickFromCaptureWithCrop(savePath, CoverSelectFragment.this.cropOptions);
                        }
                    });
            }

        }
    }

    public void onClick(View v) {
        if(v == this.autoCoverItem) {
            this.uploadCover("", DHChannel.CoverMode.auto.name());
        } else if(v == this.customCoverItem) {
            // A new popup is made on each tap, and this fragment listens for its selection only
            // when the factory returned one.
            this.coverPopWindow = (CoverPopWindow)this.popWindowFactory.createPopWindow(this.getActivity(), PopWindowFactory.PopWindowType.COVER);
            if(this.coverPopWindow != null) {
                this.coverPopWindow.setListener(this);
            }
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_cover_select, container, false);
    }

    /**
     * The model is released and nulled, and any loading popup still showing is closed.
     */
    public void onDestroy() {
        super.onDestroy();
        if(this.deviceModel != null) {
            this.deviceModel.release();
            this.deviceModel = null;
        }

        this.dismissLoadingPopup();
        this.loadingPopup = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        this.initData();
    }

    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        // When the picked image was compressed, the compressed file is uploaded instead of the
        // original.
        String path = image.isCompressed()?image.getCompressPath():image.getOriginalPath();
        this.uploadCover(path, DHChannel.CoverMode.custom.name());
    }
}
