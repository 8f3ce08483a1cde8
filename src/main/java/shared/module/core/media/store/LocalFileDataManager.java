package shared.module.core.media.store;

import android.content.Context;

import app.prefs.AppKeyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * The videos and photos saved on the phone. Videos are the .mp4 files of the record folder, each
 * with a .jpg thumbnail of the same name beside it; photos are the .jpg snapshots of the snapshot
 * folder, each its own thumbnail. File names start with yyyyMMdd..., and the lists hold them
 * newest first. The lists are read from disk by loadVideos, loadPhotos and refresh; the getters
 * hand out the lists themselves, so the screens showing them see each load.
 */
public class LocalFileDataManager {
    private static volatile LocalFileDataManager instance;

    private final ArrayList<String> videoPaths = new ArrayList<>();
    private final ArrayList<String> videoThumbs = new ArrayList<>();
    private final ArrayList<String> photoPaths = new ArrayList<>();
    private final ArrayList<String> photoThumbs = new ArrayList<>();

    private LocalFileDataManager() {
    }

    public static LocalFileDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalFileDataManager.class) {
                if (instance == null) {
                    instance = new LocalFileDataManager();
                }
            }
        }
        return instance;
    }

    private static ArrayList<String> listFiles(String dir, String suffix) {
        ArrayList<String> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
                    result.add(file.getPath());
                }
            }
        }
        // Names start with the date and time, so the reverse order is newest first.
        Collections.sort(result, Collections.reverseOrder());
        return result;
    }

    private static String thumbOf(String videoPath) {
        int dot = videoPath.lastIndexOf('.');
        return (dot > 0 ? videoPath.substring(0, dot) : videoPath) + ".jpg";
    }

    public synchronized void loadVideos() {
        videoPaths.clear();
        videoThumbs.clear();
        for (String path : listFiles(AppKeyHelper.getRecordDir(), ".mp4")) {
            videoPaths.add(path);
            videoThumbs.add(thumbOf(path));
        }
    }

    public synchronized void loadPhotos() {
        photoPaths.clear();
        photoThumbs.clear();
        for (String path : listFiles(AppKeyHelper.getSnapshotDir(), ".jpg")) {
            photoPaths.add(path);
            photoThumbs.add(path);
        }
    }

    /**
     * Reads both lists from disk again.
     */
    public synchronized void refresh() {
        loadVideos();
        loadPhotos();
    }

    /**
     * Opened from a playing video: files may have been saved since the last read, so the lists
     * are emptied and read again when next needed.
     */
    public synchronized void onOpenedFromPlay() {
        videoPaths.clear();
        videoThumbs.clear();
        photoPaths.clear();
        photoThumbs.clear();
    }

    /**
     * Adds newly saved files at the front of their list: .mp4 to the videos, .jpg to the photos.
     */
    public synchronized void addFiles(List<String> paths) {
        for (String path : paths) {
            if (path == null || !new File(path).exists()) {
                continue;
            }
            String lower = path.toLowerCase();
            if (lower.endsWith(".mp4") && !videoPaths.contains(path)) {
                videoPaths.add(0, path);
                videoThumbs.add(0, thumbOf(path));
            } else if (lower.endsWith(".jpg") && !photoPaths.contains(path)) {
                photoPaths.add(0, path);
                photoThumbs.add(0, path);
            }
        }
    }

    public synchronized ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public synchronized ArrayList<String> getVideoThumbs() {
        return videoThumbs;
    }

    public synchronized ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public synchronized ArrayList<String> getPhotoThumbs() {
        return photoThumbs;
    }

    /**
     * The video files.
     */
    public synchronized ArrayList<String> getFileList() {
        return getVideoPaths();
    }

    private static ArrayList<String> pick(List<String> list, BitSet checked) {
        ArrayList<String> result = new ArrayList<>();
        if (checked == null) {
            return result;
        }
        for (int i = checked.nextSetBit(0); i >= 0 && i < list.size(); i = checked.nextSetBit(i + 1)) {
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * The videos at the checked positions.
     */
    public synchronized ArrayList<String> getSelectedPaths(BitSet checked) {
        return pick(videoPaths, checked);
    }

    /**
     * The photos at the checked positions.
     */
    public synchronized ArrayList<String> getCheckedPaths(BitSet checked) {
        return pick(photoPaths, checked);
    }

    /**
     * The thumbnails of the photos at the checked positions.
     */
    public synchronized ArrayList<String> getCheckedThumbs(BitSet checked) {
        return pick(photoThumbs, checked);
    }

    /**
     * The photo at index, or null outside the list.
     */
    public synchronized String getPathAt(int index) {
        return index >= 0 && index < photoPaths.size() ? photoPaths.get(index) : null;
    }

    /**
     * The photos of one day, date given as yyyy-MM-dd.
     */
    public synchronized ArrayList<String> getPathsOfGroup(String date) {
        ArrayList<String> result = new ArrayList<>();
        if (date == null) {
            return result;
        }
        String prefix = date.replace("-", "");
        for (String path : photoPaths) {
            if (new File(path).getName().startsWith(prefix)) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Deletes the videos and their thumbnails.
     */
    public synchronized void deleteFiles(List<String> paths) {
        for (String path : paths) {
            int index = videoPaths.indexOf(path);
            new File(path).delete();
            new File(thumbOf(path)).delete();
            if (index >= 0) {
                videoPaths.remove(index);
                videoThumbs.remove(index);
            }
        }
    }

    /**
     * Deletes the photos and their thumbnails.
     */
    public synchronized void deleteFiles(List<String> paths, List<String> thumbs) {
        for (String path : paths) {
            int index = photoPaths.indexOf(path);
            new File(path).delete();
            if (index >= 0) {
                photoPaths.remove(index);
                photoThumbs.remove(index);
            }
        }
        if (thumbs != null) {
            for (String thumb : thumbs) {
                new File(thumb).delete();
            }
        }
    }
}
