/*
 * Adds nothing to DownloadRecord: same fields and accessors under another type name.
 */
package com.mm.android.mobilecommon.entity.record;

import com.mm.android.mobilecommon.entity.download.DownloadRecord;

public class RecordItem extends DownloadRecord {

}
