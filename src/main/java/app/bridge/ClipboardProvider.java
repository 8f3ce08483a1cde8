package app.bridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.resource.share.ShareCallback;
import app.share.export.ShareExportContract;

public class ClipboardProvider implements ShareExportContract {

    /**
     * Copies only sharedText to the clipboard. Type, category and payload are ignored, and the
     * callback is never invoked.
     */
    @Override
    public void exportToShare(Context context, int type, int category, String sharedText, String payload, ShareCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(sharedText);
        // Toast text comes from StringIds.stringIdFirst.
        Toast.makeText(context, context.getString(StringIds.stringIdFirst), Toast.LENGTH_SHORT).show();
    }
    /**
     * Copies text to the clipboard, like exportToShare does with its shared text.
     */
    @Override
    public void exportTextToShare(Context context, int type, int category, String title, String description, String text, ShareCallback callback) {
        exportToShare(context, type, category, text, description, callback);
    }

    @Override
    public void exportToFile(Context context, int category, int flag, String filename, String mime, String sharedLink, ShareCallback shareResultCallback) {
        //这里无需实现
    }

    @Override
    public void initialize(Context context) {

    }

}
