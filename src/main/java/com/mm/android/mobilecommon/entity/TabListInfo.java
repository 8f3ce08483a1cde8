package com.mm.android.mobilecommon.entity;

public class TabListInfo extends DataInfo {

}
