package com.mm.android.olddevicemodule.share.views.popup;

public class DevCodePopup {
}
