/*
 * Runs an online music search screen: a typed query is posted as a form with OkHttp, the JSON
 * reply becomes Music rows on the UI thread, and pulling past the list end through
 * EasyRefreshLayout fetches the next page of the same query. In onCreate the fragment starts and
 * binds a download service and a background play service, and in onDestroy it unbinds them and
 * stops the download service. Tapping a row or its play icon hands the whole adapter list to the
 * activity's play service before MainActivity.start plays the chosen item, while the download icon
 * passes the row to a Downloader. searchKey and mPageNo are the state that lets onLoadMore
 * continue the search startSearch began. A media controller callback redraws the rows on metadata
 * or playback changes; onStart registers it only when a connected browser exists, and onStop
 * removes it.
 */
package com.calnotra.bnewmusicplayer.searchfragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.calnotra.bnewmusicplayer.E_MyApplication
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService
import com.calnotra.bnewmusicplayer.MainActivity
import com.download.music.rrtyu3.R as PlayerR
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.Downloader
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import com.ajguan.library.EasyRefreshLayout.EasyEvent

/**
 * The fragment is its own row-click, sub-icon, load-more and MediaPlayer prepared listener, so
 * each of those is wired by passing this.
 */
class JucSearchFragment():
    Fragment(),
    E_MyMusicRecyclerViewAdapter.OnItemClickListener,
    E_OnMusicListItemSubItemClickListener, EasyEvent,
    MediaPlayer.OnPreparedListener
    {
    interface MediaFragmentListener : E_MediaBrowserProvider
    val TAG: String = E_LogHelper.makeLogTag(JucSearchFragment::class.java)
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var mAdapter: E_MyMusicRecyclerViewAdapter
    private lateinit var searchEditText: EditText
    private lateinit var searchButton: Button
    private lateinit var ivRvPlaceholder: FrameLayout
    private var mMediaFragmentListener: MediaFragmentListener? = null
    // Holds the last submitted query; onLoadMore reuses it, so paging continues the most recent
    // search, not whatever is typed now.
    private var searchKey = ""
    private var searchLoading: ProgressBar? = null
    private lateinit var easyLayout: EasyRefreshLayout
    private lateinit var mainActivity: MainActivity
    // Holds the page number the next onLoadMore asks for. A fresh search sets it to one past the
    // fetched page, and each successfully parsed load-more reply adds one; failures leave it
    // unchanged.
    private var mPageNo = 0
    // Replaced by the newly parsed page on every reply. In onCreate the adapter is built on this
    // initial ArrayList, which is why the cast there succeeds.
    private  var mMusicList: MutableList<Music> = ArrayList<Music>()
    // Set from the last tapped row; startDownloadMusic goes ahead only while both this and
    // songName are non-null.
    private var downloadUrl: String? = ""
    private var songName: String? = ""
    private lateinit var noresult: ImageView
    private  var okHttpClient = OkHttpClient()
    private lateinit var tvLoadingTip: TextView
    private  var popupProbability = E_MyApplication.mFreeMusic.popupProbability
    // Stays null until onServiceConnected runs, so onDestroy treats a non-null value as proof that
    // the binding succeeded.
    private var downloadMusicBinder: E_DownloadMusicService.DownloadMusicBinder? = null
    private var musicInfo: Music? = null
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {

        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadMusicBinder = service as E_DownloadMusicService.DownloadMusicBinder
        }

    }
    // Follows the same rule as downloadMusicBinder: non-null only after the play service
    // connected, which onDestroy checks before unbinding.
    private var simplePlayBinder: E_SimpleBackgroundPlayService.SimplePlayBinder? = null
    private val playServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {

        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            simplePlayBinder = service as E_SimpleBackgroundPlayService.SimplePlayBinder
        }

    }
    // Page used by every fresh search; nothing here changes it, so startSearch always asks for
    // page 0.
    private var initPageNo = 0

    companion object {
        /**
         * Stored statically, so the EditText given to setEditText is shared by every instance and
         * outlives this fragment's view. startSearch reads the query from it, not from
         * searchEditText.
         */
        private var editText: EditText? = null

        fun setEditText(text: EditText?) {
            editText = text
        }
    }



    // The adapter is built here, before any view exists, so onCreateView can attach it. Both
    // services are started once per fragment creation, not once per view.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewManager = LinearLayoutManager(context)
        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList as ArrayList<Music>)
        mAdapter.notifyDataSetChanged()
        startDownloadMusicService()
        startSimpleBackgroundPlayService()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.e_fragment_qq_list, container, false)
        searchEditText = view.findViewById(PlayerR.id.et_search_qq)
        searchButton = view.findViewById(PlayerR.id.btn_search_qq)
        ivRvPlaceholder = view.findViewById(PlayerR.id.rv_placeholder)
        noresult = view.findViewById(PlayerR.id.bg_norusult)
        tvLoadingTip = view.findViewById(PlayerR.id.tv_tip)
        searchLoading = view.findViewById<ProgressBar>(PlayerR.id.pb_search_loading)
        searchLoading?.setVisibility(View.GONE)
        searchButton.setOnClickListener(View.OnClickListener { startSearch()  })
        easyLayout = view.findViewById(PlayerR.id.easyLayout)
        // Pull-to-refresh is turned off, so only load-more events reach this fragment, which is
        // why onRefreshing has no body.
        easyLayout.setEnablePullToRefresh(false)
        easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        easyLayout.addEasyEvent(this)
        recyclerView = view.findViewById(R.id.list)
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(viewManager)
        recyclerView.setAdapter(mAdapter)
        return view
    }
    // Builds the query and always asks for page initPageNo. An empty query returns before any view
    // or network change.
    fun startSearch() {
        searchKey = editText?.text.toString()
        if(searchKey == "")
        return
        // The spinner is shown only if the placeholder, list or no-result image is visible. If
        // none is, for example while a previous search is still loading, nothing is swapped.
        if (ivRvPlaceholder.getVisibility() == View.VISIBLE || recyclerView.getVisibility() == View.VISIBLE || noresult.getVisibility() == View.VISIBLE) {
            ivRvPlaceholder.setVisibility(View.GONE)
            recyclerView.setVisibility(View.GONE)
            searchLoading?.setVisibility(View.VISIBLE)
        }
        if(noresult.getVisibility() == View.VISIBLE)
            noresult.setVisibility(View.GONE)
        ProgressBar(activity)
        getJmdList(searchKey, initPageNo)


    }

    // The controller callback is registered here only when the listener's browser is already
    // connected; onStop removes it again.
    override fun onStart() {
        super.onStart()
        val mediaBrowser = mMediaFragmentListener?.mediaBrowser
        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }
    override fun onResume() {
        super.onResume()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnSubIconClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Without an activity there is no controller, and the unregister step is skipped.
        val controller = if (activity == null) null else MediaControllerCompat.getMediaController(
            activity!!
        )
        controller?.unregisterCallback(mMediaControllerCallback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = context as MainActivity
    }

    override fun onDetach() {
        super.onDetach()
        mMediaFragmentListener = null
    }

    override fun onDestroy() {
        // The download service's dialog is dismissed first, while the binder can still reach the
        // service, and only then are the bindings released.
        if (downloadMusicBinder != null) {
            if (downloadMusicBinder!!.service.isDialogShowing) {
                downloadMusicBinder!!.service.dismissDialogWhenActivityDestroy()
            }
        }
        if (downloadMusicBinder != null) {
            activity?.unbindService(serviceConnection)
        }
        if (simplePlayBinder != null) {
            activity?.unbindService(playServiceConnection)
        }
        // The download service was both started and bound, so unbinding alone would leave it
        // running; stopService ends it.
        val stopIntent = Intent(activity, E_DownloadMusicService::class.java)
        activity?.stopService(stopIntent)
        super.onDestroy()
    }



    // Both callbacks redraw every row because the adapter can mark the playing item. Null metadata
    // is ignored.
    private val mMediaControllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            if (metadata == null) {
                return
            }
            E_LogHelper.d(
                TAG,
                "Received metadata change to media ",
                metadata.description.mediaId
            )
            mAdapter.notifyDataSetChanged()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            super.onPlaybackStateChanged(state)
            E_LogHelper.d(
                TAG,
                "Received state change: ",
                state
            )
            mAdapter.notifyDataSetChanged()
        }
    }

    // Posts the query form for page p. Fresh searches pass p = 0, so the form carries page "0" and
    // count "300".
    private fun getJmdList(q: String, p: Int) {
        val formBody = FormBody.Builder()
            .add("q", q)
            .add("page", p.toString())
            .add("sort", "2")
            .add("count", "300")
            .add("performer_only", "0")
            .build()
        val request: Request = Request.Builder()
            .url("https://myfreemp3juices.cc/api/search.php")
            .addHeader("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.89 Safari/537.36")
            .post(formBody)
            .build()
        // Callbacks arrive on an OkHttp thread, so every view change goes through runOnUiThread.
        // If the fragment has lost its activity, the result is dropped.
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // On failure the spinner gives way to the no-result image.
                activity?.runOnUiThread {
                    searchLoading?.setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                    noresult.setVisibility(View.VISIBLE)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData: String
                val body = response.body
                responseData = Constants.getJson(body?.string())
                try {
                    // Parsing runs off the UI thread. A reply without a "response" array throws
                    // JSONException, which is routed to onFailure so the user sees the no-result
                    // image.
                    val mjsonObject = JSONObject(responseData)
                    val mjsonArray = mjsonObject.getJSONArray("response")
                    val shownlist: MutableList<Music> = ArrayList()
                    activity?.runOnUiThread {
                        searchLoading?.setVisibility(View.GONE)
                        recyclerView.setVisibility(View.VISIBLE)
                    if (mjsonArray != null && mjsonArray.length() > 0) {
                        if (Constants.isMatch(searchKey)) {
                            // The loop starts at index 1, so the element at index 0 never becomes
                            // a row. An entry that is not an object, or lacks a title, artist or
                            // url, is skipped.
                            for (i in 1 until mjsonArray.length()) {
                                val musicInfo =
                                    Music()
                                musicInfo.type = Music.Type.ONLINE
                                val itemObject = mjsonArray.optJSONObject(i) ?: continue
                                val musicName = itemObject.optString("title", null) ?: continue
                                val artistName = itemObject.optString("artist", null) ?: continue
                                val URL = itemObject.optString("url", null) ?: continue
                                musicInfo.playUrl = URL
                                musicInfo.platform = Music.Platform.JMD
                                musicInfo.songName = musicName
                                musicInfo.singerName = artistName
                                // A row is kept only when Constants.isMatch accepts its song name
                                // as well as the query.
                                if (Constants.isMatch(musicInfo.getSongName()))
                                shownlist.add(musicInfo)
                            }
                        }
                    }
                        mMusicList = shownlist
                        mAdapter.addAll(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        // The next load-more asks for the page after the one just fetched.
                        mPageNo = p + 1
                        recyclerView.scrollToPosition(0)
                        // An empty result, including one where every entry was skipped, swaps the
                        // list for the no-result image.
                        if(shownlist.size <= 0){
                            recyclerView.setVisibility(View.GONE)
                            noresult.setVisibility(View.VISIBLE)
                        }
                        }

                } catch (e: JSONException) {
                    onFailure(call, IOException(e))
                }

            }


        })
    }
    // Starts playback as soon as the player reports that it is prepared.
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    // Uses context, so if the fragment is not attached neither the start nor the bind happens.
    private fun startDownloadMusicService() {
        val startIntent = Intent(context, E_DownloadMusicService::class.java)
        context?.startService(startIntent)
        context?.bindService(
            startIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    // The title comes from the musicInfo field, which onDownIconClick sets just before calling
    // this; calling it without that field set throws at the !!.
    private fun startDownloadMusic(musicInfo: Music, fileSuffix: String) {
        if (downloadUrl != null && songName != null) {
            val downloader = Downloader()
            downloader.setContext(context)
                .setDownloadUrl(downloadUrl)
                .setTitle(this.musicInfo!!.songName)
                .download()
        }
    }

    // Only request code 1 is handled. A denial shows a toast and closes the activity, while an
    // empty grant array, as when the request is cancelled, does nothing.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> if (grantResults.size > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    context,
                    "Rejecting the necessary permissions, app will not work",
                    Toast.LENGTH_SHORT
                ).show()
                activity?.finish()
            }
        }
    }

    // Starts and binds through the activity; with no activity attached, neither step happens.
    private fun startSimpleBackgroundPlayService() {
        val startIntent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        activity?.startService(startIntent)
        activity?.bindService(
            startIntent,
            playServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }


    // A null music throws at the !!. The ad is shown even when a fast double click is filtered
    // out. The index comes from indexOf, so a row missing from the adapter's list yields -1.
    override fun onItemClick(music: Music?) {
        val alb = music!!.singerName
        songName = music.getSongName()

        downloadUrl =  music.getPlayUrl()
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            setMusicListToPlayerService()
            mainActivity.start(music, mAdapter.dataList.indexOf(music))
            }
        Constants.showAd()
    }

    // Unlike onItemClick, the ad is shown only when the click passes the double-click filter.
    override fun onPlayIconClick(v: View, position: Int) {
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            Constants.showAd()
            setMusicListToPlayerService()
            mainActivity.start(mAdapter.dataList[position], position)
        }
    }

    // There is no double-click filter here. The fields must be set before startDownloadMusic,
    // which reads musicInfo from the field.
    override fun onDownIconClick(v: View, position: Int) {
        setMusicListToPlayerService()

        Constants.showDownload()
        musicInfo = mAdapter.dataList[position]
        songName = musicInfo!!.songName
        downloadUrl = musicInfo!!.playUrl
        startDownloadMusic(mAdapter.dataList[position], ".mp3")
    }

    // Repeats the last search for page mPageNo. With pagination starting from a fresh search at
    // page 0, the first load-more asks for page 1 and the next for page 2.
    override fun onLoadMore() {

        val formBody = FormBody.Builder()
            .add("q", searchKey)
            .add("page", mPageNo.toString())
            .add("sort", "2")
            .add("count", "300")
            .add("performer_only", "0")
            .build()
        val request: Request = Request.Builder()
            .url("https://myfreemp3juices.cc/api/search.php")
            .addHeader("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.89 Safari/537.36")
            .post(formBody)
            .build()
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    easyLayout.closeLoadView()
                    Log.d("qqqqq", e.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {


                val responseData: String
                val body = response.body
                responseData = body?.string()!!
                // drop the leading character and everything from the first ");"
                val lyric = responseData.substring(1)
                val newLyric = lyric.split(");").toTypedArray()
                try {
                    // For a body like x{"response":[...]}); the first piece after the split is
                    // {"response":[...]}, which is what gets parsed. This reply is unwrapped here
                    // rather than through Constants.getJson.
                    val mjsonObject = JSONObject(newLyric[0])
                    val mjsonArray = mjsonObject.getJSONArray("response")
                    val shownlist: MutableList<Music> = ArrayList()

                    activity?.runOnUiThread {
                        // The load-more indicator is closed on every parsed reply, even an empty
                        // one, so paging can be tried again.
                        easyLayout.closeLoadView()
                    if (mjsonArray != null && mjsonArray.length() > 0) {
                        if (Constants.isMatch(searchKey)) {
                            // Uses the same filtering as the first page: index 0 is skipped, as is
                            // any incomplete entry or any name rejected by isMatch.
                            for (i in 1..mjsonArray.length() - 1) {
                                val musicInfo =
                                    Music()
                                musicInfo.type = Music.Type.ONLINE
                                val itemObject = mjsonArray.optJSONObject(i) ?: continue
                                val musicName = itemObject.optString("title", null) ?: continue
                                val artistName = itemObject.optString("artist", null) ?: continue
                                val URL = itemObject.optString("url", null) ?: continue
                                musicInfo.playUrl = URL
                                musicInfo.platform = Music.Platform.JMD
                                musicInfo.songName = musicName
                                musicInfo.singerName = artistName
                                if (Constants.isMatch(musicInfo.getSongName()))
                                shownlist.add(musicInfo)
                            }
                        }
                    }
                        mMusicList = shownlist
                        mAdapter.addPage(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        mPageNo += 1
                        val size = mAdapter.dataList.size
                        // Scrolls to a position equal to the item count, one past the last index;
                        // with 300 rows, that is position 300.
                        recyclerView.scrollToPosition(size)
                        }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    // The failure path closes the load view, so a bad reply does not leave the
                    // indicator spinning.
                    onFailure(call, IOException(e))
                }

            }


        })
    }



    override fun onRefreshing() {
    }

    // Registration is skipped once the fragment is detached, and when there is no activity no
    // controller is fetched.
    private fun onConnected() {
        if (isDetached) {
            return
        }
        val controller = if (activity == null) null else MediaControllerCompat.getMediaController(
           activity!!
        )
        controller?.registerCallback(mMediaControllerCallback)
    }

    private fun setMusicListToPlayerService() {
        // This uses MainActivity's binder, not this fragment's simplePlayBinder. When the binder
        // is missing or the adapter list is empty, the step only logs an error, and playback then
        // starts without a new play list.
        if (mainActivity.simplePlayServiceBinder != null) {
            if (!mAdapter.dataList.isEmpty()) {

                val service =
                    mainActivity.simplePlayServiceBinder!!.service
                service.setPlayList(mAdapter.dataList)
            } else {
                E_LogHelper.e(
                    TAG,
                    "Set Music List Error, Context or Service or Music List can not be null"
                )
            }
        } else {
            E_LogHelper.e(
                TAG,
                "Set Music List Error, Context or Service or Music List can not be null"
            )
        }
    }
    }
