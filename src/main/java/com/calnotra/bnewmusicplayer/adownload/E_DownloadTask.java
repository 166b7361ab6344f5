/*
 * Downloads one audio file from the URL passed to execute() and saves it in a folder as the song
 * name plus .mp3. It reports rising percentages and a final outcome to the listener.
 * doInBackground first calls getContentLength, which makes its own request for the body size. If a
 * file of that size already exists, the transfer is skipped. Otherwise any old file is deleted and
 * a second response is streamed into the file. The result code chosen in the background is mapped
 * to a single listener callback in onPostExecute.
 */
package com.calnotra.bnewmusicplayer.adownload;

import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

public class E_DownloadTask extends AsyncTask<String, Integer, Integer> {

    private E_ADownloadMusicListener downloadMusicListener;

    /**
     * Read by the download loop between chunks. Cancel is checked before pause, so if both are set
     * the result is 103 rather than 102.
     */
    private boolean isCanceled = false;

    private boolean isPaused = false;


    private String extension = ".mp3";
    private String songName;


    /**
     * The highest percent already sent to the listener. It starts at 0, so a value is forwarded
     * only when it rises above the last one.
     */
    private int laseProgress;

    private String downloadUrl;

    private String TAG = E_DownloadTask.class.getSimpleName();
    private String directory = e_FileUtils.getKugouBaseDirectory();


    /**
     * Only the listener, the song name and an optional directory are kept. A null directory leaves
     * the default from e_FileUtils in place.
     */
    public E_DownloadTask(E_ADownloadMusicListener listener, String artistName, String songName, String lrcUrl, AppCompatActivity context, String directory) {
        downloadMusicListener = listener;
        this.songName = songName;
        if (null != directory) {
            this.directory = directory;
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile saviedFile = null;
        File file = null;
        try {
            long downloadedLength = 0;
            downloadUrl = params[0];
            String filename =songName;
            String directory = this.directory;
            file = new File(directory);
            //需要directory路径存在
            if (!file.exists()) {
                file.mkdirs();
            }
            // For songName "Hello" the target is <directory>/Hello.mp3. If a file already exists
            // there, its length is taken as the amount already on disk.
            file = new File(directory, filename + extension);
            if (file.exists()) {
                downloadedLength = file.length();
            }
            long contentLength = getContentLength(downloadUrl);
            // A length of 0 means the size could not be read, and the task ends as a failure. An
            // existing file of exactly the reported size counts as already downloaded.
            if (contentLength == 0) {
                Log.e(TAG, "doInBackground: 文件长度为空");
                return 101;
            } else if (contentLength == downloadedLength) {
                return 100;
            }
            //删掉原先的重新下载
            if (file.exists() && file.delete()) {
                downloadedLength = 0;
            }
            Request request = new Request.Builder().url(downloadUrl).build();
            Response response = Constants.getOkhttp().newCall(request).execute();
            if (response != null) {
                is = response.body().byteStream();
                saviedFile = new RandomAccessFile(file, "rw");
                saviedFile.seek(downloadedLength);
                byte[] b = new byte[1024];
                int total = 0;
                int len;
                while ((len = is.read(b)) != -1) {
                    if (isCanceled) {
                        return 103;
                    } else if (isPaused) {
                        return 102;
                    } else {
                        total += len;
                        saviedFile.write(b, 0, len);
                        // The percent counts bytes already on disk plus bytes written so far. For
                        // example, 1,000,000 bytes written of a 4,000,000-byte body, with nothing
                        // on disk before, gives 25.
                        publishProgress((int) ((total + downloadedLength) * 100 / contentLength));
                    }
                }
                response.body().close();
                return 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (saviedFile != null) {
                    saviedFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 101;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        //更新进度条
        int progress = values[0];
        // Equal or lower values are dropped, such as repeats from small chunks that round to the
        // same percent.
        if (progress > laseProgress) {
            downloadMusicListener.onProgress(progress);
            laseProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        //100 成功, 101 失败, 102 暂停, 103 取消
        switch (integer) {
            case 101:
                downloadMusicListener.onFail();
                break;
            case 103:
                downloadMusicListener.onCanceled();
                break;
            case 102:
                downloadMusicListener.onPaused();
                break;
            case 100:
                downloadMusicListener.onSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * This is a separate full GET used only to read the body length. The response is always
     * closed.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        long contentLength = 0;
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = Constants.getOkhttp().newCall(request).execute();
        // A response without a success status leaves the length at 0.
        if (response != null && response.isSuccessful()) {
            contentLength = response.body().contentLength();
        }
        if (response != null) {
            response.close();
        }
        return contentLength;
    }

}
