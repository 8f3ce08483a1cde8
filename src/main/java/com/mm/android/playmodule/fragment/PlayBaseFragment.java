package com.mm.android.playmodule.fragment;

public class PlayBaseFragment {
}
