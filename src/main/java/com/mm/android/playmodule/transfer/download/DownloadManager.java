package com.mm.android.playmodule.transfer.download;

public class DownloadManager {
}
