package com.mm.android.olddevicemodule.share.helper;

public class AlarmStateCache {
}
