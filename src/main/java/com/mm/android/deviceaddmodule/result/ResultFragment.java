/*
 * Shows the outcome screen of device adding: an image, a title, an optional subtitle, a footer and
 * a call-service action. A ResultPresenter is built in onViewReady from the integer stored under
 * ARG_ERROR_PARAMS, and it receives this fragment as its ConnectStateView, whose methods set the
 * text, the image and whether the image fills the width. The presenter also decides the title mode
 * when the view is created and how the back key behaves. Tapping the hint asks for the CALL_PHONE
 * permission and dials once it is granted, while the action view hands the call to the custom
 * provider.
 */
package com.mm.android.deviceaddmodule.result;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ConnectStatePresenter;
import com.mm.android.deviceaddmodule.contract.ConnectStateView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.presenter.ResultPresenter;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.provider.ProviderLocator;

public class ResultFragment extends DeviceAddBaseFragment implements ConnectStateView, View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the integer that the presenter is initialised
     * with.
     */
    public static String ARG_ERROR_PARAMS = "error_params";
    TextView titleView;
    ImageView imageView;
    TextView subtitleView;
    TextView actionView;
    TextView hintView;
    View footerView;
    ConnectStatePresenter presenter;
    private PermissionHelper permissionRequester;

    public static ResultFragment newInstance(int errorParams) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_PARAMS, errorParams);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enlarges the image to a full-width box 300 dp tall with no top margin, scaled to fit inside.
     * The cast requires the image's parent to be a LinearLayout.
     */
    private void applyImageLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = ClickUtils.dpToPx(requireContext(), 300.0F);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }


    @Override
    public void hideFooter() {
        footerView.setVisibility(View.GONE);

    }



    @Override
    public void hideTitles() {
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
    }

    @Override
    public void showInfo(String title, String imageUrl, boolean isFullImage) {
        if (isFullImage) {
            applyImageLayout();
        }
        // An empty or null URL leaves the image unchanged, and an empty title keeps whatever title
        // the layout already shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getOptions());
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void showInfoByResId(int titleResId, String imageUrl, boolean isFullImage) {
        if (isFullImage) {
            applyImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, DeviceImageOptions.getOptions());
        }
        // Unlike showInfo, this always replaces the title, so a valid string resource id is
        // required.
        titleView.setText(titleResId);
    }



    @Override
    public boolean isInterceptingBack() {
        // Finishing takes priority: the back stack is popped only when the presenter does not ask
        // to finish.
        if (presenter.shouldFinish()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (presenter.shouldIntercept()) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        // shouldIntercept is asked again for the return value. When both checks hold, the activity
        // is finished and true is still returned; when only shouldFinish holds, it returns false.
        return presenter.shouldIntercept();
    }

    @Override
    public void showError(int titleResId, int subtitleResId, String imageUrl, boolean isFullImage) {
        showInfoByResId(titleResId, imageUrl, isFullImage);
        // A value of 0 means there is no subtitle, and the layout's subtitle text stays in place.
        if (subtitleResId != 0) {
            subtitleView.setText(subtitleResId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceAddIds.tv_result_action) {
            ProviderLocator.getDeviceAddCustomProvider().startCall(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(DeviceAddLayouts.fragment_result, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the presenter, so onViewReady must already have assigned it, or this throws a
        // NullPointerException.
        if (presenter.isTitleBlank()) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
    }

    @Override
    protected void onViewReady() {
        presenter = new ResultPresenter(this);
        if (getArguments() != null) {
            // getInt yields 0 when the key is missing. newInstance always puts the key, so init
            // receives the value passed there.
            int error = getArguments().getInt(ARG_ERROR_PARAMS);
            presenter.init(error);
        }

    }

    @Override
    protected void initViews(View rootView) {
        imageView = rootView.findViewById(DeviceAddIds.iv_result_image);
        titleView = rootView.findViewById(DeviceAddIds.tv_result_title);
        subtitleView = rootView.findViewById(DeviceAddIds.tv_result_subtitle);
        actionView = rootView.findViewById(DeviceAddIds.tv_result_action);
        actionView.setOnClickListener(this);
        footerView = rootView.findViewById(DeviceAddIds.ll_result_footer);
        hintView = rootView.findViewById(DeviceAddIds.tv_result_hint);
        // The hint is hidden for password mode 1 and shown for every other mode.
        hintView.setVisibility(ProviderLocator.getAppProvider().getPasswordMode() == 1 ? View.GONE : View.VISIBLE);

        // Calling needs the CALL_PHONE permission, requested on tap
        WifiUtils.setupCallAction(0, DeviceAddStrings.call_service_hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // A new helper bound to this fragment is created on each tap and kept in the
                // field.
                permissionRequester = new PermissionHelper(ResultFragment.this);
                permissionRequester.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new TaskBase() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onPermissionGranted() {
                        // Runs only after CALL_PHONE is granted, which is why the
                        // missing-permission lint warning is suppressed here.
                        WifiUtils.dialPhone(ResultFragment.this);
                    }
                });
            }
        }, hintView);
    }

    @Override
    public Fragment getParent() {
        // Returns the fragment itself as the Fragment behind this view.
        return this;
    }
}
