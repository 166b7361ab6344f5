/*
 * Holds one song entry from a search response, filled by Gson from JSON. Fields take the key
 * matching their name, while @SerializedName maps keys starting with a digit, such as "320hash",
 * onto legal Kotlin names.
 */
package com.calnotra.bnewmusicplayer.kugou

import com.google.gson.annotations.SerializedName

class KuGouSearch {
    var hash: String? = null
    var sqhash: String? = null
    @SerializedName("320hash")
    var highHash : String? = null
    var album_id: String? = null
    var url: String? = null
    var songname: String? = null
    var singername: String? = null
    var error: String = ""
    var timeLength : Int = 0
    var songname_original : String? = null
    /**
     * Gson matches keys case-sensitively, so singerName and singername read separate JSON keys, as
     * do songName and songname.
     */
    var singerName: String? = null
    var songName: String? = null
    var imgUrl: String? = null
    var album_img: String? = null
    var extra: Extra? = null

    inner class Extra{
        @SerializedName("128hash")
        var hash : String? = null

        @SerializedName("320hash")
        var hash320 : String? = null

        @SerializedName("sqfilesize")
        var sqfilesize : Long ? = null

        @SerializedName("320filesize")
        var fileSize320 : String? = null

        @SerializedName("128filesize")
        var fileSize128 : String? = null

        var sqhash : String? = null
    }
}
