/*
 * Presenter for a device's address screen. loadDevice finds the device in the cache by the id in a
 * Bundle. fetchAddress asks the model for the stored address and copies it into both
 * originalAddress and currentAddress. A location fix (startLocating) or a manual pick (setAddress)
 * then changes only currentAddress, and saveAddress submits currentAddress through the model. On a
 * successful save originalAddress is synced to currentAddress, so isAddressChanged compares the
 * edit against the last saved or fetched state. loadDevice must run with a Bundle before
 * fetchAddress or saveAddress, because both read device; destroy cancels every handler and
 * releases the model and location provider.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.ResourceArrays;
import com.mm.android.devicemodule.contract.DeviceListView;
import com.mm.android.devicemodule.contract.SimpleTextView;
import com.mm.android.devicemodule.devicemanager.entity.CityInfo;
import com.mm.android.devicemodule.devicemanager.entity.GearInfo2;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.location.LocationInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * F has to accept a DeviceManagerImpl unless a subclass overrides initModel, and destroy also
 * casts the model to Releasable, so whatever model is used must implement that interface.
 */
public class DeviceAddressPresenter<T extends SimpleTextView, F extends DeviceModel> extends BasePresenter<T> implements DeviceListView {
    protected DHDevice device;
    protected ErrorHandler submitCallback;
    protected ErrorHandler locationCallback;
    protected ErrorHandler addressCallback;
    protected F model;
    /**
     * Last address fetched from or saved to the model; isAddressChanged compares currentAddress
     * against it.
     */
    protected DeviceAddressPresenter<T, F>.AddressEntry originalAddress;
    /**
     * Address being edited; location fixes, setAddress and fetchAddress write here, and
     * saveAddress reads from here.
     */
    protected DeviceAddressPresenter<T, F>.AddressEntry currentAddress;
    /**
     * Goes false only when a location fix reports a country other than HOME_COUNTRY; setAddress,
     * an in-country fix or a fetched address set it back to true, and saveAddress refuses to
     * submit while it is false.
     */
    protected boolean addressValid = true;

    public DeviceAddressPresenter(T view) {
        super(view);
        // Receives the result of saveAddress; what == 1 is success, and any other code only shows
        // the failure toast.
        this.submitCallback = new WeakHandler<T>(this.view) {
            @Override
            protected void onPrepare() {
                ((SimpleTextView) DeviceAddressPresenter.this.view.get()).reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (((SimpleTextView) DeviceAddressPresenter.this.view.get()).isActive()) {
                    if (msg.what == 1) {
                        // Copying current into original after a successful save makes
                        // isAddressChanged return false until the user edits again.
                        DeviceAddressPresenter.this.originalAddress.setProvince(DeviceAddressPresenter.this.currentAddress.getProvince());
                        DeviceAddressPresenter.this.originalAddress.setCity(DeviceAddressPresenter.this.currentAddress.getCity());
                        DeviceAddressPresenter.this.originalAddress.setDistrict(DeviceAddressPresenter.this.currentAddress.getDistrict());
                        ((SimpleTextView) DeviceAddressPresenter.this.view.get()).showToastById(StringRes.SAVE_SUCCESS);
                        ((SimpleTextView) DeviceAddressPresenter.this.view.get()).finishWithResult();
                    } else {
                        ((SimpleTextView) DeviceAddressPresenter.this.view.get()).showToastById(StringRes.SAVE_FAILED);
                    }

                }
            }

            @Override
            public void onFinish() {
                ((SimpleTextView) DeviceAddressPresenter.this.view.get()).showErrorPage();
            }
        };
        // Both entries are created before initModel runs; their fields start as empty strings, so
        // the equalsIgnoreCase calls in isAddressChanged have values to compare even before any
        // fetch.
        this.originalAddress = new AddressEntry();
        this.currentAddress = new AddressEntry();
        this.initModel();
    }

    /**
     * Protected so a subclass can supply a different model; the constructor calls it last.
     */
    protected void initModel() {
        // Because of erasure this cast is checked only against the DeviceModel bound of F.
        this.model = (F) new DeviceManagerImpl();
    }

    @Override
    public DHDevice getDevice() {
        return this.device;
    }

