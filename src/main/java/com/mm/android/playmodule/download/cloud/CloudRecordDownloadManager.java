package com.mm.android.playmodule.download.cloud;

public class CloudRecordDownloadManager {
}
