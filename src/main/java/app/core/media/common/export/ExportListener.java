package app.core.media.common.export;

/**
 * Progress of one export. States: 5 done, 2 failed, 6 failed while copying, 7 cancelled.
 */
public abstract class ExportListener {
    public abstract void onStateChanged(int state);

    /**
     * Percent done, 0 to 100.
     */
    public abstract void onProgressChanged(int progress);
}
