package com.mm.android.olddevicemodule.share.views.title;

public class TitleBar {
}
