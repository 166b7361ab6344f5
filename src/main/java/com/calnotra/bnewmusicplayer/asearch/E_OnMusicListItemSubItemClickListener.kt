/*
 * Receives taps on a row's play and download icons, with the row position.
 */
package com.calnotra.bnewmusicplayer.asearch

import android.view.View

interface E_OnMusicListItemSubItemClickListener {
    fun onPlayIconClick(view:View, position:Int);
    fun onDownIconClick(view:View, position:Int);
}
