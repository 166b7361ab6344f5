package com.calnotra.bnewmusicplayer.amyfreemp3s;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that hands a web download to E_DownloadMusicService, which finishes it when that
 * download ends (done or failed).
 */
public class e_WebActivity extends AppCompatActivity {
}
