/*
 * Filters out repeated clicks that come within one second of the last accepted click. The
 * reference time is one shared value for every caller in the process.
 */
package com.calnotra.bnewmusicplayer.autil

object E_ClickDurationUtil {
    private var lastClickTime: Long = 0
    private const val MIN_CLICK_DELAY_TIME = 1000

    fun isFastDoubleClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        // Example: a click accepted at 5000 ms, then one at 5400 ms, gives 400, which is flagged.
        // A click at 6100 ms gives 1100, which is accepted. The first call sees a huge gap because
        // lastClickTime starts at 0, and a gap of 0 ms is also accepted.
        if (elapsedTime in 1..(MIN_CLICK_DELAY_TIME - 1)) {
            flag = true
        } else {
            // Only an accepted click resets the reference time
            lastClickTime = currentClickTime
        }
        return flag
    }
}
