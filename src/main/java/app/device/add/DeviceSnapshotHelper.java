/*
 * Declares snapshot helpers keyed by a long id: a serial check, snapshot loading through a
 * BaseHandler, a tip toggle and sized thumbnails built from a path.
 */
package app.device.add;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.Provider;

public interface DeviceSnapshotHelper extends Provider {
    boolean checkSerial(long id, String serial);

    void loadSnapshot(long id, BaseHandler handler);

    void showTip(boolean show, String msg);

    // 得到缩略图
    Bitmap getThumbnail(String path, int width, int height);
}
