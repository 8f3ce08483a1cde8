/*
 * Password step of device adding. The next button stays disabled until the field holds at least
 * one character, and a tap hands control to a DeviceLoginPresenter through onConfirm. The same tap
 * reports how long the user spent on the screen, counted from onViewCreated. The presenter is
 * created in onViewReady and can answer through the view callbacks here: go next, skip, retry,
 * jump to a step, finish, or post the add event after hiding the keyboard.
 */
package com.mm.android.deviceaddmodule.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ConfirmListener;
import com.mm.android.deviceaddmodule.contract.PasswordInputView;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DeviceLoginPresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

public class SetPasswordFragment extends DeviceAddBaseFragment implements PasswordInputView,View.OnClickListener, ClearEditText.TextChangeListener {
    ClearPasswordEditText passwordEdit;
    TextView nextButton;
    ConfirmListener presenter;
    /**
     * Wall-clock time in milliseconds at which the view was created, used as the start of the
     * input-time report.
     */
    long enterTime;

    public static SetPasswordFragment newInstance(){
        SetPasswordFragment fragment=new SetPasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onPrevious() {
        DeviceAddNavigator.goPrevious(this);
    }

    @Override
    public void onSkip() {
        DeviceAddNavigator.skipPassword(this);
    }

    @Override
    public void onRetry() {
        DeviceAddNavigator.retry(this);
    }

    @Override
    public void finishActivity() {
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void openPermissionRequest() {
        DeviceAddNavigator.goToStep(this, 1002);
    }

    @Override
    public void onNextStep() {
        DeviceAddNavigator.goNext(this);
    }

    @Override
    public void showStep(int stepId) {
        DeviceAddNavigator.goToStep(this, stepId);
    }

    @Override
    public String getPasswordText() {
        // Returns the current field content on each call, which is an empty string when nothing is
        // typed.
        return passwordEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== DeviceAddIds.tv_password_next){
            // Confirmation runs before the report, so the end time is read after onConfirm
            // returns. For example, a view created at 10000 and tapped at 14500 reports both
            // values, a span of 4500 ms.
            presenter.onConfirm();
            EventBean.EventType inputTimeEvent = EventBean.EventType.ad_dicheck_input_time;
            EventReporter.report(inputTimeEvent.type, inputTimeEvent.object, inputTimeEvent.name, enterTime, System.currentTimeMillis());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(DeviceAddLayouts.fragment_set_password,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset each time the view is created, so a recreated view restarts the timing.
        enterTime = System.currentTimeMillis();
    }

    /**
     * Built at construction, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    Handler handler=new Handler();

    @Override
    public void postAddEvent() {
        hideSoftInput();
        // Posted with a short delay, once the soft keyboard is gone
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no braces, only the post is guarded. After the 100 ms delay the post is
                // skipped if the view has been destroyed.
                if(!isViewDestroyed())
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_ACTION));
            }
        },100);
    }

    @Override
    protected void onViewReady() {
        presenter=new DeviceLoginPresenter(this);
    }

    @Override
    protected void initViews(View rootView) {
        // Switches the shared title bar mode while this step's views are being set up.
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        nextButton=rootView.findViewById(DeviceAddIds.tv_password_next);
        passwordEdit=rootView.findViewById(DeviceAddIds.et_password);
        // The visibility toggle is offered for every password mode except 1.
        passwordEdit.setPasswordToggleEnabled(ProviderLocator.getAppProvider().getPasswordMode()!= 1);
        nextButton.setOnClickListener(this);
        // Starts disabled because the field begins empty; onTextChanged turns it on and off from
        // then on.
        ClickUtils.setViewEnabled(false,nextButton);
        passwordEdit.setTextChangeListener(this);
    }

    @Override
    public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        // Only length counts, so a single space already enables the button, and deleting the last
        // character (length 0) disables it again.
        boolean isPasswordOk=s.length()>0;
        ClickUtils.setViewEnabled(isPasswordOk,nextButton);
    }

    /**
     * Only onTextChanged does any work; this method and onAfterTextChanged are here to satisfy the
     * listener interface.
     */
    @Override
    public void onBeforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onAfterTextChanged(EditText view, Editable s) {

    }
}