    /**
     * Leaves addressValid unchanged but empties the province, so saveAddress still shows
     * ADDRESS_REQUIRED until a new address is set.
     */
    private void clearAddress() {
        ((SimpleTextView) this.view.get()).showToastById(StringRes.ADDRESS_UNAVAILABLE);
        ((SimpleTextView) this.view.get()).setStatusText(((SimpleTextView) this.view.get()).getContext2().getString(StringRes.ADDRESS_UNAVAILABLE));
        this.currentAddress.setProvince("");
        this.currentAddress.setCity("");
        this.currentAddress.setDistrict("");
    }

    private void applyLocation(LocationInfo info) {
        // The country from the fix is compared exactly with the HOME_COUNTRY string resource; any
        // other value, including a missing country, blanks the address and shows
        // LOCATION_UNSUPPORTED.
        if (!((SimpleTextView) this.view.get()).getContext2().getString(StringRes.HOME_COUNTRY).equals(info.getCountry())) {
            this.addressValid = false;
            ((SimpleTextView) this.view.get()).setStatusText(((SimpleTextView) this.view.get()).getContext2().getString(StringRes.LOCATION_UNSUPPORTED));
            this.currentAddress.setProvince("");
            this.currentAddress.setCity("");
            this.currentAddress.setDistrict("");
        } else {
            this.addressValid = true;
            // Only the province is normalised, by matching it against the PROVINCES resource
            // array; city and district are used as the fix reported them.
            List<String> places = Arrays.asList(((SimpleTextView) this.view.get()).getContext2().getResources().getStringArray(ResourceArrays.PROVINCES));
            String province = AddressHelper.matchProvince(info.getProvince(), places);
            String city = info.getCity();
            String district = info.getDistrict();
            this.currentAddress.setProvince(province);
            this.currentAddress.setCity(city);
            this.currentAddress.setDistrict(district);
            // Status text is the three parts joined by single spaces, e.g. "P C D".
            StringBuffer sb = new StringBuffer();
            sb.append(province).append(" ");
            sb.append(city).append(" ");
            sb.append(district);
            ((SimpleTextView) this.view.get()).setStatusText(sb.toString());
        }
    }

    /**
     * The three successful fix types (GPS, network, offline) apply the fix; server error, network
     * exception, criteria exception and any other type all clear the address. Nothing happens if
     * the view is no longer active.
     */
    private void handleLocation(LocationInfo info) {
        if (((SimpleTextView) this.view.get()).isActive()) {
            if (info.getLocationType() == LocationInfo.LocationType.TypeGpsLocation) {
                this.applyLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeNetWorkLocation) {
                this.applyLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeOffLineLocation) {
                this.applyLocation(info);
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeServerError) {
                this.clearAddress();
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeNetWorkException) {
                this.clearAddress();
            } else if (info.getLocationType() == LocationInfo.LocationType.TypeCriteriaException) {
                this.clearAddress();
            } else {
                this.clearAddress();
            }

        }
    }

    @Override
    public void setAddress(String province, String city, String district) {
        // A manual pick is always treated as valid, even after an out-of-country fix marked the
        // address invalid.
        this.addressValid = true;
        this.currentAddress.setProvince(province);
        this.currentAddress.setCity(city);
        this.currentAddress.setDistrict(district);
        StringBuffer sb = new StringBuffer();
        sb.append(province).append(" ");
        sb.append(city).append(" ");
        sb.append(district);
        ((SimpleTextView) this.view.get()).setStatusText(sb.toString());
    }

    @Override
    public boolean isAddressChanged() {
        // Compares the three fields ignoring case, e.g. "abc" vs "ABC" counts as unchanged; a
        // difference in any one field makes this true.
        return !this.originalAddress.province.equalsIgnoreCase(this.currentAddress.province) || !this.originalAddress.city.equalsIgnoreCase(this.currentAddress.city) || !this.originalAddress.district.equalsIgnoreCase(this.currentAddress.district);
    }

