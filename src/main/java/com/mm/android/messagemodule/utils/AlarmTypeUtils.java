package com.mm.android.messagemodule.utils;

public class AlarmTypeUtils {
}
