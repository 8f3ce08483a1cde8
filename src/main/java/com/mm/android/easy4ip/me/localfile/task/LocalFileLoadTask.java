package com.mm.android.easy4ip.me.localfile.task;

public class LocalFileLoadTask {
}
