package com.calnotra.bnewmusicplayer.autil;

/**
 * The downloader the screens use: tells the user by toasts when a download starts, ends or fails.
 */
public class Downloader extends FileDownload {

    @Override
    public void onFileDownloadStarted() {
        E_ToastUtils.commonToast(context, "Start Download");
    }

    @Override
    public void onDownloading(int total, int progress) {
        // No progress is shown here; the toasts tell the start and the end.
    }

    @Override
    public void onDownloadComplete(String filePath) {
        E_ToastUtils.commonToast(context, "Download Complete");
    }

    @Override
    public void onDownloadError() {
        E_ToastUtils.commonToast(context, "Download failed,please try again");
    }
}
