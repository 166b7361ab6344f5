/*
 * Lists the .mp3 and .m4a files found in three folders on external storage. From that list the
 * user can play a file, share it, add it to a playlist, set it as the ringtone or delete it.
 * downloadQqList is the shared state: the folder scans in onCreate fill it, the adapter is built
 * from it, a tap on a row hands the whole list to the bound play service, and a delete removes the
 * entry from it. The ringtone and delete actions go through MediaStore, with getId mapping a file
 * path to its media row.
 */
package com.calnotra.bnewmusicplayer.adownload;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService;
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack;
import com.calnotra.bnewmusicplayer.aui.amediaplaerui.E_BaseMusicMediaPlayerActivity;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.calnotra.bnewmusicplayer.playlist.AddToPlaylistDialog;
import com.calnotra.bnewmusicplayer.playlist.Song;
import com.download.music.rrtyu3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class E_MyDownloadActivity extends E_BaseMusicMediaPlayerActivity implements E_MyDownloadQqRecyclerViewAdapter.OnItemClickListener, E_OnMoreClickListener, E_MediaPlayerPlayBack {

    private E_MyDownloadQqRecyclerViewAdapter myDownloadQqRecyclerViewAdapter;
    private ImageView ivBack, empty;
    private RecyclerView downloadRecyclerView;

    /**
     * Removing an entry uses the position given by the more-click callback as an index into this
     * list.
     */
    private List<Music> downloadQqList = new ArrayList<>();


    private ImageView ivFolder;
    private TextView textView;

    private ClipboardManager clipboardManager;
    private ClipData mClipData;

    private String downloadDir;
    private String downloadDir1;


    private String downloadDir2;

    public E_MyDownloadActivity() {
        E_LogHelper.makeLogTag(E_MyDownloadActivity.class);
        new E_SimpleBackgroundPlayService().new SimplePlayBinder();
        // These paths are fixed when the activity object is built, from the external storage root
        // at that moment.
        downloadDir = Environment.getExternalStorageDirectory() + "/Music";
        downloadDir1 = Environment.getExternalStorageDirectory() + "/AFreeMusic";
        downloadDir2 = Environment.getExternalStorageDirectory() + "/ADownloadMusic1";
        E_MyApplication.Companion.getMFreeMusic().getPopupProbability();

    }

    boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_my_download);
        downloadRecyclerView = findViewById(R.id.rv_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_lf_icon);
        ivFolder = findViewById(R.id.iv_right_icon);
        empty = findViewById(R.id.empty);
        downloadRecyclerView.setHasFixedSize(true);
        downloadRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cast holds because the field is created as an ArrayList.
        myDownloadQqRecyclerViewAdapter = new E_MyDownloadQqRecyclerViewAdapter((ArrayList<Music>) downloadQqList);
        myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        downloadQqList.clear();
        // Each scan appends to the list, so rows come grouped by folder in the order Music,
        // ADownloadMusic1, AFreeMusic. Each folder is sorted on its own.
        getDownloadKugouMusics(downloadDir);
        getDownloadKugouMusics(downloadDir2);
        getDownloadKugouMusics(downloadDir1);
        myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
        // The empty state is only switched on here. When at least one file is found, both views
        // keep their layout visibility.
        if (downloadQqList.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
            downloadRecyclerView.setVisibility(View.GONE);
        }
        downloadRecyclerView.setAdapter(myDownloadQqRecyclerViewAdapter);
        myDownloadQqRecyclerViewAdapter.setOnItemClickListener(this);
        myDownloadQqRecyclerViewAdapter.setOnMoreClickListener(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.showLocal();
            }
        }, 200);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(E_MyDownloadActivity.this);
                // The copy button puts only the text "Music" on the clipboard, not the folder path
                // shown in the message.
                builder.setTitle("Download Dir").setMessage("Music downloaded  folder:  /Music/").setNegativeButton("copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        mClipData = ClipData.newPlainText("Label", "Music");
                        clipboardManager.setPrimaryClip(mClipData);
                        dialog.dismiss();
                        E_ToastUtils.commonToast(getApplicationContext(), "Already pasted to clipboard");
                    }
                });
                builder.create().show();
            }
        });
        initGoneView();
        isShow = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity registers as a playback listener on each start, but only when the service
        // binder already exists at that point.
        if (getSimplePlayServiceBinder() != null) {
            getSimplePlayServiceBinder().getService().addMediaPlayBackListener(this);
        }
        if (!isShow) {
            isShow = true;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the ringtone option, which opens the write-settings screen
        // only on API 23 and up. This only reports the outcome, so the user has to pick the
        // ringtone option again.
        if (requestCode == 1) {
            //判断是否已经赋予权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getApplicationContext())) {
                //已经赋予
                E_ToastUtils.commonToast(getApplicationContext(), "The permission settings are successful, you can set the ringtone now");
            } else {
                E_ToastUtils.commonToast(getApplicationContext(), "No ringtones can be set without permission");
            }
        }

    }

    /**
     * 读取目录中已下载的音乐
     */
    public void getDownloadKugouMusics(String downloadDir) {
        File file = new File(downloadDir);
        List<File> files = null;
        if (file.exists()) {
            File[] fileArray = file.listFiles();
            if (fileArray == null) {
                return;
            }
            files = new ArrayList<>(Arrays.asList(fileArray));
            // Directories are removed in place. Stepping i back makes sure the element that shifts
            // into the removed slot is not skipped.
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).isFile()) {
                    files.remove(i);
                    i--;
                }
            }
            // e_FileUtils sorts the files before the extension filter runs, so the audio files
            // that are kept stay in its order.
            File[] fs = e_FileUtils.sortByDownloadRecentDate(files.toArray(new File[files.size()]));
            for (File fileThis : fs) {
                Music music = new Music();
                String name = fileThis.getName();
                if (name.endsWith(".mp3") || name.endsWith(".m4a")) {
                    // Only the last dot-separated part is cut off. "live.at.home.mp3" splits into
                    // four parts and the first three are rejoined as "live.at.home", while
                    // "song.m4a" gives "song".
                    String[] temp = name.split("\\.");
                    if (temp.length > 2) {
                        String songName = temp[0];
                        for (int i = 1; i < temp.length - 1; i++) {
                            songName = songName + "." + temp[i];
                        }
                        music.setSongName(songName);
                    } else {
                        music.setSongName(temp[0]);
                    }
                    music.setLocalPath(fileThis.getPath());
                    music.setPlatform(Music.Platform.KG);
                    music.setType(Music.Type.LOCAL);
                    downloadQqList.add(music);
                }
            }
        }
    }

    private void initGoneView() {
        textView = findViewById(R.id.tv_vip_kg_majia_gone);
        textView.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(Music music) {
        // A row without a local path shows the source-error toast and does not play.
        if (music != null && music.getLocalPath() != null) {
            // A fast repeat tap skips playback, but the playing toast is still shown.
            if (!E_ClickDurationUtil.INSTANCE.isFastDoubleClick()) {
                if (getSimplePlayServiceBinder() != null) {
                    // The service receives this screen's list as its playlist before start is
                    // called. The position passed to start is wherever indexOf finds this entry.
                    getSimplePlayServiceBinder().getService().setPlayList(downloadQqList);
                }
                start(music, downloadQqList.indexOf(music));
            }
            E_ToastUtils.playingSongToast(this, music.getSongName());
        } else {
            E_ToastUtils.sourceExceptionToast(this);
        }
        Constants.showLocal();
    }

    @Override
    public void onMoreClickListener(Music music, int position) {
        music.getLocalPath();
        AlertDialog.Builder builder = new AlertDialog.Builder(E_MyDownloadActivity.this);
        // Menu positions follow the qq_download_more array: 0 adds to a playlist, 1 shares, 2 sets
        // the ringtone and 3 deletes.
        builder.setItems(R.array.qq_download_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //添加到播放列表
                        Song song = new Song(music.getSongName(), music.getSingerName(), music.getLocalPath(), getId(music.getLocalPath()));
                        AddToPlaylistDialog addToPlaylistDialog = AddToPlaylistDialog.create(song);
                        addToPlaylistDialog.show(getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case 1:
                        //分享音乐
                        shareMusic(music.getLocalPath());
                        break;

                    case 2:
                        //设置铃声
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //如果没有写的权限
                            if (!Settings.System.canWrite(getApplicationContext())) {
                                E_ToastUtils.commonToast(E_MyDownloadActivity.this, "Missing permission, please grant permission and set ringtone again");
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 1);
                                return;
                            }
                        }
                        //设置铃声
                        setRingtone(E_MyDownloadActivity.this, getId(music.getLocalPath()));
                        break;
                    //删除音乐
                    case 3:
                        isConfirmDeleteMusic(music, position);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 设置铃声
     */
    private void setRingtone(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        Cursor cursor;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.TITLE}, MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(id)}, null);
            try {
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    Settings.System.putString(resolver, Settings.System.RINGTONE, uri.toString());
                    Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            return;
        }
    }

    private void shareMusic(String path) {
        File file = new File(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        //Android 7.0需要用FileProvider
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.download.music.rrtyu3.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Deletion runs only after the Yes button. The No button just closes the dialog.
     */
    private void isConfirmDeleteMusic(Music music, int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(E_MyDownloadActivity.this);
        alertDialog.setMessage("Are you sure to delete this song?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface _dialog, int _which) {

                String songPath = music.getLocalPath();
                // The song is looked up by its file in the service playlist, which may have been
                // set from another screen.
                if (getSimplePlayServiceBinder() != null && !getSimplePlayServiceBinder().getService().getPlayList().isEmpty()) {
                    int index = getSimplePlayServiceBinder().getService().indexOf(songPath);
                    // Deleting the song the service is currently playing is refused. Otherwise, if
                    // the service playlist holds the entry, it is removed there before the file is
                    // touched.
                    if (getSimplePlayServiceBinder().getService().getPlayingPosition() == index) {

                        E_ToastUtils.commonToast(E_MyDownloadActivity.this, "This song is playing and cannot be deleted");
                        return;
                    } else if (index >= 0) {

                        getSimplePlayServiceBinder().getService().removeDeletedMusicFromPlayList(index);
                    }
                }
                File file = new File(songPath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    // When File.delete fails, the MediaStore row for the path is deleted instead.
                    // On API 30 and up, a SecurityException from that becomes the system's
                    // delete-confirmation request; below 30 it is ignored.
                    if (!delete) {
                        try {
                            long id = getId(songPath);
                            try {
                                getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)});
                            } catch (SecurityException securityException) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    List<Uri> list = new ArrayList<>();
                                    list.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), list);
                                    startIntentSenderForResult(pendingIntent.getIntentSender(), 257, null, 0, 0, 0, null);
                                }
                            }
                            // Observers of the audio collection are notified after either attempt,
                            // even when the system request is still waiting for the user.
                            getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);

                        } catch (Exception e) {
                            Toast.makeText(E_MyDownloadActivity.this, "delete failed", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // The row leaves the list and the adapter in every case that gets this far,
                // whether or not the file was actually removed.
                myDownloadQqRecyclerViewAdapter.notifyItemRemoved(position);
                myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
                downloadQqList.remove(position);
                // Removing the last row switches the screen to the empty view.
                if (downloadQqList.size() <= 0) {
                    empty.setVisibility(View.VISIBLE);
                    downloadRecyclerView.setVisibility(View.GONE);
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path and returns its _ID. It
     * returns 0 when the query gives no cursor or no rows, and the cursor is closed before
     * returning.
     */
    private long getId(String path) {
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor cursor = getContentResolver().query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return 0;
        } else {
            long id = 0;
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            cursor.close();
            return id;
        }
    }
}
