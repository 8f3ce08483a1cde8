package com.mm.android.playmodule.liveplaybackmix;

public class DateSeekBar {
}
