/*
 * Shows the state of a single alarm as an icon plus a text line, and for alarm details also a
 * column of its pictures. initExtra creates an AlarmMessagePresenter2 for this fragment and passes
 * it the fragment arguments; onViewCreated then calls loadData, which tells the presenter the
 * container is ready. The presenter answers through the AlarmView show methods, each of which
 * makes the icon visible, picks an icon and sets the text. The status views are bound in initViews
 * through initStatusViews and findViews and must be bound before those callbacks run.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.view.AlarmView;
import app.alarm.view.ContainerView;
import app.message.presenter.AlarmMessagePresenter2;
import lib.core.app.message.ImageRes;
import lib.core.app.message.IdRes;
import lib.core.app.message.LayoutRes;
import lib.core.app.message.MessageResources;

import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

;

public class MessageStatusFragment<T extends ContainerView> extends BaseMvpFragment<T> implements AlarmView {

    protected ImageView statusIcon;
    protected TextView statusText;

    @Override
    public void showAlarmName(String value) {
        // A percent sign is appended before formatting, so a value of "40" fills the format with
        // "40%".
        String alarmName = getResources().getString(MessageResources.alarmNameFormat, value + "%");
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.progressIcon);
        statusText.setText(alarmName);
    }

    @Override
    public void showAlarmTime(String alarmTime) {
        // The text is the fixed alarm time string; the alarmTime argument is not put into it.
        String alarmDetail = getResources().getString(MessageResources.alarmTimeText);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.completeIcon);
        statusText.setText(alarmDetail);
    }

    @Override
    public void showDeviceName(String value) {
        String deviceName = getResources().getString(MessageResources.deviceNameFormat, value + "%");
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.progressIcon);
        statusText.setText(deviceName);
    }

    @Override
    public void showAlarmDetailItem(UniAlarmMessageInfo info) {
        // Time goes on the first line, the title on the second, the remark (if any) below; then
        // the alarm's pictures.
        String alarmDetail = DateUtils.formatTime(info.getTime(), "yyyy-MM-dd HH:mm:ss");
        String alarmState  = info.getTitle();

        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.alarmMessageIcon);
        // The remark adds a third line only when non-empty; a title "Motion" with no remark gives
        // the formatted time and "Motion" on two lines.
        statusText.setText(alarmDetail + "\n" + alarmState + (TextUtils.isEmpty(info.getRemark()) ? "" : "\n" + info.getRemark()));
        // Pictures are appended to this container on each call rather than replacing earlier ones.
        ViewGroup pictures = getView().findViewById(IdRes.alarm_pictures);
        if (info.getPicurlArray() != null) {
            for (String url : info.getPicurlArray()) {
                ImageView picture = new ImageView(getContext());
                // Full width with wrapped height and adjusted bounds lets each picture keep its
                // aspect ratio.
                picture.setAdjustViewBounds(true);
                pictures.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The image loader fetches each URL and sets the bitmap into its view when loaded.
                ImageLoader.getInstance().displayImage(url, picture);
            }
        }
    }

    @Override
    public void showAlarmState(String value) {
        String alarmState = getResources().getString(MessageResources.alarmStateFormat, value + "%");
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.progressIcon);
        statusText.setText(alarmState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.statusFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void initExtra() {
        presenter = (T) new AlarmMessagePresenter2<>(this);
        // Arguments must be set on the fragment before this runs, since the presenter reads them
        // here.
        presenter.handleArguments(getArguments());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(View view) {
        initStatusViews(view);
    }

    /**
     * Subclasses can override this to bind further views after these two.
     */
    protected void findViews(View view) {
        statusIcon = view.findViewById(IdRes.statusImage);
        statusText = view.findViewById(IdRes.statusText);
    }

    protected void initStatusViews(View view) {
        findViews(view);
    }

    protected void loadData() {
        // Starts the presenter's work, which later calls the show methods above.
        presenter.onContainerReady();
    }

    @Override
    public void showAlarmEmpty() {
        // The empty case uses the same progress icon as the name and state texts.
        String alarmEmpty = getResources().getString(MessageResources.alarmEmptyText);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setBackgroundResource(ImageRes.progressIcon);
        statusText.setText(alarmEmpty);
    }

    /** This screen shows the alarm's state only; it has no switch to set. */
    @Override
    public void showSwitchState(boolean on) {
    }

    /** Closes the progress shown while an action ran. */
    @Override
    public void dismissAction() {
        // Only the loading indicator is closed; the status views are left as they are.
        dismissLoading();
    }
}
