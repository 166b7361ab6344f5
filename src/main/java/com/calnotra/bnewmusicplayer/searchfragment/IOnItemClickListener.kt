package com.calnotra.bnewmusicplayer.searchfragment

/**
 * Reports the text of the tapped search suggestion.
 */
interface IOnItemClickListener {
    fun onItemClick(s: String)
}
