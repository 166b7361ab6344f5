/*
 * Shows one list that holds either the playlist names or, after one is tapped, that playlist's
 * song titles; playlistName tells the two states apart, and both onItemClick and onBackPressed
 * branch on it. The playlists are loaded once in onCreate, so changes saved elsewhere while this
 * screen is open do not appear. Tapping a song hands the play service a list built from the
 * playlist's songs whose files still exist, starting at the tapped one.
 */
package com.calnotra.bnewmusicplayer.playlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnotra.bnewmusicplayer.aui.amediaplaerui.E_BaseMusicMediaPlayerActivity;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows the saved playlists, then the songs of the one tapped; tapping a song plays that playlist
 * from it, as the downloads screen plays its list.
 */
public class PlaylistActivity extends E_BaseMusicMediaPlayerActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinkedHashMap<String, List<Song>> playlists;
    private List<String> names;
    // null while the playlists themselves are shown
    private String playlistName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        listView = findViewById(R.id.lv_playlist);
        listView.setEmptyView(findViewById(R.id.tv_playlist_empty));
        listView.setOnItemClickListener(this);
        playlists = Playlists.load(this);
        // The names are copied in the map's saved order, so a list position maps straight back to
        // its playlist.
        names = new ArrayList<>(playlists.keySet());
        showPlaylists();
    }

    private void showPlaylists() {
        playlistName = null;
        setTitle("Playlists");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void showSongs(String name) {
        playlistName = name;
        setTitle(name);
        List<String> titles = new ArrayList<>();
        // Titles follow the playlist's order, so position n of the list is songs.get(n) in
        // onItemClick.
        for (Song song : playlists.get(name)) {
            titles.add(song.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playlistName == null) {
            showSongs(names.get(position));
            return;
        }
        List<Song> songs = playlists.get(playlistName);
        Song tapped = songs.get(position);
        // The tapped file is checked first, so the loop below meets it again and sets music to its
        // entry.
        if (!new File(tapped.getPath()).exists()) {
            E_ToastUtils.commonToast(this, "The file of this song is gone: " + tapped.getTitle());
            return;
        }
        // The play list holds the songs whose files are still there, so none of it fails to play.
        List<Music> playList = new ArrayList<>();
        Music music = null;
        for (Song song : songs) {
            if (new File(song.getPath()).exists()) {
                Music item = new Music();
                item.setSongName(song.getTitle());
                item.setSingerName(song.getArtist());
                item.setLocalPath(song.getPath());
                item.setPlatform(Music.Platform.KG);
                item.setType(Music.Type.LOCAL);
                playList.add(item);
                // Identity picks the tapped Song object itself, even if another entry has the same
                // path. With songs 1, 2 and 3 where 2's file is missing, the list is [1, 3], and
                // tapping 3 starts at index 1.
                if (song == tapped) {
                    music = item;
                }
            }
        }
        // With no binder yet, nothing plays and no message is shown.
        if (getSimplePlayServiceBinder() != null) {
            getSimplePlayServiceBinder().getService().setPlayList(playList);
            start(music, playList.indexOf(music));
            E_ToastUtils.playingSongToast(this, music.getSongName());
        }
    }

    @Override
    public void onBackPressed() {
        // From a playlist's songs, back goes to the playlists (once the now-playing page is hidden).
        if (playlistName != null && !isPlayingFragmentShowed) {
            showPlaylists();
            return;
        }
        super.onBackPressed();
    }
}
