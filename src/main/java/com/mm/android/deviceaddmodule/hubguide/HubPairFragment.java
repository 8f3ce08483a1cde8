/*
 * First hub pairing screen. Its content views start hidden, and a HubPairPresenter starts pairing
 * shortly after the activity is created. The presenter fills the page through setIntroduction and
 * reveals it through showContent. Next opens the pair page with 7004, and the action link opens
 * hub pairing help.
 */
package com.mm.android.deviceaddmodule.hubguide;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.contract.ResultCallback;
import com.mm.android.deviceaddmodule.contract.HubPairView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.presenter.HubPairPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubPairFragment extends DeviceAddFormFragment implements HubPairView {

    /**
     * Created in onViewReady; the delayed pairing task relies on it being set by the time it runs.
     */
    ResultCallback presenter;

    Handler handler;

    /**
     * Both values go into the arguments, but this class reads only hub_type_param, which it hands
     * to startPairing.
     */
    public static HubPairFragment newInstance(String deviceParam, String hubTypeParam) {
        HubPairFragment fragment = new HubPairFragment();
        Bundle args = new Bundle();
        args.putString("device_param", deviceParam);
        args.putString("hub_type_param", hubTypeParam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each non-empty argument updates one view: title is loaded as an image URL into icon, desc
     * becomes the title text, and next labels and shows the next button. Empty arguments leave
     * their view as it was.
     */
    @Override
    public void setIntroduction(String title, String desc, String next) {
        if (!TextUtils.isEmpty(desc)) {
            titleText.setText(desc);
        }
        if (!TextUtils.isEmpty(title)) {
            ImageLoader.getInstance().displayImage(title, icon,
                    DeviceImageOptions.getGuideOptions());
        }
        if (!TextUtils.isEmpty(next)) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(next);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairing starts 100 ms later on a Handler bound to the calling thread's looper. It is
        // skipped if the view has been destroyed by then, so the presenter does not start on a
        // page that is gone. Without arguments, pairing never starts.
        if (getArguments() != null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isViewDestroyed()){
                        presenter.startPairing(getArguments().getString("hub_type_param"));
                    }
                }
            }, 100L);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        presenter = new HubPairPresenter(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Everything starts hidden until the presenter calls showContent, and setIntroduction for
        // the next button.
        nextButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigator.startPairPage(this, 7004);
    }

    @Override
    protected void onActionClicked() {
        DeviceAddNavigator.goToHubPairHelp(this);
    }

    @Override
    public void showContent() {
        // nextButton is not touched here; only setIntroduction with a non-empty next reveals it.
        titleText.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initContentView() {
        // initViews runs first so the hiding is done before the presenter exists.
        initViews(rootView);
        onViewReady();
    }
}
