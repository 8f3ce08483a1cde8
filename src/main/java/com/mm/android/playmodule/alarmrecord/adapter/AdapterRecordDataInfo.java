package com.mm.android.playmodule.alarmrecord.adapter;

public class AdapterRecordDataInfo {
}
