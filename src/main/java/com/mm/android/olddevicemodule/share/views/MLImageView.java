package com.mm.android.olddevicemodule.share.views;

public class MLImageView {
}
