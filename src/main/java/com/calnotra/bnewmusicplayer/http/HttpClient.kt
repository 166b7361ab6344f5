/*
 * Runs a paged song search against the KuGou mobile search API and passes the parsed results to a
 * callback supplied by the caller. searchKuGouForList builds a GET request with the encoded
 * keyword and the page number in the query. It queues the request on the OkHttp client from
 * Constants. On a response it takes the data.info array and maps it with Gson into KuGouSearch
 * objects. Every failure path that reaches the callback passes null as the results list.
 */
package com.calnotra.bnewmusicplayer.http

import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.E_GsonUtils
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.kugou.KuGouSearch
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.net.URLEncoder

import okhttp3.Request

import org.json.JSONObject

object HttpClient {
    private val TAG = E_LogHelper.makeLogTag(HttpClient::class.java)

    interface HttpCallbackFroKuGou {
        fun onSucceed(results: ArrayList<KuGouSearch>)
        fun onFailed(exception: Exception, results: ArrayList<KuGouSearch>?)
    }

    /**
     * The keyword is URL-encoded into the query. The URL sent always asks for pagesize=20. Callbacks run on an OkHttp worker thread,
     * not the main thread.
     */
    fun searchKuGouForList(page: Int, pageSize: Int, keyword: String, callback: HttpCallbackFroKuGou) {
        // The keyword is encoded before the try below, so that catch does not cover the encoding.
        val REQUEST_URL = "http://msearchcdn.kugou.com/api/v3/search/song?showtype=14&highlight=em&pagesize=20&tag_aggr=1&plat=0&sver=5&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&correct=1&api_ver=1&version=9108&page=" + page + "&area_code=1&tag=1"
        val request = Request.Builder()
                .url(REQUEST_URL)
                .addHeader("referer", "http://m.kugou.com/v2/static/html/search.html")
                .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                .build()
        // This try covers only getting the client, building the call and queuing it. An exception
        // here is logged and the callback is never invoked.
        try {
            Constants.getOkhttp()
                    .newCall(request)
                    .enqueue(object : okhttp3.Callback {
                        override fun onFailure(call: okhttp3.Call, e: IOException) {
                            callback.onFailed(e, null)
                        }

                        // A null body, non-JSON text or a missing data.info reaches onFailed too.
                        override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                            val json = response.body?.string()
                            try {
                                val jsonObject = JSONObject(json)
                                val dataArray = jsonObject.getJSONObject("data").getJSONArray("info")
                                // Only data.info is kept. The array is turned back into text so
                                // Gson can map each element to a KuGouSearch.
                                val dataStr = dataArray.toString()
                                val kuGouSearchList = E_GsonUtils.fromJson(dataStr, object : TypeToken<ArrayList<KuGouSearch>>() {})
                                // A null Gson result fails the !! and is caught below, as is any
                                // exception thrown from inside onSucceed. Both cases are reported
                                // through onFailed.
                                callback.onSucceed(kuGouSearchList!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.onFailed(e, null)
                            }

                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
            E_LogHelper.e(TAG, "getQqSearchList Error")
        }
    }


}
