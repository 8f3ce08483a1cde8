package app.share.export;

import android.content.Context;

import app.resource.callback.ResultCallback;
import com.mm.android.mobilecommon.base.Provider;

public interface ShareExportContract extends Provider {
    /**
     * format and quality are plain ints, and rotation is a String. The outcome arrives through
     * ResultCallback, not a return value.
     */
    void exportToFile(Context context, int format, int quality, String outputDir, String fileName, String rotation, ResultCallback callback);

    void exportToShare(Context context, int format, int quality, String title, String url, ResultCallback callback);
}
