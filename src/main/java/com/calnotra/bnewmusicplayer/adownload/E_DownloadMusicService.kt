/*
 * A bound service that runs one music download at a time and shows its progress in a foreground
 * notification. A client binds, takes the DownloadMusicBinder, and calls startDownload. That call
 * builds an E_DownloadTask with downloadMusicListener, executes it with the URL, and moves the
 * service to the foreground under notification id 1. The listener callbacks update or remove that
 * notification, show toasts, reset the state fields and may finish a calling e_WebActivity.
 * downloadUrl works as the busy flag: while it is non-null, startDownload does nothing.
 */
package com.calnotra.bnewmusicplayer.adownload

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.calnotra.bnewmusicplayer.E_MyApplication
import com.calnotra.bnewmusicplayer.MainActivity
import com.calnotra.bnewmusicplayer.amyfreemp3s.e_WebActivity
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.E_LogHelper

class E_DownloadMusicService : Service() {
    /**
     * The running task, or null once a callback clears it.
     */
    private var downloadTask: E_DownloadTask? = null
    /**
     * Set by startDownload and cleared only by onSuccess and onFail, so it blocks new downloads
     * until one of those runs.
     */
    private var downloadUrl: String? = null

    private var dialog: ProgressDialog? = null

    private val mLog = E_LogHelper.makeLogTag(E_DownloadMusicService::class.java)


    private var context: Context? = null
    private var appCompatActivity: AppCompatActivity? = null

    /**
     * Looked up through getSystemService on every access, not cached.
     */
    private val notificationManager: NotificationManager
        get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Registers a low-importance channel under E_MyApplication.CHANNEL_ID and returns it. Only
     * getNotification's API 26+ branch calls it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): NotificationChannel {
        val channel = NotificationChannel(E_MyApplication.CHANNEL_ID,
                "MP3 Download", NotificationManager.IMPORTANCE_LOW)
        channel.description = "MP3 Download"
        val notificationManager= getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return channel
    }

    /**
     * Builds the notification posted under id 1. A progress above 0 adds "N%" text and a bar out
     * of 100, so 42 gives "42%" with the bar at 42. A progress of 0 (start) or -1 (failure) shows
     * only the title.
     */
    private fun getNotification(title: String, progress: Int): Notification {
        //add for API26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelMy = createNotificationChannel()
            notificationChannelMy.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannelMy)
        }

        val intent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity; the PendingIntent flags come from
        // Constants.getPendingFlag.
        val pi = PendingIntent.getActivity(this, 0, intent, Constants.getPendingFlag())
        val notificationBuilder = NotificationCompat.Builder(this,
                E_MyApplication.CHANNEL_ID!!)

        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
        notificationBuilder.setContentIntent(pi)
        notificationBuilder.setContentTitle(title)
        if (progress > 0) {
            notificationBuilder.setContentText("$progress%")
            notificationBuilder.setProgress(100, progress, false)
        }

        return notificationBuilder.build()

    }

    /**
     * Handed to every E_DownloadTask; its callbacks are the only place the download state is
     * reset.
     */
    private val downloadMusicListener = object : E_ADownloadMusicListener {

        override fun onProgress(progress: Int) {
            // Reusing id 1, the foreground id, replaces the shown progress instead of stacking
            // notifications.
            notificationManager.notify(1, getNotification("Downloading...", progress))
        }

        override fun onSuccess() {
            // Clearing both fields lets the next startDownload begin a new download.
            downloadTask = null
            downloadUrl = null
            if (appCompatActivity?.isFinishing == false) {
                if (dialog?.isShowing == true){
                }
            }
            // 下载成功时将前台服务通知关闭
            stopForeground(true)
            Toast.makeText(this@E_DownloadMusicService, "Download Complete",
                    Toast.LENGTH_SHORT).show()
            notificationManager.cancel(1)
            // The activity is finished only while it is neither finishing nor destroyed.
            if (appCompatActivity?.isFinishing == false && appCompatActivity?.isDestroyed == false)
                if (appCompatActivity is e_WebActivity) {
                    (appCompatActivity as e_WebActivity).finish()
                }

        }

        override fun onFail() {
            downloadUrl = null
            downloadTask = null
            if (appCompatActivity?.isFinishing == false) {
                if (dialog?.isShowing == true)
                    dialog?.dismiss()
            }
            // 下载失败将前台服务通知关闭，并创建一个下载失败通知
            stopForeground(true)
            // The failure notification is posted and then cancelled straight after, so the toast
            // is what the user sees.
            notificationManager.notify(1, getNotification("Download Failed", -1))
            Toast.makeText(this@E_DownloadMusicService, "Download failed,please try again",
                    Toast.LENGTH_SHORT).show()
            notificationManager.cancel(1)
            // Unlike onSuccess, this does not check isFinishing or isDestroyed before finish.
            if (appCompatActivity is e_WebActivity) {
                (appCompatActivity as e_WebActivity).finish()
            }

        }

        override fun onPaused() {
            // Only downloadTask is cleared here. downloadUrl stays set, so startDownload keeps
            // ignoring new URLs.
            downloadTask = null
            Toast.makeText(this@E_DownloadMusicService, "Paused", Toast.LENGTH_SHORT).show()

        }

        override fun onCanceled() {
            downloadTask = null
            stopForeground(true)
            Toast.makeText(this@E_DownloadMusicService, "Canceled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private val musicBinder = DownloadMusicBinder()

    override fun onBind(intent: Intent): IBinder {
        return musicBinder
    }

    override fun onDestroy() {
        val dialog = this.dialog
        if (dialog != null) {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        stopSelf()
        super.onDestroy()
    }


    /**
     * Returned from onBind; clients start downloads through it and can reach the service through
     * service.
     */
    inner class DownloadMusicBinder : Binder() {
        val service: E_DownloadMusicService
            get() = this@E_DownloadMusicService

        fun startDownload(url: String, artistName: String,
                          songName: String, lrcUrl: String?
                          , activity: AppCompatActivity?
                          ,directory :String?) {
            // The activity is stored even when a download is already running, so the latest caller
            // is the one the callbacks finish.
            context = activity
            appCompatActivity = activity
            if (downloadUrl == null) {
                downloadUrl = url
                downloadTask = E_DownloadTask(downloadMusicListener, artistName, songName, lrcUrl,
                        activity, directory)
                downloadTask!!.execute(downloadUrl)
                // Enters the foreground with progress 0, so only the title shows until the first
                // onProgress.
                startForeground(1, getNotification("Downloading...", 0))

            }
        }

    }


    /**
     * True only when a dialog exists and is currently showing.
     */
    val isDialogShowing: Boolean
        get() {
        val dialog = this.dialog
        if (dialog != null) {
                if (dialog.isShowing)
                    return true
            }
        return false
    }

    /**
     * Dismisses without checking isShowing; does nothing when dialog is null.
     */
    fun dismissDialogWhenActivityDestroy(){
        dialog?.dismiss()
    }


}
