/*
 * Shows an incoming SOS alarm, plays its sound and lets the user act on it until it is handled,
 * times out or is stopped remotely. A presenter, cast to LongValueView, reads the alarm from the
 * host intent, plays and stops the sound and carries out the buttons' actions. It calls back into
 * this view for titles, text and the timeout. Two flags, timedOut from the delayed handler message
 * and alarmStopped from an event-bus stop event, decide whether buttons act or only show a closing
 * dialog. Every exit path ends in closeAndRefresh, which stops the sound, posts a refresh event
 * carrying the message id and finishes the host. LCConfiguration.sosAlarmShowing is true while the
 * view exists.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.LongValueView;
import com.mm.android.devicemodule.contract.TitleView;
import com.mm.android.devicemodule.presenter2.AlarmPlaybackPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SOSAlarmFragment<T extends LongValueView> extends BaseMvpFragment<T> implements TitleView, CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected CommonTitle title;
    protected TextView subtitleText;
    protected TextView messageText;
    protected TextView actionButton;

    /**
     * Once either flag is set, the alert-off and output buttons only show a dialog that closes the
     * page, and back closes without asking.
     */
    protected boolean timedOut;
    protected boolean alarmStopped;
    protected android.os.Handler timeoutHandler;
    /**
     * The same id is used to post, match and remove the delayed timeout message.
     */
    private final int timeoutMessageId = 0x123;

    @Override
    public void initExtra() {
        // Each later call casts the presenter to LongValueView, so the object built here must
        // implement that interface.
        presenter = (T) new AlarmPlaybackPresenter<>(this);
    }

    @Override
    protected void initListeners() {
        ((LongValueView) presenter).dispatchIntentData(getHostActivity().getIntent());
        ((LongValueView) presenter).playAlarmSound();
        // The intent data is dispatched before the sound starts, so the presenter knows which
        // alarm it is playing; onDestroyView clears this global flag.
        LCConfiguration.sosAlarmShowing = true;
    }

    @Override
    protected void initViews(View view) {
        title = view.findViewById(IdRes.commonTitle);
        title.initView(DrawableRes.sosTitleBack, 0, 0);
        title.setOnTitleClickListener(this);
        subtitleText = view.findViewById(IdRes.alarmSubtitle);
        messageText = view.findViewById(IdRes.alarmMessage);
        actionButton = view.findViewById(IdRes.actionLinkage);
        // The linkage button starts disabled at half opacity until the presenter calls
        // setActionEnabled(true).
        setActionEnabled(false);
        actionButton.setOnClickListener(this);
        view.findViewById(IdRes.actionAlertOff).setOnClickListener(this);
        view.findViewById(IdRes.actionOutput).setOnClickListener(this);
        timeoutHandler = new android.os.Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The alarm was not handled in time
                if (msg.what == timeoutMessageId) {
                    timedOut = true;

                    ((LongValueView) presenter).stopMediaPlayer();
                    // If linkage is already running, only the sound stops and the page stays open;
                    // the flag then makes later button presses show the timeout dialog.
                    if (!((LongValueView) presenter).isLinkageStarted()) {
                        showToastResource(StringRes.alarmTimeoutTitle);
                        closeAndRefresh();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.sosAlarm, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Open dialogs are dismissed with state loss allowed, because the view is already being
        // torn down.
        dismissDialogs();
        ((LongValueView) presenter).stopMediaPlayer();
        LCConfiguration.sosAlarmShowing = false;
        // Removing the pending message keeps the handler from stopping the sound or finishing the
        // host after the view is gone.
        timeoutHandler.removeMessages(timeoutMessageId);
    }

    @Override
    public boolean isInterceptingBack() {
        showExitConfirmDialog();
        // Returns true on every call, so the host activity leaves the back press to this fragment:
        // it shows the confirm dialog or closes the page.
        return true;
    }

    private void showExitConfirmDialog() {
        // After a timeout or a remote stop there is nothing left to confirm, so the page closes at
        // once.
        if (timedOut || alarmStopped) {
            closeAndRefresh();
            return;
        }

        BaseDialogFragment alarmDialog = new MessageDialog.Builder(getHostActivity())
                .setTitle(StringRes.alarmStayOrExitTitle)
                .setMessage(StringRes.alarmStayOrExitMessage)
                .setRightButton(StringRes.alarmStayOrExitExit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int id, boolean isCheckboxChecked) {
                        ((LongValueView) presenter).setAlarmEnabled(false);
                        closeAndRefresh();
                    }
                })
                .setLeftButton(StringRes.commonCancel, null)
                .build();
        if (getHostActivity() != null) {
            alarmDialog.show(getHostActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.actionLinkage) {
            ((LongValueView) presenter).openLinkageOrVideo();
        } else if (viewId == IdRes.actionAlertOff) {
            // The stop check comes first, so when both flags are set the stop dialog wins over the
            // timeout dialog.
            if (alarmStopped) {
                showAlarmDialog(StringRes.alarmStopTitle, StringRes.alarmStopMessage);
            } else if (timedOut) {
                showAlarmDialog(StringRes.alarmTimeoutTitle, StringRes.alarmTimeoutMessage);
            } else {
                ((LongValueView) presenter).setAlarmEnabled(true);
            }
        } else if (viewId == IdRes.actionOutput) {
            if (alarmStopped) {
                showAlarmDialog(StringRes.alarmStopTitle, StringRes.alarmStopMessage);
            } else if (timedOut) {
                showAlarmDialog(StringRes.alarmTimeoutTitle, StringRes.alarmTimeoutMessage);
            } else {
                ((LongValueView) presenter).fetchDeviceState();
            }
        }
    }

    /**
     * Confirming this dialog always closes the page.
     */
    private void showAlarmDialog(int titleId, int messageId) {
        BaseDialogFragment f = new MessageDialog.Builder(getHostActivity())
                .setTitle(titleId)
                .setMessage(messageId)
                .setRightButton(StringRes.commonConfirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int id, boolean isCheckboxChecked) {
                        closeAndRefresh();
                    }
                }
                ).build();
        if (getHostActivity() != null) {
            f.show(getHostActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Title position 0 takes the same path as a back press.
        if (position == 0) {
            showExitConfirmDialog();
        }
    }

    public void dismissDialogs() {
        if (getHostActivity() == null) {
            return;
        }

        // The host is assumed to be a BaseFragmentActivity. Only dialogs that are visible are
        // dismissed.
        List<BaseDialogFragment> fragments = ((BaseFragmentActivity) getHostActivity()).getDialogs();
        if (fragments != null) {
            for (BaseDialogFragment f : fragments) {
                if (f.isVisible()) {
                    f.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void closeAndRefresh() {
        ((LongValueView) presenter).stopMediaPlayer();
        // The event carries the message id so that a listening message page can refresh that
        // entry.
        EventBus.getDefault().post(new FinishCallEvent("event_refresh_sub_message_page", ((LongValueView) presenter).getMessageId()));
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            // The event name is matched case-insensitively against the enum constant's name.
            if (UniAlarmMessageType.sosStopAlarm.name().equalsIgnoreCase(event.getEventName())) {
                alarmStopped = true;
                // This follows the same rule as the timeout: an active linkage keeps the page open
                // and only records the stop.
                if (!((LongValueView) presenter).isLinkageStarted()) {
                    showToastResource(StringRes.alarmStopTitle);
                    closeAndRefresh();
                }

            } else if ("event_message_finish_sos_page".equalsIgnoreCase(event.getEventName())) {
                closeAndRefresh();
            }
        }
    }

    @Override
    public void setSubtitle(String message) {
        subtitleText.setText(message);
    }

    @Override
    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void setActionEnabled(boolean isActionEnabled) {
        actionButton.setEnabled(isActionEnabled);
        // A disabled button is drawn at 0.5 alpha as a visual cue.
        actionButton.setAlpha(isActionEnabled ? 1f : 0.5f);
    }

    @Override
    public void startTimeout(int time) {
        // A negative delay falls back to 1000 ms. For example, startTimeout(-5) fires after one
        // second, while startTimeout(0) fires on the next pass of the message loop.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessageId, time >= 0 ? time : 1000);
    }

    @Override
    public void setTitle(String title) {
        this.title.setTitleTextCenter(title);
    }
}
