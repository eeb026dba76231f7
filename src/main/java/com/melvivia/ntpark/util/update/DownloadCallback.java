package com.melvivia.ntpark.util.update;

import java.io.File;

/**
 * Download progress of {@link HttpRequest#download}; every method is called on the main thread.
 */
public interface DownloadCallback {

    /**
     * @param current bytes written so far
     * @param total   content length reported by the server (always greater than 0 here)
     */
    void onProgress(long current, long total);

    /**
     * file is the finished download; UpdateDialog keeps it and starts the installer.
     */
    void onDownloadSuccess(File file);

    /**
     * @param reason e.g. "错误码: 404" or the exception text
     */
    void onDownloadFailure(String reason);
}
