package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * State of one settings row, bound to the row's layout (SettingBindingImpl observes the public
 * fields). The setters return the builder so a row can be described in one chain; several names
 * set the same thing (setOn, setChecked and setSwitchOn the switch; setValue, setText, setSummary
 * and setStatusText the status text; setExtras, setBundle and setArguments the extras of the page
 * the row opens).
 */
public class ApItemBuilder {

    public final ObservableBoolean checked = new ObservableBoolean(false);
    public final ObservableField<String> content = new ObservableField<>();
    public final ObservableBoolean enabled = new ObservableBoolean(true);
    public final ObservableField<String> iconUrl = new ObservableField<>();
    public final ObservableBoolean loaded = new ObservableBoolean(true);
    public final ObservableBoolean showArrow = new ObservableBoolean(false);
    public final ObservableBoolean showRedTip = new ObservableBoolean(false);
    public final ObservableField<String> statusText = new ObservableField<>();

    private String title;
    private boolean itemVisible = true;
    private boolean actionVisible;
    private boolean available = true;
    private boolean clickable = true;
    private boolean loadingEnabled;
    private boolean noPermission;
    private boolean shared;
    private boolean readOnly;
    private Bundle extras;
    private Class<?> targetActivity;
    private int requestCode = -1;
    private boolean customLaunch;

    public ApItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ApItemBuilder setTitleText(String title) {
        return setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public ApItemBuilder setVisible(boolean visible) {
        this.itemVisible = visible;
        return this;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public boolean isVisible() {
        return isItemVisible();
    }

    public boolean isIconVisible() {
        return !TextUtils.isEmpty(iconUrl.get());
    }

    public boolean isShowImage() {
        return isIconVisible();
    }

    /**
     * The switch (action) is shown for rows that are on/off settings.
     */
    public ApItemBuilder setActionEnabled(boolean actionEnabled) {
        this.actionVisible = actionEnabled;
        return this;
    }

    public boolean isActionVisible() {
        return actionVisible;
    }

    public ApItemBuilder setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        return this;
    }

    public ApItemBuilder setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        this.enabled.set(!readOnly);
        return this;
    }

    public ApItemBuilder setChecked(boolean checked) {
        return setOn(checked);
    }

    public boolean isChecked() {
        return checked.get();
    }

    public ApItemBuilder setOn(boolean on) {
        boolean shown = actionVisible;
        actionVisible = true;
        checked.set(on);
        if (!shown) {
            // the binding reads the switch's visibility with the loaded state: redraw it
            loaded.notifyChange();
        }
        return this;
    }

    public boolean isOn() {
        return isChecked();
    }

    public ApItemBuilder setSwitchOn(boolean on) {
        return setOn(on);
    }

    public boolean isSwitchOn() {
        return isChecked();
    }

    public ApItemBuilder setStatusText(String text) {
        statusText.set(text);
        return this;
    }

    public ApItemBuilder setValue(String value) {
        return setStatusText(value);
    }

    public String getValue() {
        return statusText.get();
    }

    public ApItemBuilder setText(String text) {
        return setStatusText(text);
    }

    public ApItemBuilder setSummary(String summary) {
        return setStatusText(summary);
    }

    public ApItemBuilder setErrorText(String text) {
        return setStatusText(text);
    }

    /**
     * The row's own status text is absent: the layout shows its default status.
     */
    public boolean useDefaultStatus() {
        return TextUtils.isEmpty(statusText.get());
    }

    public ApItemBuilder setDescription(String description) {
        content.set(description);
        return this;
    }

    public String getDescription() {
        return content.get();
    }

    public ApItemBuilder setDescText(String description) {
        return setDescription(description);
    }

    /** The row's second line. */
    public ApItemBuilder setSubtitle(String subtitle) {
        return setDescription(subtitle);
    }

    public ApItemBuilder setSubTitle(String subtitle) {
        return setDescription(subtitle);
    }

    public ApItemBuilder setContent(String text) {
        return setDescription(text);
    }

    public ApItemBuilder setSupported(boolean supported) {
        return setAvailable(supported);
    }

    /**
     * The row opens its page itself (its presenter overrides launchTarget) instead of starting a
     * target activity.
     */
    public ApItemBuilder setCustomLaunch(boolean customLaunch) {
        this.customLaunch = customLaunch;
        return this;
    }

    public ApItemBuilder setImageUrl(String url) {
        iconUrl.set(url);
        return this;
    }

    public ApItemBuilder setHasNew(boolean hasNew) {
        showRedTip.set(hasNew);
        return this;
    }

    public ApItemBuilder setShowArrow(boolean show) {
        showArrow.set(show);
        return this;
    }

    /**
     * The rows' presenters call this through startLoading (true) from their reply handlers'
     * onPrepare, which WeakHandler runs as a reply arrives: true shows the row's status.
     */
    public ApItemBuilder setLoading(boolean done) {
        loaded.set(done);
        return this;
    }

    public boolean isLoaded() {
        return loaded.get();
    }

    public ApItemBuilder setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
        return this;
    }

    public ApItemBuilder setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public boolean isSupported() {
        return available;
    }

    public ApItemBuilder setClickable(boolean clickable) {
        this.clickable = clickable;
        // the row takes taps where it shows its arrow (a row with its own launchTarget has no target page)
        showArrow.set(clickable || targetActivity != null);
        return this;
    }

    public ApItemBuilder setNoPermission(boolean noPermission) {
        this.noPermission = noPermission;
        return this;
    }

    public ApItemBuilder setShared(boolean shared) {
        this.shared = shared;
        return this;
    }

    public ApItemBuilder setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        showArrow.set(targetActivity != null);
        return this;
    }

    public ApItemBuilder setTargetClass(Class<?> targetClass) {
        return setTargetActivity(targetClass);
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public ApItemBuilder setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public ApItemBuilder setBundle(Bundle bundle) {
        return setExtras(bundle);
    }

    public ApItemBuilder setArguments(Bundle arguments) {
        return setExtras(arguments);
    }

    public Bundle getExtras() {
        return extras;
    }

    public Bundle getBundle() {
        return extras;
    }

    public ApItemBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