    @Override
    public void loadDevice(Bundle bundle) {
        if (bundle != null) {
            // Reads the "device_id" extra; with a null bundle device keeps its previous value.
            String deviceId = bundle.getString("device_id");
            this.device = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceId);
        }
    }

    @Override
    public void stopLocation() {
        // The stop result is discarded through a handler that does nothing.
        ProviderLocator.getLocationProvider().stopLocationUpdates(new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // the result is not needed
            }
        });
    }

    @Override
    public void startLocating() {
        // Any earlier location handler is cancelled and dropped, so only the newest request's
        // handler is kept in this field.
        if (this.locationCallback != null) {
            this.locationCallback.cancel();
            this.locationCallback = null;
        }

        this.locationCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (((SimpleTextView) DeviceAddressPresenter.this.view.get()).isActive()) {
                    if (msg.what == 1) {
                        LocationInfo info = (LocationInfo) msg.obj;
                        DeviceAddressPresenter.this.handleLocation(info);
                    }

                }
            }
        };
        // Location is started in both branches; without a network the address is also cleared at
        // once, and a later fix delivered to the handler can still fill it in.
        if (!NetworkUtils.isAnyNetworkConnected(((SimpleTextView) this.view.get()).getContext2())) {
            ProviderLocator.getLocationProvider().startLocation(this.locationCallback);
            this.clearAddress();
        } else {
            ProviderLocator.getLocationProvider().startLocation(this.locationCallback);
        }

    }

    /**
     * Uses the provider's cached address JSON and falls back to the bundled "address.txt" asset
     * when the cache is empty or reading it throws. If parsing yields nothing, the cache is
     * cleared and null is returned, so callers must handle null.
     */
    @Override
    public List<GearInfo2> loadProvinces() {
        String address = "";

        try {
            address = ProviderLocator.getLocationProvider().getCachedAddress();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(address)) {
            address = FileUriUtils.readAssetText(((SimpleTextView) this.view.get()).getContext2(), "address.txt");
        }

        List<GearInfo2> provinces = this.parseProvinces(address);
        if (provinces != null && !provinces.isEmpty()) {
            return provinces;
        } else {
            try {
                ProviderLocator.getLocationProvider().clearCachedAddress();
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Expects JSON shaped like {"Province":[{"Name":…,"City":[{"Name":…,"District":[strings]}]}]}.
     * An empty input gives an empty list and never null.
     */
    private List<GearInfo2> parseProvinces(String json) {
        List<GearInfo2> items = new ArrayList();
        if (TextUtils.isEmpty(json)) {
            return items;
        } else {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray provinceArr = root.getJSONArray("Province");

                for (int i = 0; i < provinceArr.length(); ++i) {
                    JSONObject provinceObject = provinceArr.getJSONObject(i);
                    GearInfo2 province = new GearInfo2();
                    province.setName(provinceObject.getString("Name"));
                    JSONArray citiyArr = provinceObject.getJSONArray("City");
                    List<CityInfo> citys = new ArrayList();

                    for (int j = 0; j < citiyArr.length(); ++j) {
                        JSONObject cityObject = citiyArr.getJSONObject(j);
                        CityInfo city = new CityInfo();
                        city.setName(cityObject.getString("Name"));
                        JSONArray districtArr = cityObject.getJSONArray("District");
                        List<String> districts = new ArrayList();

                        for (int k = 0; k < districtArr.length(); ++k) {
                            districts.add(districtArr.getString(k));
                        }

                        city.setDistricts(districts);
                        citys.add(city);
                    }

                    province.setCities(citys);
                    // A province is added only after all its cities parse, so a JSONException
                    // drops the province being parsed and returns the ones completed before it.
                    items.add(province);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return items;
        }
    }

    @Override
    public void fetchAddress() {
        // Besides cancelling, pending messages are removed so a reply to an earlier fetch cannot
        // reach the new handler's view logic.
        if (this.addressCallback != null) {
            this.addressCallback.cancel();
            this.addressCallback.removeCallbacksAndMessages((Object) null);
            this.addressCallback = null;
        }

        this.addressCallback = new WeakHandler<T>(this.view) {
            @Override
            protected void onPrepare() {
                ((SimpleTextView) DeviceAddressPresenter.this.view.get()).reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (((SimpleTextView) DeviceAddressPresenter.this.view.get()).isActive()) {
                    if (msg.what == 1) {
                        ArrayList<String> address = (ArrayList) msg.obj;
                        // Only the first element is checked for emptiness, but indices 1 and 2 are
                        // then read too, so a success reply must carry at least three entries:
                        // province, city, district.
                        if (address != null && !TextUtils.isEmpty((CharSequence) address.get(0))) {
                            DeviceAddressPresenter.this.addressValid = true;
                            // Writing both entries means a fresh fetch leaves isAddressChanged
                            // false.
                            DeviceAddressPresenter.this.originalAddress.setProvince((String) address.get(0));
                            DeviceAddressPresenter.this.originalAddress.setCity((String) address.get(1));
                            DeviceAddressPresenter.this.originalAddress.setDistrict((String) address.get(2));
                            DeviceAddressPresenter.this.currentAddress.setProvince((String) address.get(0));
                            DeviceAddressPresenter.this.currentAddress.setCity((String) address.get(1));
                            DeviceAddressPresenter.this.currentAddress.setDistrict((String) address.get(2));
                            StringBuffer sb = new StringBuffer();
                            sb.append(DeviceAddressPresenter.this.originalAddress.getProvince()).append(" ");
                            sb.append(DeviceAddressPresenter.this.originalAddress.getCity()).append(" ");
                            sb.append(DeviceAddressPresenter.this.originalAddress.getDistrict());
                            ((SimpleTextView) DeviceAddressPresenter.this.view.get()).setStatusText(sb.toString());
                        }
                    } else {
                        ((SimpleTextView) DeviceAddressPresenter.this.view.get()).setStatusText(((SimpleTextView) DeviceAddressPresenter.this.view.get()).getContext2().getString(StringRes.ADDRESS_UNAVAILABLE));
                    }

                }
            }

            @Override
            public void onFinish() {
                ((SimpleTextView) DeviceAddressPresenter.this.view.get()).showErrorPage();
            }
        };
        // The device id and an empty string are passed; the model's reply arrives in
        // addressCallback, whose onHandle reads msg.obj as the address list.
        this.model.loadChannelList(this.device.getDeviceId(), "", this.addressCallback);
    }

    @Override
    public void saveAddress() {
        // Submission needs both a valid flag and a non-empty province; city and district may be
        // empty.
        if (this.addressValid && !TextUtils.isEmpty(this.currentAddress.getProvince())) {
            this.model.updateDeviceSecret(this.device.getDeviceId(), this.currentAddress.getProvince(), this.currentAddress.getCity(), this.currentAddress.getDistrict(), "", this.submitCallback);
        } else {
            ((SimpleTextView) this.view.get()).showToastById(StringRes.ADDRESS_REQUIRED);
        }

    }

    @Override
    public DeviceAddressPresenter<T, F>.AddressEntry getCurrentAddress() {
        return this.currentAddress;
    }

    @Override
    public void destroy() {
        // The model is cast to Releasable here, so a model without that interface fails at this
        // point.
        if (this.model != null) {
            ((Releasable) this.model).release();
            this.model = null;
        }

        if (this.locationCallback != null) {
            this.locationCallback.cancel();
            this.locationCallback.removeCallbacksAndMessages((Object) null);
            this.locationCallback = null;
        }

        if (this.addressCallback != null) {
            this.addressCallback.cancel();
            this.addressCallback.removeCallbacksAndMessages((Object) null);
            this.addressCallback = null;
        }

        if (this.submitCallback != null) {
            this.submitCallback.cancel();
            this.submitCallback.removeCallbacksAndMessages((Object) null);
            this.submitCallback = null;
        }

        // Also releases the location provider, which startLocating and loadProvinces obtain from
        // ProviderLocator.
        ProviderLocator.getLocationProvider().release();
    }

    /**
     * Inner, non-static class, so each entry holds a reference to its presenter; every field
     * starts as an empty string.
     */
    public class AddressEntry {
        private String province = "";
        private String city = "";
        private String district = "";

        public AddressEntry() {
        }

        public String getCity() {
            return this.city;
        }

        public String getDistrict() {
            return this.district;
        }

        public String getProvince() {
            return this.province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /** The address picker's three levels: province, city, district. */
        public String getFirstLevel() {
            // Returns the same field as getProvince, as getSecondLevel and getThirdLevel do for
            // city and district.
            return this.province;
        }

        public String getSecondLevel() {
            return this.city;
        }

        public String getThirdLevel() {
            return this.district;
        }
    }
}
