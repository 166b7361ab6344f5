/*
 * Connects to E_MusicBrowserService while the activity is started and fills the two text views
 * from the session's metadata. Connecting yields a controller from the session token; that
 * controller becomes the activity's media controller and gets a callback, so later metadata
 * changes update the text. onStop looks the controller up again to unregister, then disconnects.
 * Each onStart connects afresh.
 */
package com.calnotra.bnewmusicplayer.aui;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnotra.bnewmusicplayer.E_MusicBrowserService;
import com.download.music.rrtyu3.R;

/**
 * The media session's activity: shows the title and artist of the song E_MusicBrowserService's
 * session plays.
 */
public class E_FullScreenPlayerActivity extends AppCompatActivity {
    private TextView tvSongName, tvSingerName;
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Keeps the text in step with later song changes.
     */
    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            showMetadata(metadata);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat controller = new MediaControllerCompat(E_FullScreenPlayerActivity.this,
                    mMediaBrowser.getSessionToken());
            // Registering it on the activity lets onStop find the same controller with
            // getMediaController.
            MediaControllerCompat.setMediaController(E_FullScreenPlayerActivity.this, controller);
            controller.registerCallback(mControllerCallback);
            // Shows the song that is already playing at connect time, before any change is
            // reported.
            showMetadata(controller.getMetadata());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_full_screen_player);
        tvSongName = findViewById(R.id.tv_song_name);
        tvSingerName = findViewById(R.id.tv_singer_name);
        // Built once here; connect and disconnect follow onStart and onStop.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, E_MusicBrowserService.class), mConnectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // Null when the activity stops before the connection was made.
        if (controller != null) {
            controller.unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    private void showMetadata(MediaMetadataCompat metadata) {
        // No song is set yet; the views keep their text.
        if (metadata == null) {
            return;
        }
        tvSongName.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        tvSingerName.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
    }
}
