package com.mm.android.usermodule.base.presenter;

public class BasePresenter {
}
