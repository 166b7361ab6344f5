package com.calnotra.bnewmusicplayer.autil;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calnotra.bnewmusicplayer.model.Music;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's folders on external storage and the file chores on the songs in them.
 */
public class e_FileUtils {

    private static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    // <external>/AFreeMusic
    public static String getBaseDirectory() {
        return getExternalRoot() + "/AFreeMusic";
    }

    // <external>/ADownloadMusic1: songs the download service saves
    public static String getKugouBaseDirectory() {
        return getExternalRoot() + "/ADownloadMusic1";
    }

    // <external>/ADownloadMusic2: songs downloaded from the web page (the folder its screen names)
    public static String getWebDownloadDirectory() {
        return getExternalRoot() + "/ADownloadMusic2";
    }

    // <external>/AFreeMusic/Album: covers, named as the song file without its extension
    public static String getAlbumDirectory() {
        return getBaseDirectory() + "/Album";
    }

    // <external>/AFreeMusic/Lrc
    private static String getLrcDirectory() {
        return getBaseDirectory() + "/Lrc";
    }

    /**
     * Lyrics are kept by song name, so a downloaded song (saved under its song name) finds the
     * lyrics fetched while it played online.
     */
    public static String getLrcFilePath(Music music) {
        return getLrcDirectory() + File.separator + music.getSongName() + ".lrc";
    }

    /**
     * Newest first, by last modified time.
     */
    public static File[] sortByDownloadRecentDate(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        return files;
    }

    /**
     * Makes the song at this path the phone's ringtone, if the media store holds it. Needs
     * WRITE_SETTINGS.
     */
    public static void setRingtone(Context context, String path, String title) {
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        Uri uri = null;
        Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            }
            cursor.close();
        }
        if (uri == null) {
            E_ToastUtils.commonToast(context, "Failed to set the ringtone");
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        E_ToastUtils.commonToast(context, title + " is set as ringtone");
    }

    /**
     * Deletes the song file.
     */
    public static void deleteSongFile(Context context, String path, String songName) {
        boolean deleted = new File(path).delete();
        E_ToastUtils.commonToast(context, deleted ? songName + " deleted" : "Delete failed");
    }
}
