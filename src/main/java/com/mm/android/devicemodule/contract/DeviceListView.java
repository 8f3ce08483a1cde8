package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.entity.GearInfo2;
import com.mm.android.devicemodule.presenter2.DeviceAddressPresenter.AddressEntry;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Presenter contract for one DHDevice's address: GearInfo2 province data, setting address, city
 * and district, change detection, starting and stopping location, saving, and the current
 * AddressEntry. All members are abstract.
 */
public interface DeviceListView extends Presenter {
    List<GearInfo2> loadProvinces();

    void setAddress(String address, String city, String district);

    boolean isAddressChanged();

    void startLocating();

    DHDevice getDevice();


    void stopLocation();

    void loadDevice(Bundle bundle);

    void saveAddress();

    AddressEntry getCurrentAddress();

    void fetchAddress();

    // The address screen's names.
}
