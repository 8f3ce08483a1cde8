package com.mm.android.playmodule.download.manager;

public class RecordDownloadManager {
}
