package com.mm.android.olddevicemodule.share.util;

public class CountDownHelper {
}
