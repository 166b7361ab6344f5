/*
 * Collects free-text feedback and, on submit, saves it through Bmob as a FeedbackInfo along with
 * the app's package name, Build.PRODUCT, the Android release and a fixed version string. onCreate
 * binds the views and wires the back icon and the submit button. The submit handler trims the
 * input and then either calls postFeedbackToBmob or shows a toast. The save result arrives in a
 * SaveListener callback, which shows a toast in both cases but leaves the screen only on success.
 */
package com.calnotra.bnewmusicplayer.afeedback

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
import com.calnotra.bnewmusicplayer.model.FeedbackInfo
import com.download.music.rrtyu3.R

class E_FeedbackActivity : AppCompatActivity() {
    init {
        E_LogHelper.makeLogTag(E_FeedbackActivity::class.java)
    }

    /**
     * These lateinit views are assigned in onCreate before any click can reach them, and reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var etFeedbackText: EditText
    private lateinit var ivBack: ImageView
    private var textView: TextView? = null
    private lateinit var btnSubmit: Button//提交反馈with bmob


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_feeback)
        etFeedbackText = findViewById(R.id.et_feedback)
        ivBack = findViewById(R.id.iv_lf_icon)
        ivBack.setOnClickListener { onBackPressed() }
        btnSubmit = findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener(View.OnClickListener {
            // trim() drops surrounding whitespace, so "  hi " is sent as "hi" and "   " becomes
            // the empty string.
            val feedbackText: String = etFeedbackText.text.toString().trim()
            // Empty or whitespace-only text is rejected.
            if (feedbackText != "") {
                // save is asynchronous: done() tells the outcome and closes the screen on success.
                postFeedbackToBmob(feedbackText)
            } else {
                E_ToastUtils.commonToast(
                    this@E_FeedbackActivity,
                    "Please fill in your specific feedback and we will process it as soon as possible."
                )
            }
        })
        initGoneView()
    }

    /**
     * Each call builds a fresh FeedbackInfo, so every accepted tap issues its own save request.
     */
    private fun postFeedbackToBmob(feedbackText: String) {
        val feedbackInfo: FeedbackInfo = FeedbackInfo()
        feedbackInfo.setApplicationId(this.getApplicationContext().getPackageName())
        feedbackInfo.setDeviceType(Build.PRODUCT)
        feedbackInfo.setFeedbackText(feedbackText)
        feedbackInfo.setSystemVersion(Build.VERSION.RELEASE)
        // The version is a literal rather than a value read from the installed package, so it
        // stays the same whatever build is running.
        feedbackInfo.setVersionNme("1.2.5")
        feedbackInfo.save(object : SaveListener<String?>() {
            override fun done(s: String?, e: BmobException?) {
                // A null exception means the save succeeded, and the returned string s is not
                // used.
                if (e == null) {
                    E_LogHelper.e("bmob", "\u53d1\u9001\u53cd\u9988\u6570\u636e\u6210\u529f")
                    E_ToastUtils.commonToast(this@E_FeedbackActivity, "Feedback sent successfully")
                    onBackPressed()
                } else {
                    E_LogHelper.e("bmob", "\u5931\u8d25\uff1a" + e.message + "," + e.getErrorCode())
                    E_ToastUtils.commonToast(this@E_FeedbackActivity, "Failed to send feedback, please try again.")
                }
            }
        })
    }

    /**
     * Runs on every creation and hides this view; the !! throws if the layout has no view with
     * that id.
     */
    private fun initGoneView() {
        textView = findViewById(R.id.tv_vip_kg_majia_gone)
        textView!!.setVisibility(View.GONE)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
