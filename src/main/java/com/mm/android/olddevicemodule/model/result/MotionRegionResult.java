package com.mm.android.olddevicemodule.model.result;

public class MotionRegionResult {
}
