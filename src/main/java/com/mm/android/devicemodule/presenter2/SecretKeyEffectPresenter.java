/*
 * Edits when a device key is effective: its daily time window, weekdays, name, hijack alarm, phone
 * and location. dispatchIntentData reads the channel and DevKeyInfo and decides whether senior
 * configuration is available; loadKeyInfo then fetches the SecretKeyInfo, and its success path is
 * what creates beginCalendar and endCalendar through formatEffectTime. The setters,
 * setEffectTimeRange and saveKey therefore need a successful load first, since secretKeyInfo and
 * the calendars stay null until then. saveKey sends a modified clone and adopts it once the model
 * answers, and deleteKey removes the key; on success both finish the view with DevKeyInfo.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.contract.CalendarView;
import com.mm.android.devicemodule.contract.KeyView;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.devicemodule.StringRes;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SecretKeyEffectPresenter<T extends KeyView, F extends DeviceSecurityModel> extends BasePresenter<T> implements CalendarView {

    /**
     * Request callbacks, each cancelled before a new request of the same kind: loadKeyInfo uses
     * saveHandler, saveKey uses periodHandler and deleteKey uses deleteHandler.
     */
    protected ErrorHandler deleteHandler;
    protected ErrorHandler periodHandler;
    protected ErrorHandler saveHandler;

    protected DHChannel channel;
    protected DevKeyInfo devKeyInfo;
    protected SecretKeyInfo secretKeyInfo;

    protected F model;

    /**
     * Hold the time window being edited; created by formatEffectTime and mutated in place by
     * setEffectTimeRange and buildSecretKeyInfo.
     */
    protected Calendar beginCalendar;
    protected Calendar endCalendar;

    /**
     * Set from the channel's seniorConfigure function and forced to false when loading the key
     * fails; controls whether the view is editable.
     */
    protected boolean seniorConfigure = false;
    /**
     * Cleared when a load or delete request returns what 1; otherwise changed only through
     * setLoading.
     */
    protected boolean loading = false;

    public SecretKeyEffectPresenter(T mView) {
        super(mView);
        initModel();
    }

    @Override
    public void setEffectTime(int effectTime) {
        // Writes straight into the loaded secretKeyInfo, so the value is carried into the clone
        // saveKey builds.
        this.secretKeyInfo.setEffectTime(effectTime);
    }

    @Override
    public void deleteKey() {
        if (channel != null && devKeyInfo != null) {
            if (this.deleteHandler != null) {
                this.deleteHandler.cancel();
                this.deleteHandler = null;
            }
            this.deleteHandler = new WeakHandler<T>(this.view) {

                @Override
                protected void onHandle(Message message) {
                    // A what of 1 with a true payload shows a toast, drops secretKeyInfo and
                    // finishes with true; a false payload only clears loading. Any other what
                    // shows the error tip for the code in arg1.
                    if (view.get().isActive()) {
                        if (message.what == 1) {
                            boolean success = (boolean) message.obj;
                            loading = false;
                            if (success) {
                                view.get().showToastById(StringRes.deleteSuccess);
                                SecretKeyEffectPresenter.this.secretKeyInfo = null;
                                view.get().finishWithResult(true, devKeyInfo);
                            }
                        } else {
                            view.get().showToastById(ErrorCodeHelper.getErrorTip(message.arg1));
                        }
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().reload();
                }

                @Override
                public void onFinish() {
                    view.get().showErrorPage();
                }
            };
            this.model.deleteDevKey(channel.getDeviceId(), devKeyInfo.getType().name(), devKeyInfo.getKeyId(), this.deleteHandler);
        }
    }

    @Override
    public int getEffectTime() {
        // Like the setters, this needs secretKeyInfo from a successful load.
        return this.secretKeyInfo.getEffectTime();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // Either extra may be absent, leaving the field null; loadKeyInfo and deleteKey then
            // do nothing.
            this.channel = (DHChannel) extras.getSerializable("DHCHANNEL_INFO");
            this.seniorConfigure = DeviceHelper.isChannelFunctionAvailable(this.channel, DHDevice.Function.seniorConfigure.name());
            this.devKeyInfo = (DevKeyInfo) extras.getSerializable("DEV_KEYS_KEY_INFO");
        }
    }

    @Override
    public void setHijackAlarm(boolean hijackAlarm) {
        this.secretKeyInfo.setbHijackAlarm(hijackAlarm);
    }

    @Override
    public boolean isSeniorConfigure() {
        return this.seniorConfigure;
    }

    protected SecretKeyInfo buildSecretKeyInfo() {
        // Works on a clone so the loaded secretKeyInfo stays unchanged until the model answers the
        // save.
        SecretKeyInfo clone = this.secretKeyInfo.clone();
        clone.setName(this.view.get().getKeyName());
        // Seconds are forced to 59 on the shared calendars, so a window edited to 08:30-18:00 is
        // sent as T083059 and T180059, and later displays show 59 seconds.
        this.beginCalendar.set(Calendar.SECOND, 59);
        this.endCalendar.set(Calendar.SECOND, 59);
        String beginTime = DateUtils.format(this.beginCalendar.getTime(), "'T'HHmmss");
        String endTime = DateUtils.format(this.endCalendar.getTime(), "'T'HHmmss");
        int effectTime = clone.getEffectTime();
        List arrayList = new ArrayList();
        int i;
        // Effect times of 7 or more, or -1, use the weekdays selected in the view; any other value
        // gets all seven periods. Both paths map by ordinal, so Period and PeriodView.Period must
        // keep their constants in the same order.
        if (effectTime >= 7 || effectTime == -1) {
            Iterator it = this.view.get().getSelectedPeriods().iterator();
            while (it.hasNext()) {
                EffectPeriod effectPeriod = new EffectPeriod();
                effectPeriod.setPeriod(Period.values()[((PeriodView.Period) it.next()).ordinal()]);
                effectPeriod.setBeginTime(beginTime);
                effectPeriod.setEndTime(endTime);
                arrayList.add(effectPeriod);
            }
        } else {
            // one period for each of the seven days
            for (i = 0; i < 7; i++) {
                EffectPeriod effectPeriod = new EffectPeriod();
                effectPeriod.setPeriod(Period.values()[i]);
                effectPeriod.setBeginTime(beginTime);
                effectPeriod.setEndTime(endTime);
                arrayList.add(effectPeriod);
            }
        }
        clone.setPeriods(arrayList);
        clone.setbHijackAlarm(this.view.get().isHijackAlarmEnabled());
        clone.setPhone(this.view.get().getPhone());
        clone.setLocation(this.view.get().getLocation());
        return clone;
    }

    protected String formatEffectTime() {
        String beginTime;
        String endTime;
        // Only the first period is read, matching buildSecretKeyInfo, which writes the same window
        // into every period; its times are used only when both are non-empty and pass
        // CryptoUtils.isValidTime.
        if (this.secretKeyInfo.getPeriods().isEmpty() || TextUtils.isEmpty(((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getBeginTime()) || TextUtils.isEmpty(((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getEndTime()) || !CryptoUtils.isValidTime(((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getBeginTime()) || !CryptoUtils.isValidTime(((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getEndTime())) {
            beginTime = "";
            endTime = beginTime;
        } else {
            beginTime = ((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getBeginTime();
            endTime = ((EffectPeriod) this.secretKeyInfo.getPeriods().get(0)).getEndTime();
        }
        // Otherwise the window falls back to the whole day, so the display reads
        // 00:00:00-23:59:59.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            beginTime = "T000000";
            endTime = "T235959";
        }
        Date date = DateUtils.parse(beginTime, "'T'HHmmss");
        // Fresh calendars replace any previous ones, discarding unsaved edits from
        // setEffectTimeRange.
        this.beginCalendar = Calendar.getInstance();
        this.beginCalendar.setTime(date);
        date = DateUtils.parse(endTime, "'T'HHmmss");
        this.endCalendar = Calendar.getInstance();
        this.endCalendar.setTime(date);
        return DateUtils.format(this.beginCalendar.getTime(), "HH:mm:ss") + "-" + DateUtils.format(this.endCalendar.getTime(), "HH:mm:ss");
    }

    protected void initModel() {
        this.model = (F) new AsyncKeyManager();
    }

    @Override
    public Calendar getBeginCalendar() {
        return this.beginCalendar;
    }

    @Override
    public void saveKey() {
        // Without a loaded secretKeyInfo there is nothing to clone, so the call does nothing.
        if (channel != null && secretKeyInfo != null) {
            if (this.periodHandler != null) {
                this.periodHandler.cancel();
                this.periodHandler = null;
            }
            final SecretKeyInfo buildSecretKeyInfo = buildSecretKeyInfo();
            this.periodHandler = new WeakHandler<T>(this.view) {
                @Override
                protected void onHandle(Message message) {
                    if (view.get().isActive()) {
                        // On a what of 1 the built clone becomes the current secretKeyInfo
                        // whatever the payload; only a true payload copies its name and hijack
                        // flag into devKeyInfo and finishes with false. Other results show the
                        // save-failed toast.
                        if (message.what == 1) {
                            boolean success = (boolean) message.obj;
                            secretKeyInfo = buildSecretKeyInfo;
                            if (success) {
                                view.get().showToastById(StringRes.saveSuccess);
                                devKeyInfo.setName(secretKeyInfo.getName());
                                devKeyInfo.setHijackAlarm(secretKeyInfo.isbHijackAlarm());
                                view.get().finishWithResult(false, devKeyInfo);
                            }
                        } else {
                            view.get().showToastById(StringRes.saveFailed);
                        }
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().reload();
                }

                @Override
                public void onFinish() {
                    view.get().showErrorPage();
                }
            };
            this.model.setSecretKey(this.channel.getDeviceId(), buildSecretKeyInfo, this.periodHandler);
        }
    }

    @Override
    public void setEffectTimeRange(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Only hours and minutes change; seconds keep their previous value. After loading T000000,
        // arguments 8, 30, 18, 0 display 08:30:00-18:00:00.
        this.beginCalendar.set(Calendar.HOUR_OF_DAY, beginHour);
        this.beginCalendar.set(Calendar.MINUTE, beginMinute);
        this.endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        this.endCalendar.set(Calendar.MINUTE, endMinute);
        String beginTime = DateUtils.format(this.beginCalendar.getTime(), "HH:mm:ss");
        String endTime = DateUtils.format(this.endCalendar.getTime(), "HH:mm:ss");
        this.view.get().setLocationText(beginTime + "-" + endTime);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void destroy() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        // Besides cancelling, each handler's queued messages and callbacks are removed before the
        // reference is dropped.
        if (this.saveHandler != null) {
            this.saveHandler.cancel();
            this.saveHandler.removeCallbacksAndMessages(null);
            this.saveHandler = null;
        }
        if (this.deleteHandler != null) {
            this.deleteHandler.cancel();
            this.deleteHandler.removeCallbacksAndMessages(null);
            this.deleteHandler = null;
        }
        if (this.periodHandler != null) {
            this.periodHandler.cancel();
            this.periodHandler.removeCallbacksAndMessages(null);
            this.periodHandler = null;
        }
    }

    @Override
    public Calendar getEndCalendar() {
        return this.endCalendar;
    }

    @Override
    public void loadKeyInfo() {
        if (channel != null && devKeyInfo != null) {
            if (this.saveHandler != null) {
                this.saveHandler.cancel();
                this.saveHandler = null;
            }
            // Face keys hide the hijack tip before the request is sent.
            if (DevKeyInfo.DevKeyType.face == devKeyInfo.getType()) {
                view.get().hideHijackTip();
            }
            this.saveHandler = new WeakHandler<T>(this.view) {
                @Override
                protected void onHandle(Message message) {
                    if (view.get().isActive()) {
                        if (message.what == 1) {
                            // Success stores the key, builds the calendars through
                            // formatEffectTime, and converts each period by ordinal to the view's
                            // period type; listeners are bound last, after the view holds the
                            // loaded values.
                            secretKeyInfo = (SecretKeyInfo) message.obj;
                            loading = false;
                            view.get().showKeyInfo(secretKeyInfo);
                            view.get().setLocationText(formatEffectTime());
                            view.get().setEditable(seniorConfigure);
                            List<EffectPeriod> periods = secretKeyInfo.getPeriods();
                            List arrayList = new ArrayList();
                            for (EffectPeriod effectPeriod : periods) {
                                arrayList.add(PeriodView.Period.values()[effectPeriod.getPeriod().ordinal()]);
                            }
                            view.get().showPeriods(arrayList);
                            view.get().bindListeners();
                        } else {
                            // A failed load also disables editing for the rest of the screen,
                            // since seniorConfigure is set again only by dispatchIntentData.
                            seniorConfigure = false;
                            view.get().setEditable(seniorConfigure);
                            view.get().showToastById(ErrorCodeHelper.getErrorTip(message.arg1));
                        }
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().reload();
                }

                @Override
                public void onFinish() {
                    view.get().showErrorPage();
                }
            };
            this.model.getSecretKeyInfo(this.channel.getDeviceId(), this.devKeyInfo.getType().name(), this.devKeyInfo.getKeyId(), this.saveHandler);
        }
    }

    // the end must lie more than ten minutes after the start
    @Override
    public boolean isValidTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        // Both times become minutes since midnight: 08:00 to 08:10 gives 490 - 480 = 10 and is
        // rejected, 08:11 gives 11 and passes, and an end before the start gives a negative
        // difference and fails.
        return (endHour * 60 + endMinute) - (startHour * 60 + startMinute) > 10;
    }
}
