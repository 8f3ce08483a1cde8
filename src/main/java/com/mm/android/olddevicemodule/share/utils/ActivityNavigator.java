package com.mm.android.olddevicemodule.share.utils;

public class ActivityNavigator {
}
