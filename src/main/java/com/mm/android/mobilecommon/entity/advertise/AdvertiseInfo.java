package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AdvertiseInfo extends DataInfo {

}
