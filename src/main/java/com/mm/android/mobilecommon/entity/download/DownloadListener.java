package com.mm.android.mobilecommon.entity.download;

import java.util.List;

/**
 * Told when downloads are added to the download list.
 */
public interface DownloadListener<T> {
    void onDownloadsAdded(List<T> items);
}
