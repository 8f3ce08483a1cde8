package com.mm.android.olddevicemodule.base;

public class DeviceBaseResponse {
}
