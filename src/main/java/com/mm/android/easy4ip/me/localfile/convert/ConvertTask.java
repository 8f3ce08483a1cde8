package com.mm.android.easy4ip.me.localfile.convert;

public class ConvertTask {
}
