package com.mm.android.mobilecommon.entity;

public class ChannelInfo extends DataInfo {

}
