/*
 * Shows the current song in a dialog with play/pause, seeking and a download-then-share control,
 * and drives the background play service the application holds. Other code feeds the dialog
 * through start before it is shown, onChange when the song changes, onStartPlay once playback
 * begins, then updateProgress, onPlayerResume and onPlayerPause. Each new song is first shown in a
 * loading state until onStartPlay replaces the spinner with the play button and sets the duration.
 * A download runs through the inner Downloader, whose completion swaps the download button for a
 * share button.
 */
package com.calnotra.bnewmusicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService.PlayStateEnum;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_LrcUtils;
import com.calnotra.bnewmusicplayer.autil.FileDownload;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

import java.io.File;

public class PlayerActivity extends DialogFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private ImageView close;
    private SeekBar seekBar;
    private TextView startTime, maxTime;
    private TextView title;
    private ImageButton playPause;
    private ProgressBar progress;
    /**
     * Set by start, onChange and onPlay; the title and the download action read it.
     */
    private Music currentMusic;
    private ImageButton download;
    private FrameLayout viewPro;
    private ProgressBar downloadProgress;
    private TextView textProgress;
    private ImageButton downloaded;
    boolean isDownloaded;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PlayTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container once setView is
        // called.
        View view = inflater.inflate(R.layout.activity_player, null);
        builder.setView(view);
        builder.setCancelable(false);
        title = view.findViewById(R.id.title);
        playPause = view.findViewById(R.id.play_pause);
        progress = view.findViewById(R.id.progress);
        seekBar = view.findViewById(R.id.sb_progress);
        startTime = view.findViewById(R.id.tv_current_time);
        maxTime = view.findViewById(R.id.tv_total_time);
        close = view.findViewById(R.id.close);
        download = view.findViewById(R.id.download);
        downloadProgress = view.findViewById(R.id.progressBar);
        viewPro = view.findViewById(R.id.view_progress);
        textProgress = view.findViewById(R.id.text_progress);
        downloaded = view.findViewById(R.id.downloaded);
        seekBar.setOnSeekBarChangeListener(this);
        // Must run after the views are looked up. The title is set only if start was called before
        // the dialog was created.
        init();
        // The spinner stays in place of the play button until onStartPlay.
        playPause.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        return builder.create();
    }

    private void init() {
        close.setOnClickListener(this);
        playPause.setOnClickListener(this);
        download.setOnClickListener(this);
        downloaded.setOnClickListener(this);

        if (currentMusic != null) {
            title.setText(currentMusic.getSongName());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek is applied only while playing or paused; otherwise the bar snaps back to 0.
        // Progress is in milliseconds, because onPlay sets the maximum as duration times 1000.
        if (seekBar == this.seekBar) {
            if (getPlayService().isSimplePlayerPlaying() || getPlayService().getPlayState().equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED)) {
                final int progress = seekBar.getProgress();
                getPlayService().seekTo(progress);
                startTime.setText(formatTime(progress));
            } else {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause:
                play();
                break;
            case R.id.download:
                // Nothing happens without a play URL. Which ad call runs first depends on the
                // configured version value.
                if (!TextUtils.isEmpty(currentMusic.getPlayUrl())) {
                    if (E_MyApplication.Companion.getMFreeMusic().getVersionJMD() == 10015) {
                        Constants.showAds();
                    } else {
                        Constants.showAd();
                    }
                    // The Downloader records currentMusic when it is constructed, so later song
                    // changes don't alter which song it belongs to.
                    new Downloader()
                            .setContext(getContext())
                            .setDownloadUrl(currentMusic.getPlayUrl())
                            .setTitle(currentMusic.getSongName())
                            .download();
                }
                break;
            case R.id.downloaded:
                shareMusic();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Empty until a download completes. The share button that reads it becomes visible only at
     * that point.
     */
    String downloadedPath = "";

    private void shareMusic() {
        File downloadedFile = new File(downloadedPath);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(), "com.download.music.rrtyu3.provider", downloadedFile);
        } else {
            uri = Uri.fromFile(downloadedFile);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));

    }

    private void play() {
        PlayStateEnum playState = getPlayService().getPlayState();
        // Paused, stopped or idle resumes, and playing or preparing pauses; any other state does
        // nothing. The icon changes at once rather than waiting for the service.
        if (playState == PlayStateEnum.STATE_PAUSED || playState == PlayStateEnum.STATE_STOPPED || playState == PlayStateEnum.STATE_NONE) {
            getPlayService().resumePlayer();
            onPlayerResume();
        } else if (playState == PlayStateEnum.STATE_PLAYING || playState == PlayStateEnum.STATE_PREPARING) {
            getPlayService().pausePlayer();
            onPlayerPause();
        }
    }

    /**
     * Only stores the song, so it can be called before the dialog's views exist; init then shows
     * the name.
     */
    public void start(Music startMusic) {
        this.currentMusic = startMusic;
    }

    public void onChange(Music currendMusic) {
        // Calls that arrive while the dialog is not added are dropped entirely, including the song
        // update.
        if (isAdded()) {
            this.currentMusic = currendMusic;
            title.setText(currentMusic.getSongName());
            playPause.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            startTime.setText("00:00");
            maxTime.setText("00:00");
            downloadProgress.setProgress(0);
            textProgress.setText("0%");
            download.setVisibility(View.VISIBLE);
            viewPro.setVisibility(View.INVISIBLE);
            downloaded.setVisibility(View.INVISIBLE);
        }
    }

    public void onStartPlay(Music currentMusic) {
        if (isAdded()) {
            playPause.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            onPlay(currentMusic);
        }
    }

    public void onPlay(Music currentMusic) {
        this.currentMusic = currentMusic;
        // The duration is treated as seconds and turned into milliseconds to match seekTo and
        // formatTime. For example, 215 becomes 215000 and is shown as "03:35".
        int totalTime = (int) currentMusic.getDuration();
        totalTime *= 1000;
        seekBar.setMax(totalTime);
        startTime.setText("00:00");
        maxTime.setText(formatTime(totalTime));
    }

    public void onPlayerResume() {
        if (isAdded()) {

            playPause.setBackgroundResource(R.drawable.player_pause);
        }
    }

    public void updateProgress(int progress) {
        // progress is in milliseconds. The seekBar check covers calls made before onCreateDialog
        // has run.
        if (isAdded() && seekBar != null) {
            this.startTime.setText(formatTime(progress));
            seekBar.setProgress(progress);
        }
    }

    public void onPlayerPause() {
        if (isAdded()) {
            playPause.setBackgroundResource(R.drawable.player_play);
        }
    }

    private E_SimpleBackgroundPlayService getPlayService() {
        E_SimpleBackgroundPlayService playService = E_MyApplication.Companion.getSimpleBackgroundPlayService();
        // Throws with a message instead of returning null, so every caller can use the result
        // directly.
        if (playService == null) {
            throw new NullPointerException("play service is null");
        }
        return playService;
    }

    private String formatTime(long millis) {
        return E_LrcUtils.formatTime("mm:ss", millis);
    }

    public class Downloader extends FileDownload {
        // the song this download was started for
        private final Music music = currentMusic;

        @Override
        public void onFileDownloadStarted() {
            download.setVisibility(View.INVISIBLE);
            viewPro.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDownloadError() {
            downloadProgress.setProgress(0);
            textProgress.setText("0%");
            download.setVisibility(View.VISIBLE);
            viewPro.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDownloading(int total, int progress) {
            // An unknown or zero total skips the update, which also avoids dividing by zero. For
            // example, 512 of 2048 shows 25%.
            if (total > 0) {
                downloadProgress.setMax(total);
                downloadProgress.setProgress(progress);
                textProgress.setText((int) ((float) progress / (float) total * 100) + "%");
            }
        }

        @Override
        public void onDownloadComplete(String filePath) {
            // Swaps the download button for the share button and records the path that shareMusic
            // reads, unless the dialog has moved on to another song meanwhile.
            if (music != currentMusic) {
                return;
            }
            // The views set here stay this way until onChange resets them for the next song.
            isDownloaded = true;
            textProgress.setText("100%");
            download.setVisibility(View.INVISIBLE);
            downloaded.setVisibility(View.VISIBLE);
            viewPro.setVisibility(View.INVISIBLE);
            downloadedPath = filePath;

        }

    }
}
