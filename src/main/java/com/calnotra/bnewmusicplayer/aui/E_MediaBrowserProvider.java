/*
 * Lets a screen hand out its media browser.
 */
package com.calnotra.bnewmusicplayer.aui;

import android.support.v4.media.MediaBrowserCompat;

public interface E_MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
