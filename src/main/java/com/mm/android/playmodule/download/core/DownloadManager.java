package com.mm.android.playmodule.download.core;

public class DownloadManager {
}
