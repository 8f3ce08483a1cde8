package com.mm.android.mobilecommon.entity;

/**
 * The reply to a file upload: its data holds the address the uploaded file is served from.
 */
public class UploadSuccessInfo extends DataInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends DataInfo {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
