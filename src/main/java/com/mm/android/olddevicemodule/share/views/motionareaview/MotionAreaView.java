package com.mm.android.olddevicemodule.share.views.motionareaview;

public class MotionAreaView {
}
