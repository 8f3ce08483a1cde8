package com.mm.android.olddevicemodule.base;

public class DeviceLoginTask {
}
