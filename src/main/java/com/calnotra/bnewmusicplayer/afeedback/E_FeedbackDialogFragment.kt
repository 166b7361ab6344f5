/*
 * Builds a two-button alert dialog. Both buttons first record through E_PreferencesUtils that the
 * dialog need not be shown again; the rate button then opens the app's Play page and the write
 * button opens E_FeedbackActivity. Dismissing the dialog in any way finishes the hosting activity,
 * except while that activity is being recreated for a configuration change.
 */
package com.calnotra.bnewmusicplayer.afeedback

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.calnotra.bnewmusicplayer.autil.E_GooglePlayUtils
import com.calnotra.bnewmusicplayer.autil.E_PreferencesUtils
import com.download.music.rrtyu3.R

/**
 * Asks the user to rate the app on Google Play or to write feedback; either answer clears the
 * feedback flag that Constants.showAd reads. Its host, FeedbackActivity, closes with it.
 */
class E_FeedbackDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(R.string.startup_feedback_dialog_title)
            .setMessage(R.string.startup_feedback_dialog_message)
            .setPositiveButton(R.string.startup_feedback_dialog_rate) { _, _ ->
                E_PreferencesUtils.neverShowFeedbackDialog(context)
                E_GooglePlayUtils.goToGooglePlay(context, context.packageName)
            }
            .setNegativeButton(R.string.startup_feedback_dialog_write) { _, _ ->
                E_PreferencesUtils.neverShowFeedbackDialog(context)
                startActivity(Intent(context, E_FeedbackActivity::class.java))
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The comparison is false both during a configuration change and when the activity is null
        // (null == false), so only a live activity that is really going away is finished.
        if (activity?.isChangingConfigurations == false) activity?.finish()
    }
}
