/*
 * Lets the user pick a country from a shared list, narrow it by typing a name prefix, or fill it
 * in from the device location, then confirm the choice through a save dialog. The text watcher
 * rebuilds a filtered copy of the list, and the adapter is fed either that copy (while the search
 * field has focus) or the full list. A list click or location result updates
 * selectedName/selectedValue and currentCountry, which later drive cancel, save and name-to-code
 * lookup. On save, the register flow returns the picked name and code straight away; otherwise the
 * code is sent through the presenter, and refreshUserInfo returns it. Clicks on the title bar,
 * search field, cancel, clear and location icons all go to the presenter.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.helper.app.geo.location.LocationContract;
import app.location.LocationFetcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.myprofile.adapter.CountryAdapter;
import com.mm.android.easy4ip.me.myprofile.presenter.UserProfilePresenter;
import com.mm.android.easy4ip.me.myprofile.contract.UserProfileView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/app/activity/ModifyCountryActivity")
public class ModifyCountryActivity extends BaseFragmentActivity implements UserProfileView, TextWatcher, LocationContract.LocationCallback {

    private ListView country_listView;
    private CountryAdapter adapter;
    /**
     * While true, list positions refer to filteredList rather than countryList, and text changes
     * feed the adapter the filtered entries.
     */
    private boolean inputFocused = false; // 是否为搜索模式，是--true，否--false
    /**
     * Read from the launching intent. When true, save returns the selection as a result instead of
     * updating the profile, and empty search text still lists every entry.
     */
    private boolean isRegister = false;
    private InputMethodManager inputMethodManager;
    private ClearEditText country_input;
    private TextView cancel_btn;
    private ImageView clearIcon;
    /**
     * Holds the current search matches. It is refilled on every text change, so entries must never
     * be removed from it by reference to countryList.
     */
    private List<Map<String, String>> filteredList;
    /**
     * Static, so it is shared by every instance and reloaded on each onCreate. Each map carries a
     * "name" and a "value" key; entries whose value is "title" are never offered as search
     * matches.
     */
    private static List<Map<String, String>> countryList;
    private CommonTitle titleBar;
    /**
     * Stays null until a non-register save. Both refreshUserInfo and getSelectedCountry return it.
     */
    private String countryCode;
    private String selectedName = "";
    private String selectedValue = "";
    private ProgressDialog progressDialog2;
    private TextView no_country_text;
    private UserProfilePresenter presenter;
    private LinearLayout country_search_layout;
    private TextView location_tv;
    private ProgressBar location_loading_pb;
    private ImageView location_iv;
    private PermissionHelper permissionHelper;  //定位权限
    private LocationFetcher locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_myprofile_country_list);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        titleBar = findViewById(R.id.me_myprofile_country_title);
        country_input = findViewById(R.id.country_input);
        cancel_btn = findViewById(R.id.country_search_cancel);
        country_listView = findViewById(R.id.country_list);
        no_country_text = findViewById(R.id.no_country_text);
        clearIcon = findViewById(R.id.country_clear_drawable);
        country_search_layout = findViewById(R.id.me_country_search_layout);
        location_tv = findViewById(R.id.current_location);
        location_iv = findViewById(R.id.location_iv);
        location_loading_pb = findViewById(R.id.location_loading_pb);
    }

    private void initData() {
        presenter = new UserProfilePresenter(this, this);
        progressDialog2 = new ProgressDialog(this, R.style.mobile_common_custom_dialog);
        progressDialog2.setCanceledOnTouchOutside(false);
        countryList = AppInitializer.getCountryList(this);
        adapter = new CountryAdapter(this, countryList);
        country_listView.setAdapter(adapter);
        titleBar.setRightIcon(R.drawable.selector_common_title_save);
        titleBar.setLeftListener(presenter);
        titleBar.setRightListener(presenter);
        country_input.setOnClickListener(presenter);
        cancel_btn.setOnClickListener(presenter);
        clearIcon.setOnClickListener(presenter);
        location_iv.setOnClickListener(presenter);
        isRegister = getIntent().getBooleanExtra("IS_USER_REGISTER", false);
        // Runs before the text watcher and focus listener are attached, so the setText inside it
        // triggers no filtering and no search mode.
        initSelection();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化过滤列表
        filteredList = new ArrayList<>();
        // Entries are copied one by one into a separate list, so clearing filteredList later
        // leaves countryList intact.
        for (Map<String, String> country : countryList) {
            filteredList.add(country);
        }
        bindListeners();
        country_input.addTextChangedListener(this);
        permissionHelper = new PermissionHelper(this);
        locationHelper = new LocationFetcher(this);
    }

    /**
     * The code comes from the intent, falling back to AppInitializer. It is matched against each
     * entry's "value" ignoring case. For example, "us" matches an entry whose value is "US": that
     * row is selected and its name is shown.
     */
    private void initSelection() {
        String countryCode = getIntent().getStringExtra("ACCOUNT_COUNTRY_CODE");
        if (TextUtils.isEmpty((countryCode))) {
            countryCode = AppInitializer.getCountryCode(this);
        }
        String country = "China"; // 国家名称
        if (!TextUtils.isEmpty(countryCode)) {
            for (int i = 0; i < countryList.size(); i++) {
                if (countryCode.equalsIgnoreCase(countryList.get(i).get("value"))) {
                    country = countryList.get(i).get("name");
                    // 默认选中当前国家
                    country_listView.setSelection(i);
                    adapter.setPosition(i);
                    adapter.setSelectedName(country);
                    break;
                }
            }
        }
        selectedName = country;
        // The raw code is kept even when no entry matched, in which case the name stays "China".
        selectedValue = countryCode;
        country_input.setText(country);
        setCurrentCountry(country);
    }

    /**
     * A confirmed selection makes the field non-focusable, so focusability is restored before
     * requesting focus. Gaining focus then clears the text and enters search mode through the
     * focus listener.
     */
    @Override
    public void openCountrySelect() {
        country_input.setFocusable(true);
        country_input.setFocusableInTouchMode(true);
        country_input.requestFocus();
        inputMethodManager.showSoftInput(country_input, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void clearSearchText() {
        country_input.setText("");// 清空输入框内容
    }

    private void bindListeners() {
        country_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String countryName;
                // This starts as the clicked row. In search mode it is remapped to the same
                // country's index in the full list, because selectedValue is always read from
                // countryList.
                int index = position;
                // Example: with filtered rows Chad, Chile, China, tapping row 2 gives "China". The
                // loop then finds China's index in countryList. That index is parked in
                // pendingPosition because the highlight and scroll are applied in onTextChanged,
                // once search mode has ended.
                if (inputFocused && getInputText().length() != 0) {
                    countryName = filteredList.get(position).get("name");
                    for (int i = 0; i < countryList.size(); i++) {
                        if (countryName.equalsIgnoreCase(countryList.get(i).get("name"))) {
                            pendingPosition = i;
                            adapter.setSelectedName(countryName);
                            index = i;
                            break;
                        }
                    }
                } else {
                    countryName = countryList.get(position).get("name");
                    adapter.setPosition(position);
                    adapter.setSelectedName(countryName);
                }
                selectedName = countryName;
                selectedValue = countryList.get(index).get("value");
                // Making the focused field non-focusable drops its focus, which turns search mode
                // off. The setText that follows therefore refreshes the full list and consumes
                // pendingPosition.
                country_input.setFocusable(false);
                country_input.setText(countryName);
                clearIcon.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(country_input.getWindowToken(), 0); // 隐藏键盘
                // currentCountry is the last confirmed name. cancelSearch restores it, and
                // findCountryCode falls back to it.
                setCurrentCountry(getInputText());
            }
        });

        country_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing the text on focus triggers onTextChanged with empty input after
                // inputFocused is already true.
                if (hasFocus) {
                    inputFocused = true;
                    cancel_btn.setVisibility(View.VISIBLE);
                    country_input.setText(""); // 清空之前的内容
                    country_input.setGravity(Gravity.LEFT | Gravity.CENTER);
                } else {
                    inputFocused = false;
                    cancel_btn.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.GONE);
                    country_input.setGravity(Gravity.CENTER);
                }
            }
        });

        // The keyboard is hidden as soon as the list is dragged. Returning false leaves scrolling
        // and item clicks to the list itself.
        country_listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    inputMethodManager.hideSoftInputFromWindow(country_input.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public void cancelSearch() {
        // Dropping focus first ends search mode, so restoring the confirmed name shows the full
        // list again.
        country_input.setFocusable(false);
        country_input.setText(getCurrentCountry());
        clearIcon.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(country_input.getWindowToken(), 0);
    }

    @Override
    public void onTitleRight() {
        new MessageDialog.Builder(this).setTitle5(R.string.country_or_region)
                .setMessage(R.string.country_or_region_tip)
                .setLeftButton(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checkBoxIsChecked) {
                        dialog.dismiss();
                    }
                }).setRightButton(R.string.common_save, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checkBoxIsChecked) {
                // In the register flow, the stored selection is returned directly and nothing is
                // sent.
                if(isRegister){
                    Intent intent = new Intent();
                    intent.putExtra("ACCOUNT_COUNTRY",selectedName);
                    intent.putExtra("ACCOUNT_COUNTRY_CODE",selectedValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // The code is derived from the visible text, not selectedValue, so a name
                    // typed without tapping a row can still resolve.
                    countryCode = findCountryCode(getInputText());
                    presenter.updateUserInfo(countryCode);
                }
            }
        }).build().show(getSupportFragmentManager(),  null);

    }

    /**
     * Case-insensitive exact name match, and the first match wins. A name that matches none falls
     * back to the last confirmed country, and "CN" when that matches none either.
     */
    private String findCountryCode(String countryName) {
        for (Map<String, String> country : countryList) {
            if (countryName.toLowerCase().equals(country.get("name").toLowerCase())) {
                return country.get("value");
            }
        }
        // Example: with input "Chna" and current country "China", there is no match and the names
        // differ, so the call recurses with "China" and returns its code. The second call's name
        // equals currentCountry, so the recursion goes at most one level deep.
        return countryName.equals(getCurrentCountry()) ? "CN" : findCountryCode(getCurrentCountry());
    }

    private String getInputText() {
        return country_input.getText().toString();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        clearIcon.setVisibility(View.GONE);
        // Outside the register flow, empty text yields no matches. In the register flow, empty
        // text matches every non-title entry, because every name starts with "".
        if (!isRegister && TextUtils.isEmpty(s.toString())) {
            filteredList.clear();
        } else {
            if (!TextUtils.isEmpty(s.toString())) {
                clearIcon.setVisibility(View.VISIBLE);
            }
            filteredList.clear();
            for (Map<String, String> country : countryList) {
                // Prefix match ignoring case: "ch" keeps "China" and "Chile" but not a name that
                // only contains "ch" further in.
                if ((country.get("name").toLowerCase().startsWith(s.toString().toLowerCase()))
                        && !"title".equals(country.get("value").toLowerCase())) {
                    filteredList.add(country);
                }
            }
        }

        if (!filteredList.isEmpty()) {
            no_country_text.setVisibility(View.GONE);
            country_listView.setVisibility(View.VISIBLE);
        } else {
            // The "no country" text appears only when something was typed and nothing matched.
            // Empty input leaves the list visible.
            if (filteredList.isEmpty() && s.toString().length() > 0) {
                no_country_text.setVisibility(View.VISIBLE);
                country_listView.setVisibility(View.GONE);
            } else {
                no_country_text.setVisibility(View.GONE);
                country_listView.setVisibility(View.VISIBLE);
            }
        }
        if (inputFocused) { // 搜索模式下列表是过滤后的国家列表
            adapter.updateCountries(filteredList);
        } else {    // 非搜索模式下先用原始国家列表刷新一次，再定位到选中项
            // The selection is applied in a posted runnable so it runs after the list has laid out
            // the full data just handed to the adapter. The runnable then resets pendingPosition
            // to -1 so later text changes do not scroll again.
            if(pendingPosition != -1) {
                adapter.setPosition(pendingPosition);
                adapter.updateCountries(countryList);
                country_listView.post(new Runnable() {
                    @Override
                    public void run() {
                        country_listView.setSelection(pendingPosition);
                        pendingPosition = -1;
                    }
                });
            } else {
                adapter.updateCountries(countryList);
            }
        }
    }

    public void setCurrentCountry(String currentCountry) {
        this.currentCountry = currentCountry;
    }

    public String getCurrentCountry() {
        return currentCountry;
    }

    /**
     * This is the last confirmed country name, not a code. It is null until initSelection sets it.
     */
    public String currentCountry;

    /**
     * This runs after onTextChanged. On empty text it replaces whatever onTextChanged gave the
     * adapter with the full list, and it disables save so an empty name cannot be saved.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            adapter.updateCountries(countryList);
            titleBar.setRightEnable(false);
        } else {
            titleBar.setRightEnable(true);
        }
    }

    @Override
    public void showMessage(int msgId) {
        showToastResource(msgId);
    }

    @Override
    public void showErrorMessage(int errorCode, int msgId) {
        showToastResourceAt(errorCode, msgId);
    }

    @Override
    public void hideLoading() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // The guard prevents a second show. The custom layout is applied only after show, once the
        // dialog window exists.
        if (progressDialog2 != null && !progressDialog2.isShowing()) {
            progressDialog2.show();
            progressDialog2.setContentView(R.layout.user_module_common_progressdialog_layout);
        }
    }

    @Override
    public void refreshUserInfo() {
        // Returns the code stored by the non-register save, after the presenter's update reports
        // back.
        Intent intent = new Intent();
        intent.putExtra("ACCOUNT_COUNTRY_CODE", countryCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public String getSelectedCountry() {
        return countryCode;
    }

    @Override
    public void onLocationClick() {
        // Set before the permission prompt so that returning from a settings screen via
        // onActivityResult can retry the lookup.
        locationRequested = true;
        permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new TaskBase() {
            @Override
            public void onGranted() {
                requestLocation();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // On cancel, the label reads the "current location" text followed by the failure
                // text.
                location_tv.setText(getResources().getText(R.string.current_location).toString() + getResources().getText(R.string.get_location_failed).toString());
            }
        });
    }

    private void requestLocation() {
        // Both the fine-location permission and an available location service are required.
        // Otherwise an empty code is reported, which matches no entry and so shows the failure
        // text and resets the spinner.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && LocationFetcher.isLocationAvailable(this)) {
            Logger2.debug("32752", "has location permission -> go to get location by best way");
            location_loading_pb.setVisibility(View.VISIBLE);
            location_iv.setVisibility(View.GONE);
            location_tv.setText(getResources().getText(R.string.current_location));
            locationHelper.start(null, this);
        } else {
            showToast3(getResources().getString(R.string.mobile_common_open_location_service));
            onLocationResult("");
        }
    }

    @Override
    public void onLocationResult(String countryCode) {
        location_loading_pb.setVisibility(View.GONE);
        location_iv.setVisibility(View.VISIBLE);
        // An empty name after the loop means the code was null, empty or unknown.
        String countryName = "";
        for (int i = 0; i < countryList.size(); i++) {
            if (countryCode != null && countryCode.equalsIgnoreCase(countryList.get(i).get("value"))) {
                countryName = countryList.get(i).get("name");
                // 默认选中当前国家
                country_listView.setAdapter(adapter);
                country_listView.setSelection(i);
                adapter.setPosition(i);
                adapter.setSelectedName(countryName);
                break;
            }
        }
        if (TextUtils.isEmpty(countryName)) {
            countryName = getResources().getText(R.string.get_location_failed).toString();
        } else {
            selectedValue = countryCode;
            selectedName = countryName;
            country_input.setFocusable(false);
            country_input.setText(countryName);
            clearIcon.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(country_input.getWindowToken(), 0); // 隐藏键盘
            setCurrentCountry(getInputText());
        }
        location_tv.setText(getResources().getText(R.string.current_location) + countryName);
        // Updates are stopped after every result, successful or not, so one tap yields one lookup.
        locationHelper.stopLocationUpdates();
    }

    /**
     * -1 means no pending scroll. Any other value is a countryList index waiting to be shown once
     * search mode ends.
     */
    private int pendingPosition = -1;

    private boolean locationRequested = false; // 用户是否手动点击过定位按钮，避免页面回来自动触发定位

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 已点击过定位按钮时，返回后重新获取一次位置
        if(locationRequested && requestCode == 0x123) {
            requestLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, whichever way it left.
        inputMethodManager.hideSoftInputFromWindow(country_input.getWindowToken(), 0); // 隐藏键盘
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location fetcher is released after the base teardown, once the screen is being
        // destroyed.
        locationHelper.release();
    }
}
