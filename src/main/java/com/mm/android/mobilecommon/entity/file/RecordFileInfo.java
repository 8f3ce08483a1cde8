/*
 * Adds a separate name field to RecordDownloadInfo. getName returns that field, not the inherited
 * recordName.
 */
package com.mm.android.mobilecommon.entity.file;

import com.mm.android.mobilecommon.entity.download.RecordDownloadInfo;

public class RecordFileInfo extends RecordDownloadInfo {
    private String name;

    public String getName() {
        return name;
    }
}
