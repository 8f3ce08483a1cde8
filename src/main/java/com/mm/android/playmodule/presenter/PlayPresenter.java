package com.mm.android.playmodule.presenter;

public class PlayPresenter {
}
