/*
 * Stand-in for the native media SDK's download listener: the state and progress of a record
 * download, by download handle.
 */
package com.lorreno.lcsdk;

public interface LCSDK_DownloadListener {
    void onDownloadReceiveData(int handle, int size);

    void onDownloadState(int handle, String code, int type);
}
