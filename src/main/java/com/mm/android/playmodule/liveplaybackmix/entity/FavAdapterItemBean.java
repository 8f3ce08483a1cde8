package com.mm.android.playmodule.liveplaybackmix.entity;

public class FavAdapterItemBean {
}
