package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

/**
 * Shows a progress animation while snap keys are generated or reset, then finishes the host
 * activity. Success returns RESULT_OK with data; cancel and an invalid code return 2.
 */
public class SnapKeyGenerateFragment2 extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    public ImageView progressImage;
    public TextView statusText;
    private RelativeLayout resultLayout;
    private RelativeLayout loadingLayout;
    private Button cancelButton;

    private GenerateSnapKeyParam requestParam;

    private boolean isReset;
    private String deviceId;
    private String snapKeyInfoId;
    private ErrorHandler callback = new ErrorHandler() {

        @Override
        public void handleError(Message msg) {
            // The reply can arrive after the fragment is detached; it is then dropped without
            // touching the activity.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                SmartLockSnapKeyInfo snapInfo = (SmartLockSnapKeyInfo) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("SNAP_KEY_INFO", snapInfo);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                int errorCode = msg.arg1;
                // Error 23030 shows the invalid-code message and closes with result 2, the same
                // code as cancel.
                if (errorCode == 23030) {
                    showToastResource(StringRes.snap_key_invalid_valid_code);
                    getActivity().setResult(2);
                    getActivity().finish();
                } else {
                    // Other errors keep the screen open. The title bar, hidden while loading, and
                    // the result layout are shown so the user can leave.
                    showToast5(ErrorCodeHelper.getErrorMessage(errorCode, getActivity()));
                    titleBar.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    private void requestSnapKeys(GenerateSnapKeyParam param) {
        ((ProviderLocator) null).getChannelProvider().generateSnapKeys(param, callback);
    }

    /**
     * Only keys that are present overwrite the fields, so isReset stays false and deviceId null
     * otherwise. Both factories set arguments, so getArguments() is not null here.
     */
    private void readArguments() {
        Bundle arguments = getArguments();

        if (arguments.containsKey("IS_SNAP_KEYS_RESET")) {
            isReset = arguments.getBoolean("IS_SNAP_KEYS_RESET", false);
        }

        if (arguments.containsKey("device_id")) {
            deviceId = arguments.getString("device_id");
        }
    }

    private void setupViews() {
        // 设置标题栏
        titleBar.initView(DrawableRes.title_back_icon, 0, StringRes.snap_key_generate_title);
        titleBar.setOnTitleClickListener(this);
        // Hidden while loading, so the title cannot be used to leave mid-request; it is shown
        // again only on error.
        titleBar.setVisibility(View.GONE);
        // 设置状态文字
        statusText.setText(isReset ? StringRes.snap_key_resetting : StringRes.snap_key_generating);

        // 启动动画
        progressImage.setImageResource(DrawableRes.snap_key_progress_anim);
        // The cast needs snap_key_progress_anim to be an animation drawable.
        AnimationDrawable drawable = (AnimationDrawable) progressImage.getDrawable();
        drawable.start();
    }

    /**
     * Generate mode stores no device id or info id.
     */
    public static SnapKeyGenerateFragment2 newInstance(GenerateSnapKeyParam param) {
        SnapKeyGenerateFragment2 f = new SnapKeyGenerateFragment2();
        Bundle arguments = new Bundle();
        arguments.putSerializable("SNAP_KEY_REQUEST_PARAM", param);
        arguments.putBoolean("IS_SNAP_KEYS_RESET", false);
        f.setArguments(arguments);
        return f;
    }

    /**
     * Reset mode stores no request param.
     */
    public static SnapKeyGenerateFragment2 newResetInstance(String snapInfoId, String deviceId) {
        SnapKeyGenerateFragment2 f = new SnapKeyGenerateFragment2();
        Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        arguments.putString("SNAP_KEY_INFO_ID", snapInfoId);
        arguments.putBoolean("IS_SNAP_KEYS_RESET", true);
        f.setArguments(arguments);
        return f;
    }

    /**
     * isReset was read in onCreate. If a key is missing, the null field is passed on as is.
     */
    private void startRequest() {
        Bundle bundle = getArguments();
        if (isReset) {
            if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
                snapKeyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
            }
            requestResetSnapKey(deviceId, "snapkey", snapKeyInfoId);
        } else {
            if (bundle.containsKey("SNAP_KEY_REQUEST_PARAM")) {
                requestParam = (GenerateSnapKeyParam) bundle.getSerializable(
                        "SNAP_KEY_REQUEST_PARAM");
            }
            requestSnapKeys(requestParam);
        }
    }

    private void bindViews(View v) {
        titleBar = v.findViewById(IdRes.snap_key_title);
        progressImage = v.findViewById(IdRes.snap_key_progress);
        statusText = v.findViewById(IdRes.snap_key_status);
        loadingLayout = v.findViewById(IdRes.snap_key_loading_layout);
        resultLayout = v.findViewById(IdRes.snap_key_result_layout);
        cancelButton = v.findViewById(IdRes.snap_key_result_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(2);
                getActivity().finish();
            }
        });
    }

    private void requestResetSnapKey(String deviceId, String snapkey, final String snapKeyInfoId) {
        ((ProviderLocator) null).getChannelProvider().resetSnapKey(deviceId, snapkey, snapKeyInfoId,
                new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    // Unboxing needs msg.obj to be a non-null Boolean.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        Intent intent = new Intent();
                        intent.putExtra("SNAP_KEY_INFO_ID", snapKeyInfoId);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    } else {
                        showToastResource(isReset ? StringRes.snap_key_reset_failed : StringRes.snap_key_generate_failed);
                    }
                } else {
                    int errorCode = msg.arg1;
                    showToast5(((ErrorCodeHelper) null).getErrorMessage(errorCode, getActivity()));
                }
                // The activity closes in every case. On a false result or an error it keeps
                // RESULT_CANCELED unless a result was set earlier.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 closes with result 2, the same as back after loading.
            case 0:
                getActivity().setResult(2);
                getActivity().finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isInterceptingBack() {
        // Back is always consumed. While loading it does nothing, so a running request cannot be
        // left; afterwards it closes with result 2.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            getActivity().setResult(2);
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because setupViews picks the status text from isReset.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_snap_key_generate, container, false);
        bindViews(root);
        setupViews();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once views exist, because its callbacks change their visibility.
        startRequest();
    }
}
