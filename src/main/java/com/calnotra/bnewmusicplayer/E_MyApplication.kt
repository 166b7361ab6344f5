/*
 * Sets up process-wide state when the app starts: it stores the application context, initializes
 * the downloader, analytics, cover loader, emulator check and ad SDK, then binds the download
 * service. Other code reads the companion fields as shared globals: the context, play mode,
 * playback service reference, download binder and the FreeMusic settings from the backend.
 * downloadMusicBinder stays null until the bind callback runs, so callers must allow for null.
 */
package com.calnotra.bnewmusicplayer

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.webkit.WebView

import androidx.multidex.MultiDex

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic
import com.calnotra.bnewmusicplayer.aplayback.E_PlayMode
import com.calnotra.bnewmusicplayer.aplayview.E_CoverLoader
import com.calnotra.bnewmusicplayer.autil.Constants
import com.liulishuo.filedownloader.FileDownloader
import com.umeng.commonsdk.UMConfigure

class E_MyApplication : Application() {

    companion object{
        var mApplicationContext: Context? = null
            /**
             * Assigned only in onCreate, so it is null before the Application has started.
             */
            private set

        val CHANNEL_ID = "com.calnotra.bnewmusicplayer"

        var simpleBackgroundPlayService: E_SimpleBackgroundPlayService? = null

        var playMode = E_PlayMode.QUEUE // The default play mode

        //core download module
        var downloadMusicBinder: E_DownloadMusicService.DownloadMusicBinder? = null
            /**
             * Set only by the service connection callback, and it is not cleared when the service
             * disconnects.
             */
            private set

        /**
         * Holds a default FreeMusic until the splash screen replaces it with parsed backend
         * settings.
         */
        var mFreeMusic = FreeMusic()
    }

    override fun onCreate() {
        super.onCreate()

        mApplicationContext = applicationContext

        FileDownloader.init(this)

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "GooglePlay", 1, null)

        //Initialize E_CoverLoader class 初始播放列表封面加载类
        E_CoverLoader.getInstance().init(applicationContext)
        //For the compatibility of 9.0
        setWebView(this)

        EmulatorDetector.with(this).detectSimple { emulator -> Constants.isEmulator = emulator }

        FileDownloader.init(this)

        AppLovinSdk.getInstance(this).setMediationProvider("max")
        AppLovinSdk.initializeSdk(this) { configuration: AppLovinSdkConfiguration? -> }

        // BIND_AUTO_CREATE creates the service if it is not running, and the returned binder is
        // cast to DownloadMusicBinder.
        bindService(Intent(this, E_DownloadMusicService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                downloadMusicBinder = service as E_DownloadMusicService.DownloadMusicBinder?
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }

    fun setWebView(context: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            // Each process gets its own WebView data directory, named after its process, on
            // Android P and later.
            WebView.setDataDirectorySuffix(processName!!)
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes, and returns
     * null for a null context or when no entry matches.
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before onCreate uses classes from secondary dex
        // files.
        MultiDex.install(this)
    }

}
