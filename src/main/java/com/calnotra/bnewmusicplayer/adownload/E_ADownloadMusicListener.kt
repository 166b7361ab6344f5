/*
 * Callbacks through which a download task reports progress and its final outcome.
 */
package com.calnotra.bnewmusicplayer.adownload

interface E_ADownloadMusicListener {
    fun onProgress(progress: Int)
    fun onSuccess()
    fun onFail()
    fun onPaused()
    fun onCanceled()
}
