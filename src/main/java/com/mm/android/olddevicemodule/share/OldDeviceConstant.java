package com.mm.android.olddevicemodule.share;

public class OldDeviceConstant {
}
