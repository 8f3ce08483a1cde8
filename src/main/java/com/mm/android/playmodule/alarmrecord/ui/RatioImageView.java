package com.mm.android.playmodule.alarmrecord.ui;

public class RatioImageView {
}
