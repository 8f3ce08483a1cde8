/*
 * Loads an avatar image through Universal Image Loader, saves it as a JPEG named after the current
 * user's ID, stores the avatar's MD5 from the account provider, and then hands the bitmap to the
 * callback. Failure and cancellation have empty handlers, so in those cases the callback is never
 * called.
 */
package app.core.module.common.user.tasks;

import android.graphics.Bitmap;
import android.view.View;

import app.prefs.AppKeyHelper;
import app.provider.ProviderLocator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * <li> 模块: 个人中心
 * <li> 文件名: AvatarLoader.java
 * <li> 描述: 头像加载类
 */
public class AvatarLoader {
    /**
     * The interface Avatar callback.
     */
    public interface AvatarCallback {
         void onAvatarLoaded(Bitmap bitmap);
    }
    /**
     * Load avatar.
     *
     * @param callback the callback
     * @param iconUri the icon uri
     */
    public static void loadAvatar(final AvatarCallback callback, String iconUri) {
        ImageLoader imageloader = ImageLoader.getInstance();
        imageloader.loadImage(iconUri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The ID is lowercased, so an ID of AB12 is saved as ab12.jpg in the image
                // directory and replaces any earlier file there.
                String imgName = String.valueOf(ProviderLocator.getAccountProvider().getUserId()).toLowerCase() + ".jpg";
                saveBitmap(AppKeyHelper.getImageDir(), loadedImage, imgName);
                //缓存下载的头像md5方便以后做比较
                ProviderLocator.getAccountProvider().setAvatarMd5(ProviderLocator.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);

                // A null callback is allowed; the image is still saved.
                if (null != callback) {
                    callback.onAvatarLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    private static void saveBitmap(String path, Bitmap bitmap, String name) {
        File file = new File(path, name);
        if (file.exists()) {
            // If the old file cannot be deleted, it is kept and nothing is written.
            if (!file.delete()) {
                return;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps full JPEG quality; write errors are only printed, and close is
            // still attempted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
