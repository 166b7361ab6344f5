/*
 * Callback for a row's more button, given the music and its index.
 */
package com.calnotra.bnewmusicplayer.adownload

import com.calnotra.bnewmusicplayer.model.Music

interface E_OnMoreClickListener {
    fun onMoreClickListener(music: Music, index: Int)
}
