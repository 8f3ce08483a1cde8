package com.mm.android.olddevicemodule.entity;

public class ConfigQueryResult {
}
