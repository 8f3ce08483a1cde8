package com.mm.android.easy4ip.me.localfile.ui;

public class FileOperationDialog {
}
