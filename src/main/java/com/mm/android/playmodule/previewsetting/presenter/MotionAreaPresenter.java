package com.mm.android.playmodule.previewsetting.presenter;

public class MotionAreaPresenter {
}
