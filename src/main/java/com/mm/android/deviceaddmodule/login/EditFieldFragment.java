/*
 * Collects one line of text and hands it to a DevicePasswordPresenter, which this fragment creates
 * in onViewReady and then acts as the view for. Tapping the next button asks the presenter to
 * validate. The presenter can read the text through getInputText and can answer through the
 * callbacks here: navigate, finish the activity, or post the add event. The views are looked up in
 * initViews and the presenter is made in onViewReady, so both must have run before a tap or a
 * callback arrives.
 */
package com.mm.android.deviceaddmodule.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.DeviceInfoView;
import com.mm.android.deviceaddmodule.contract.Validatable;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DevicePasswordPresenter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

public class EditFieldFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceInfoView {
    TextView nextButton;
    ClearEditText inputEdit;
    /**
     * Typed as Validatable, so the fragment's only call into it is validate.
     */
    Validatable presenter;

    public static EditFieldFragment newInstance() {
        EditFieldFragment fragment = new EditFieldFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onPrevious() {
        DeviceAddNavigator.goPrevious(this);
    }

    @Override
    public String getInputText() {
        // Reads the field on every call instead of caching it, so the value is whatever is typed
        // when the presenter asks.
        return inputEdit.getText().toString();
    }

    @Override
    public void finishActivity() {
        // getActivity returns null once the fragment is detached, and then nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSkip() {
        DeviceAddNavigator.skipField(this);
    }

    @Override
    public void openPermissionRequest() {
        // Sent to the navigator as a fixed step id, the same one SetPasswordFragment uses.
        DeviceAddNavigator.goToStep(this, 1002);
    }

    @Override
    public void showStep(int stepId) {
        DeviceAddNavigator.goToStep(this, stepId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeviceAddIds.tv_field_next) {
            presenter.validate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(DeviceAddLayouts.fragment_edit_field, container, false);
        return rootView;
    }

    /**
     * Created when the fragment is constructed, so its callbacks run on that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    public void postAddEvent() {
        hideSoftInput();
        // Posted with a short delay, once the soft keyboard is gone
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 100 ms delay the view may be gone, and then the event is dropped so it
                // is not posted for a screen that no longer exists.
                if (!isViewDestroyed()) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_ACTION));
                }
            }
        }, 100);
    }

    @Override
    protected void onViewReady() {
        presenter = new DevicePasswordPresenter(this);
    }

    @Override
    protected void initViews(View rootView) {
        nextButton = rootView.findViewById(DeviceAddIds.tv_field_next);
        inputEdit = rootView.findViewById(DeviceAddIds.et_field_input);
        nextButton.setOnClickListener(this);
    }
}
