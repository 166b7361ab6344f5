/*
 * Lists the files in the web download directory as local Music items, in the order
 * e_FileUtils.sortByDownloadRecentDate returns, and lets the user play, set as ringtone or delete
 * them. onCreate builds the adapter over downloadQqList and then fills that same list, so the
 * adapter and the list must stay one object. Playback goes through the background play service
 * binder from the base class: a tap replaces the service playlist with this list, and a delete
 * first removes the song from the service playlist. A folder icon shows the download folder name
 * and can copy it to the clipboard, and ads are shown on start and after each tap.
 */
package com.calnotra.bnewmusicplayer.amyfreemp3s;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService;
import com.calnotra.bnewmusicplayer.adownload.E_OnMoreClickListener;
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack;
import com.calnotra.bnewmusicplayer.aui.amediaplaerui.E_BaseMusicMediaPlayerActivity;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class E_MyWebDownloadActivity extends E_BaseMusicMediaPlayerActivity implements E_MyDownloadWebRecyclerViewAdapter.OnItemClickListener, E_OnMoreClickListener, E_MediaPlayerPlayBack {
    /**
     * Log tag used by the lifecycle log calls.
     */
    String TAG= E_LogHelper.makeLogTag(E_MyWebDownloadActivity.class);
    private RecyclerView downloadRecyclerView;
    private E_MyDownloadWebRecyclerViewAdapter myDownloadQqRecyclerViewAdapter;
    /**
     * Shared with the adapter; the cast in onCreate needs it to remain an ArrayList, and its items
     * are replaced in place with clear and add rather than by a new list.
     */
    private List<Music> downloadQqList = new ArrayList<>();
    private ImageView ivBack;
    /**
     * Set false here and in onCreate and never changed, so onStart shows an ad on every start.
     */
    private boolean isShow=false;
    private TextView textView;

    public E_MyWebDownloadActivity() {
        new E_SimpleBackgroundPlayService().new SimplePlayBinder();
        E_MyApplication.Companion.getMFreeMusic().getPopupProbability();
    }

    @Override
    protected void onStop() {
        super.onStop();
        E_LogHelper.d(TAG,"onStop");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_my_web_download);
        downloadRecyclerView = findViewById(R.id.rv_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ivBack = findViewById(R.id.iv_lf_icon);
        // ivFolder, cm and mClipData are fields declared at the end of the class.
        ivFolder = findViewById(R.id.iv_right_icon);

        downloadRecyclerView.setHasFixedSize(true);
        downloadRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, so filling downloadQqList and notifying is enough
        // to update what it shows.
        myDownloadQqRecyclerViewAdapter = new E_MyDownloadWebRecyclerViewAdapter((ArrayList<Music>)  downloadQqList);
        myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Fills the list before setAdapter; getDownloadQqMusics notifies the adapter itself when
        // the directory exists.
        getDownloadQqMusics();
        downloadRecyclerView.setAdapter(myDownloadQqRecyclerViewAdapter);
        myDownloadQqRecyclerViewAdapter.setOnItemClickListener(this);
        myDownloadQqRecyclerViewAdapter.setOnMoreClickListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        E_MyWebDownloadActivity.this);
                alertDialog.setTitle("Download Dir");
                // The message shows a folder path, but the copy button puts only the folder name,
                // without slashes, on the clipboard.
                alertDialog.setMessage("Music downloaded  folder:  /ADownloadMusic2/");
                alertDialog.setNegativeButton("copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cm  = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                        mClipData  = ClipData.newPlainText("Label", "ADownloadMusic2");// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                        cm.setPrimaryClip(mClipData );// 把数据集设置（复制）到剪贴板
                        dialog.dismiss();
                        E_ToastUtils.commonToast(getApplicationContext(),"Already pasted to clipboard");

                    }
                });
                AlertDialog fileDialog = alertDialog.create();
                fileDialog.show();
            }
        });

        // Hides one view of the layout right after setup.
        initGoneView();

        isShow=false;

    }

    private void initGoneView() {
        textView=findViewById(R.id.tv_vip_kg_majia_gone);
        textView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity as a playback listener on each start, but only when the play
        // service binder is present.
        if (getSimplePlayServiceBinder() != null) {
            getSimplePlayServiceBinder().getService().addMediaPlayBackListener(this);
        }
        if (!isShow){
            Constants.showAd();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        E_LogHelper.d(TAG,"onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the write-settings screen opened by the ringtone option, which is only
        // started on API 23 and above; canWrite then tells whether the user granted it, and the
        // toast reports the result.
        if (requestCode == 1) {
            // Check if we are allowed to modify system settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getApplicationContext())) {
                E_ToastUtils.commonToast(getApplicationContext(), "The permission settings are successful, you can set the ringtone now");
            } else {
                E_ToastUtils.commonToast(getApplicationContext(), "No ringtones can be set without permission");
            }
        }
    }


    /**
     * 获取网页下载歌曲列表
     */
    public void getDownloadQqMusics() {
        // 遍历所有歌曲
        File downloadQqDir = new File(e_FileUtils.getWebDownloadDirectory());
        // A missing directory, or listFiles returning null, leaves the list and adapter untouched.
        if (downloadQqDir.exists()) {
            File[] files = downloadQqDir.listFiles();
            if (files == null) {
                return;
            }
            List<File> fileList = new ArrayList<>(Arrays.asList(files));
            // Removes non-files in place; i-- makes the next pass recheck the index that the
            // removal shifted into, so adjacent directories are all dropped.
            for (int i = 0; i < fileList.size(); i++) {
                if (!fileList.get(i).isFile()) {
                    fileList.remove(i);
                    i--;
                }
            }
            files = fileList.toArray(new File[fileList.size()]);
            File[] temporyArr = e_FileUtils.sortByDownloadRecentDate(files);
            downloadQqList.clear();
            for (File downloadQqFile : temporyArr) {
                Music downloadQqmusic = new Music();

                // The song name is the file name without its last extension: "a.b.mp3" splits into
                // three parts and becomes "a.b", "x.mp3" becomes "x", and "noext" stays "noext".
                String[] nameParts = downloadQqFile.getName().split("\\.");
                if (nameParts.length > 2) {
                    String songName = nameParts[0];
                    for (int si = 1; si < nameParts.length - 1; si++) {
                        songName += "." + nameParts[si];
                    }
                    downloadQqmusic.setSongName(songName);
                } else {
                    downloadQqmusic.setSongName(nameParts[0]);
                }
                downloadQqmusic.setLocalPath(downloadQqFile.getPath());
                String fileName;
                // Album art is looked up as a file in the album directory named like the song file
                // minus its last extension, e.g. "song.mp3" checks for "song"; albumLocalPath is
                // set only when that file exists.
                if (downloadQqFile.getName().contains(".")) {
                    try {
                        fileName = downloadQqFile.getName().substring(0, downloadQqFile.getName().lastIndexOf("."));
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileName = "";
                       E_ToastUtils.fileExtensionException(this);
                    }
                } else {
                    fileName = downloadQqFile.getName();
                }
                File file = new File(e_FileUtils.getAlbumDirectory(), fileName);
                if (file.exists()) {
                    downloadQqmusic.setAlbumLocalPath(file.getPath());
                }
                downloadQqmusic.setType(Music.Type.LOCAL);
                downloadQqList.add(downloadQqmusic);
            }
            // Notifies once after the whole list has been rebuilt.
            myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        E_LogHelper.d(TAG,"onDestroy");

    }

    @Override
    public void onItemClick(Music music) {
        if (music != null && music.getLocalPath() != null) {
            if (!E_ClickDurationUtil.INSTANCE.isFastDoubleClick()) {
              if (getSimplePlayServiceBinder()!=null){
                  getSimplePlayServiceBinder().getService().setPlayList(downloadQqList);
              }
                start(music, downloadQqList.indexOf(music));
            }
            E_ToastUtils.playingSongToast(this,music.getSongName());
        } else {
            E_ToastUtils.sourceExceptionToast(this);
        }
        Constants.showAd();
    }

    @Override
    public void onMoreClickListener(final Music music, final int position) {   // 处理歌曲列表的更多操作
        // The item order in R.array.web_download_more must match the cases below: 0 sets a
        // ringtone, 1 deletes.
        final String filePath = music.getLocalPath();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.web_download_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 设为手机铃声
                        // On API 23 and above without write-settings permission, opens the system
                        // screen for this package and waits for request 1 in onActivityResult;
                        // after granting, the user must pick the option again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
                            E_ToastUtils.commonToast(E_MyWebDownloadActivity.this, "Missing permission, please grant permission and set ringtone again");
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 1);
                        } else {
                            e_FileUtils.setRingtone(E_MyWebDownloadActivity.this,filePath,music.getSongName());
                        }
                        break;
                    case 1: // 删除
                        isConfirmDeleteMusic(music, position);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before deleting. Deletion is refused when the song's index in the
     * service playlist equals the playing position.
     */
    private void isConfirmDeleteMusic(final Music downloadQqMusic, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to delete this song?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String filePath = downloadQqMusic.getLocalPath();
                // The song is looked up by its file in the service playlist, which may have been
                // set from another screen.
                if (getSimplePlayServiceBinder() != null && !getSimplePlayServiceBinder().getService().getPlayList().isEmpty()) {
                    int index = getSimplePlayServiceBinder().getService().indexOf(filePath);
                    if (getSimplePlayServiceBinder().getService().getPlayingPosition() == index) {
                        E_ToastUtils.commonToast(E_MyWebDownloadActivity.this, "This song is playing and cannot be deleted");
                        return;
                    } else if (index >= 0) {
                        // A song that is not playing is removed from the service playlist before
                        // its file is deleted.
                        getSimplePlayServiceBinder().getService().removeDeletedMusicFromPlayList(index);
                    }
                }
                // Both notifications only schedule a relayout, which reads the shared list after
                // the remove below has run on the same thread.
                e_FileUtils.deleteSongFile(E_MyWebDownloadActivity.this,filePath,downloadQqMusic.getSongName());
                myDownloadQqRecyclerViewAdapter.notifyItemRemoved(position);
                myDownloadQqRecyclerViewAdapter.notifyDataSetChanged();
                downloadQqList.remove(position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Assigned in onCreate and in the copy handler, not at declaration.
     */
    private ImageView ivFolder;
    private ClipData mClipData;
    private ClipboardManager cm;
}
