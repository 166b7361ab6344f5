/*
 * Saves one song from a URL into external storage and passes the downloader's events to four
 * abstract methods that a subclass implements. A caller chains setContext, setDownloadUrl and
 * setTitle, then calls download. The context is kept for the subclass to use in its reactions.
 */
package com.calnotra.bnewmusicplayer.autil;

import android.content.Context;
import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads one song with FileDownloader into /Music of external storage as "<title>.mp3" (the
 * folder the downloads screen lists first) and reports through the four callbacks, on the main
 * thread.
 */
public abstract class FileDownload {

    /**
     * Set by setContext and read by the subclass in its callbacks.
     */
    protected Context context;
    private String downloadUrl;
    private String title;

    /**
     * Each setter returns this, so the three can be chained before download.
     */
    public FileDownload setContext(Context context) {
        this.context = context;
        return this;
    }

    public FileDownload setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public FileDownload setTitle(String title) {
        this.title = title;
        return this;
    }

    public void download() {
        // The file name is the title plus ".mp3"; a null title gives "null.mp3".
        File file = new File(Environment.getExternalStorageDirectory() + "/Music", title + ".mp3");
        FileDownloader.getImpl().create(downloadUrl)
                .setPath(file.getPath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        onFileDownloadStarted();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The library reports (soFar, total), and the two are passed in the order
                        // (total, progress).
                        onDownloading(totalBytes, soFarBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The path the library actually saved to.
                        onDownloadComplete(task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The cause is not passed on; a subclass only learns that the download
                        // failed.
                        onDownloadError();
                    }
                })
                .start();
    }

    public abstract void onFileDownloadStarted();

    public abstract void onDownloading(int total, int progress);

    public abstract void onDownloadComplete(String filePath);

    public abstract void onDownloadError();
}
