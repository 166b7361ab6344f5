/*
 * Shows the splash screen while it fetches backend configuration, then opens MainActivity. It
 * counts launches in Preferences and turns off the feedback dialog after the first launch. It also
 * starts a one-second Timer that opens the main screen on the eighth tick as a fallback. Meanwhile
 * Constants.getBackend returns JSON whose fields are copied into a new FreeMusic and stored in
 * E_MyApplication.mFreeMusic. On a network failure or parse error, the main screen opens with the
 * existing settings.
 */
package com.calnotra.bnewmusicplayer

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calnotra.bnewmusicplayer.afeedback.FreeMusic
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.E_PreferencesUtils
import com.calnotra.bnewmusicplayer.autil.e_FileUtils
import com.calnotra.bnewmusicplayer.dao.Preferences
import com.download.music.rrtyu3.R

import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import okhttp3.Call
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class E_SplashInitActivity : AppCompatActivity() {


    private var textView: TextView? = null
    var timer: Timer? = null
        private set
    var tickCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_splash)

        //Số lần mở ứng dụng
        val openTimes = Preferences.getIns(this).index + 1
        Preferences.getIns(this).putIndex(openTimes)
        if (openTimes > 1) {
            //Sau lần thứ 2 showFeedbackAppDialog là false;
            E_PreferencesUtils.neverShowFeedbackDialog(this)
        }

        timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                //如果tick等于8，打开activity
                tickCount++
                if (tickCount == 8) {
                    startActivity(Intent(this@E_SplashInitActivity, MainActivity::class.java))
                    finish()
                    timer!!.cancel()
                }
            }
        }
        // With a 50 ms delay and a 1000 ms period, tick 1 runs at 50 ms and tick 8 at 50 + 7 ×
        // 1000 = 7050 ms, so the main screen opens after about 7 s if nothing else has opened it.
        timer!!.schedule(task, 50, 1000)
        Constants.getBackend(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                startShownActivity()
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val s = response.body!!.string()
                try {
                    // If any required key is missing, a JSONException skips the rest, leaves the
                    // previous mFreeMusic in place and still opens the main screen.
                    val jsonObject = JSONObject(s)
                    val music = FreeMusic()
                    music.setJMD(jsonObject.getBoolean("isJMD"))
                    music.isForcedUpdate = jsonObject.getBoolean("forcedUpdate")
                    music.popupProbability = jsonObject.getInt("popupProbability")
                    music.promotionHtml = jsonObject.getString("promotionHtml")
                    music.promotionID = jsonObject.getString("promotionID")
                    music.isShowAD = jsonObject.getBoolean("showAD")
                    music.isShowUpdate = jsonObject.getBoolean("showUpdate")
                    music.isTubeDownload = jsonObject.getBoolean("tubeDownload")
                    music.versionJMD = jsonObject.getInt("VersionJMD")
                    music.setTubeEngine(jsonObject.getString("TubeEngine"))
                    // strategyAD is optional, and when it is absent the new FreeMusic keeps its
                    // default value.
                    try {
                        music.strategyAD = jsonObject.getInt("strategyAD")
                    } catch (ignored: Exception) { //không để tìm trường strategyAD sẽ bị ngoại lệ
                    }
                    // The singer and song lists are optional, and a failure here stops name
                    // collection where it happens, keeping the names already added without
                    // affecting the other fields.
                    try {
                        val singers = jsonObject.getJSONArray("singer")
                        val songs = jsonObject.getJSONArray("song")
                        var len = singers.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val singer = singers.getJSONObject(i)
                                music.addSingerNames(singer.getString("name"))
                            }
                        }
                        len = songs.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val song = songs.getJSONObject(i)
                                music.addSongNames(song.getString("name"))
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                    // Published only after every required field has parsed.
                    E_MyApplication.mFreeMusic = music
                    startShownActivity()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    startShownActivity()
                }
            }
        })

        isNewlyDownloaded()
        initGoneView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun startShownActivity() {
        // The fallback tick may have opened the main screen already.
        if (isFinishing || isDestroyed) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        timer!!.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean { //Chặn mọi phím
        return false
    }

    private fun initGoneView() {
        textView = findViewById(R.id.tv_vip_kg_majia_gone)
        textView!!.visibility = View.GONE
    }

    /**
     * Đánh dấu cài đặt mới khi chưa có cờ và chưa có thư mục gốc
     */
    private fun isNewlyDownloaded() {
        // Sets the flag only when it is still unset and the base download directory does not exist
        // yet, which marks a fresh install, and nothing here resets it once it is true.
        val isND = getSharedPreferences("setting", MODE_PRIVATE)
            .getBoolean("isNewlyDownloaded", false)
        if (!isND && !File(e_FileUtils.getBaseDirectory()).exists()) {
            getSharedPreferences("setting", MODE_PRIVATE).edit().apply {
                putBoolean("isNewlyDownloaded", true)
                apply()
            }
        }
    }
}
