/*
 * Runs a song search screen and lets the user play or download the results. A keyword is sent to
 * HttpClient.searchKuGouForList, and the <em> markers are stripped from each result. The results
 * are then filtered with Constants.isMatch and isMatchSinger and shown through
 * E_MyMusicRecyclerViewAdapter. Tapping a row, its play icon or its download icon fetches a play
 * URL for the song's hash and album id, which then goes to MainActivity.start or to Downloader.
 * Callbacks share searchKey, mPageNo, downloadUrl, songName and musicInfo, and only change them
 * inside runOnUiThread blocks. onAttach must run before any click handler, because those handlers
 * use mainActivity.
 */
package com.calnotra.bnewmusicplayer

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.Downloader
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
import com.calnotra.bnewmusicplayer.http.HttpClient
import com.calnotra.bnewmusicplayer.kugou.KuGouSearch
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.io.IOException
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment acts as its own listener for row and icon clicks, for load-more events from the
 * refresh layout, and for MediaPlayer preparation.
 */
class e_KGSearchFragment : androidx.fragment.app.Fragment(), E_MyMusicRecyclerViewAdapter.OnItemClickListener, E_OnMusicListItemSubItemClickListener, EasyRefreshLayout.EasyEvent,
    MediaPlayer.OnPreparedListener {

    val TAG = E_LogHelper.makeLogTag(e_KGSearchFragment::class.java)
    private lateinit var viewManager: RecyclerView.LayoutManager

    private lateinit var mAdapter: E_MyMusicRecyclerViewAdapter
    private lateinit var ivRvPlaceholder: FrameLayout
    private lateinit var noresult: ImageView

    private lateinit var tvLoadingTip: TextView
    private lateinit var recyclerView: RecyclerView
    private var searchLoading: ProgressBar? = null

    /**
     * Set only in onServiceConnected. While it is null, onDestroy skips unbindService.
     */
    private var simplePlayBinder: E_SimpleBackgroundPlayService.SimplePlayBinder? = null

    private var dialog: ProgressDialog? = null
    private lateinit var searchEditText: EditText
    private lateinit var searchButton: Button
    /**
     * Kept after a search so onLoadMore can repeat the same query for later pages.
     */
    private var searchKey: String = ""
    private val initPageNo: Int = 1
    /**
     * Holds the next page to request. A fresh search always asks for initPageNo and then sets this
     * to the following page.
     */
    private var mPageNo: Int = initPageNo
    /**
     * The number of results asked for per page, both for the first search and for each load-more.
     */
    private var mPageSize: Int = 20


    /**
     * Replaced by each successful response and only read while that response is being converted.
     */
    private var mKuGouSearch =ArrayList<KuGouSearch>()
    private var mMusicList = ArrayList<Music>()
    private lateinit var easyLayout: EasyRefreshLayout

    /**
     * Set from the fetched play_url just before startDownloadMusic reads it.
     */
    private var downloadUrl: String = ""
    private var songName: String = ""

    /**
     * The row chosen by the download icon. startDownloadMusic takes the download title from it, so
     * it must be set before any download starts.
     */
    private var musicInfo: Music? = null

    private val client = OkHttpClient()

    private var interstitialAds = E_MyApplication.mFreeMusic.popupProbability

    /**
     * onCreate runs after onAttach, so activity is available here for starting and binding the
     * service. The service is bound once per fragment instance, and that binding is released in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewManager = LinearLayoutManager(context)

        // The adapter is built here, before onCreateView attaches it to the RecyclerView, so it
        // exists for the whole life of the fragment.
        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList)
        mAdapter.notifyDataSetChanged()
        startSimpleBackgroundPlayService()
    }

    private lateinit var mainActivity: MainActivity
    /**
     * Inflates the layout, finds the views and connects the search button and the load-more
     * layout. The search spinner starts hidden until startSearch shows it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.e_fragment_qq_list,
            container, false
        )
        searchEditText = view.findViewById(R.id.et_search_qq)
        searchButton = view.findViewById(R.id.btn_search_qq)
        ivRvPlaceholder = view.findViewById(R.id.rv_placeholder)
        noresult = view.findViewById(R.id.bg_norusult)
        tvLoadingTip = view.findViewById(R.id.tv_tip)
        searchLoading = view.findViewById(R.id.pb_search_loading)
        if (searchLoading != null) {
            searchLoading!!.setVisibility(View.GONE)
        }
        searchButton.setOnClickListener { startSearch() }
        val mainActi: MainActivity = activity as MainActivity

        // Created once per view. loading() builds a new one if showing this one throws.
        dialog = ProgressDialog(context)
        easyLayout = view.findViewById(R.id.easyLayout)
        // Pull-to-refresh is turned off, so only the load-more gesture reaches this fragment
        // through EasyEvent.
        easyLayout.setEnablePullToRefresh(false)
        easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        easyLayout.addEasyEvent(this)
        val recyclerview: RecyclerView = view.findViewById(R.id.list)
        with(recyclerview) {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = mAdapter
            recyclerView = this
        }
        return view
    }

    /**
     * The keyword is read from the companion's editText, which is set through setEditText, and not
     * from searchEditText. An empty keyword returns before any view changes or any request.
     */
    fun startSearch() {
        try {
            searchKey = editText?.text.toString()
            if (searchKey.equals("")) {
                return
            }
            // If the placeholder, the list or the no-result image is showing, the placeholder and
            // the list are hidden and the spinner is shown. The no-result image is hidden
            // separately just below.
            if (ivRvPlaceholder.getVisibility() === View.VISIBLE || recyclerView.getVisibility() === View.VISIBLE || noresult.getVisibility() === View.VISIBLE) {
                ivRvPlaceholder.setVisibility(View.GONE)
                recyclerView.setVisibility(View.GONE)
                searchLoading?.setVisibility(View.VISIBLE)
            }
            if (noresult.getVisibility() === View.VISIBLE) {
                noresult.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
        }
        // Each new search starts again from page 1, whatever page a previous search reached.
        getKuGouSearchList(searchKey, initPageNo, mPageSize)
    }


    /**
     * If the media browser is already connected, the controller callback is registered now. onStop
     * unregisters it, so the two calls come in pairs across start and stop.
     */
    override fun onStart() {
        super.onStart()
        val mediaBrowser: MediaBrowserCompat? =
            mMediaFragmentListener?.getMediaBrowser()
        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }

    /**
     * The click listeners are set again on every resume, so the adapter always reports to this
     * fragment.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnSubIconClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        val controller: MediaControllerCompat? = activity?.let {
            MediaControllerCompat.getMediaController(it)
        }
        controller?.unregisterCallback(mMediaControllerCallback)
    }

    /**
     * The host must be a MainActivity, or the cast throws. The click handlers and
     * setMusicListToPlayerService depend on the reference stored here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainActivity

    }

    override fun onDetach() {
        super.onDetach()
        mMediaFragmentListener = null
    }

    /**
     * The service is unbound only if the connection has delivered a binder.
     */
    override fun onDestroy() {

        if (simplePlayBinder != null) {
            activity?.unbindService(playServiceConnection)
        }
        super.onDestroy()
    }

    /**
     * Runs the first-page search. The result callback switches to the UI thread and does nothing
     * if the fragment no longer has an activity.
     */
    private fun getKuGouSearchList(keyword: String, pageNo: Int, pageSize: Int) {
        HttpClient.searchKuGouForList(pageNo, pageSize, keyword, object : HttpClient.HttpCallbackFroKuGou {
            override fun onSucceed(results: ArrayList<KuGouSearch>) {
                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        searchLoading?.setVisibility(View.GONE)
                        recyclerView.setVisibility(View.VISIBLE)
                        // An empty result hides the spinner and shows the list, but does not touch
                        // the rows already in the adapter, and mPageNo stays as it was.
                        if (results.isEmpty())
                            return@Runnable
                        mKuGouSearch = results
                        var mMusicL: ArrayList<Music> = ArrayList()
                        val isMatch: Boolean = Constants.isMatch(keyword)
                        // If the keyword itself fails Constants.isMatch, no result is converted.
                        // An empty list then reaches the adapter.
                        if (isMatch) {
                            for (kuGouSearch in mKuGouSearch) {
                                val entity: Music = Music()
                                if (kuGouSearch == null) continue

                                // Results without a song name are skipped before the tag
                                // stripping, which relies on a non-null name.
                                if (kuGouSearch.songname.isNullOrBlank())
                                    continue
                                // strip the <em> highlight tags from the search result
                                if (kuGouSearch.songname!!.contains("</em>")) {
                                    kuGouSearch.songname =
                                        kuGouSearch.songname!!.replace(Regex("</em>"), "")
                                }
                                if (kuGouSearch.songname!!.contains("<em>")) {
                                    kuGouSearch.songname =
                                        kuGouSearch.songname!!.replace(Regex("<em>"), "")
                                }
                                if (kuGouSearch.singername!!.contains("</em>")) {
                                    kuGouSearch.singername =
                                        kuGouSearch.singername!!.replace(Regex("</em>"), "")
                                }
                                if (kuGouSearch.singername!!.contains("<em>")) {
                                    kuGouSearch.singername =
                                        kuGouSearch.singername!!.replace(Regex("<em>"), "")
                                }
                                entity.songName = kuGouSearch.songname
                                entity.type = Music.Type.ONLINE
                                entity.singerName = kuGouSearch.singername
                                //下面这个字段是歌曲时长
                                entity.duration = kuGouSearch.timeLength
                                // The play URL is left empty here. It is filled in only when the
                                // row is clicked and the play data request succeeds.
                                entity.playUrl = ""
                                entity.platform = Music.Platform.KG

                                entity.hash = kuGouSearch.hash
                                entity.hash320 = kuGouSearch.extra?.hash320
                                entity.error = kuGouSearch.error
                                entity.albumid = kuGouSearch.album_id
                                var filterMusic = Constants.isMatch(entity.songName)
                                // A result is kept only if its cleaned song name passes isMatch
                                // and its singer passes isMatchSinger. Dropped rows still count
                                // toward the page size asked for.
                                if (filterMusic && Constants.isMatchSinger(entity.singerName)) {
                                    mMusicL.add(entity)
                                }

                            }
                        }
                        mMusicList = mMusicL
                        mAdapter.addAll(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        // After a search from page 1 this gives 2, the page onLoadMore asks for next.
                        mPageNo = pageNo + 1
                        // Scrolls back to the top so the new results are seen from the first row.
                        recyclerView.scrollToPosition(0)
                    })
                }
            }

            // On failure the spinner gives way to the no-result image.
            override fun onFailed(e: Exception, results: ArrayList<KuGouSearch>?) {

                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        searchLoading?.setVisibility(View.GONE)
                        recyclerView.setVisibility(View.GONE)
                        noresult.setVisibility(View.VISIBLE)
                    })
                }
                Log.d("qqqqq", "" + e.toString())
            }

        })
    }


    /**
     * Starts playback as soon as the MediaPlayer reports it is prepared.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }

    /**
     * Builds a Downloader from the current downloadUrl, with musicInfo's song name as the title,
     * and starts it. The caller must set both fields first.
     */
    private fun startDownloadMusic(music: Music, suffix: String) {
        if ((downloadUrl != null) && (songName != null)) {
            val downloader = Downloader()
                .setContext(context)
                .setDownloadUrl(downloadUrl)
                .setTitle(musicInfo!!.songName)
            downloader.download()
        }
    }


    /**
     * Handles only request code 1. If the first permission is denied, a toast is shown and the
     * host activity is finished. An empty result array does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1 ) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(
                    context,
                    "Rejecting the necessary permissions, app will not work",
                    Toast.LENGTH_SHORT
                ).show()
                activity?.finish()
            }
        }
    }


    /**
     * The service is started and also bound, so it keeps running after this fragment unbinds in
     * onDestroy.
     */
    private fun startSimpleBackgroundPlayService() {
        val simpleIntent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        activity?.startService(simpleIntent)
        activity?.bindService(
            simpleIntent, playServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }


    private var mMediaFragmentListener: MediaFragmentListener? = null

    /**
     * Exceptions are swallowed, so dismissing after the window is gone cannot crash a network
     * callback.
     */
    private fun dissmiss() {
        try {
            if ((dialog != null) && dialog!!.isShowing()) dialog!!.dismiss()
        } catch (ex: Exception) {
        }
    }

    /**
     * Shows an ad and the loading dialog, then asks the web endpoint for play data for the song's
     * hash and album id. The current time in milliseconds makes each request URL different.
     */
    override fun onItemClick(music: Music?) {
        Constants.showAd()
        loading()

        val singerName = music!!.singerName
        songName = music.songName


        val url = "https://wwwapi.kugou.com/yy/index.php?r=play/getdata&hash=${music.hash}&album_id=${music.albumid}&dfid=YOUR_DFID&mid=YOUR_MID&platid=&_=${System.currentTimeMillis()}"
        val request = Request.Builder()
            .url(url)
            .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
            .build()
        // The request is queued asynchronously. On a network failure, get_error dismisses the
        // dialog and shows a retry toast.
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                get_error()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on OkHttp's background thread, before switching to the UI
                // thread, because network reads are not allowed on Android's main thread.
                val json = response.body!!.string()
                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        try {
                            // The dialog closes before parsing, so a JSONException only adds the
                            // "Song does not exist" toast.
                            dissmiss()
                            // The response must contain a "data" object with a "play_url" string,
                            // or parsing throws and the error toast is shown.
                            val jolist = JSONObject(json).getJSONObject("data")
                            music.playUrl = jolist.getString("play_url")
                            downloadUrl = music.playUrl
                            downloadUrl = music.playUrl
                            // The adapter's list is sent to the player service first, so the index
                            // passed to mainActivity.start points into the same list. indexOf
                            // gives -1 if the clicked Music is no longer in the adapter.
                            setMusicListToPlayerService()
                            mainActivity.start(music, mAdapter.dataList.indexOf(music))
                        } catch (e: JSONException) {
                            get_noResult()
                        }
                    })

                }
            }
        })


    }

    /**
     * Downloads the song at position. The play URL is fetched first only if the row has none yet,
     * so a second tap on the same row skips the network.
     */
    override fun onDownIconClick(view: View, position: Int) {
        setMusicListToPlayerService()
        // Which of the two ad calls runs depends on versionJMD from the application's settings.
        if (E_MyApplication.mFreeMusic.versionJMD == 10015)
        {
            Constants.showAds()
        }else
        Constants.showAd()
        musicInfo = mAdapter.dataList[position]
        songName = musicInfo!!.songName

        // A null or blank playUrl means this row has not yet been played or downloaded in this
        // session.
        if (musicInfo?.playUrl.isNullOrBlank())
        {
            loading()
            var downu =
                "https://wwwapi.kugou.com/yy/index.php?r=play/getdata&hash=${musicInfo?.hash}&album_id=${musicInfo?.albumid}&dfid=YOUR_DFID&mid=YOUR_MID&platid=&_=${System.currentTimeMillis()}"

            val request = Request.Builder()
                .url(downu)
                .addHeader("user-agent","Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                .build()
            Constants.getOkhttp().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    get_error()

                }
                override fun onResponse(call: Call, response: Response) {
                    val json = response.body!!.string()
                    if (activity != null) {
                        activity!!.runOnUiThread(Runnable {
                            try {
                                // The parsing here matches onItemClick. On success, the fetched
                                // URL is stored on the row itself, so later taps on it reuse the
                                // cached URL.
                                dissmiss()
                                val jolist =  JSONObject(json).getJSONObject("data")
                                musicInfo?.playUrl = jolist.getString("play_url")
                                downloadUrl =  musicInfo!!.playUrl
                                if (musicInfo != null) {
                                    downloadUrl =  musicInfo!!.playUrl
                                    startDownloadMusic(mAdapter.dataList.get(position), ".mp3")
                                    startdownload()
                                }
                            } catch (e: JSONException) {
                                get_noResult()
                            }
                        })

                    }
                }
            })
        }else
        {
            // A cached URL lets the download start at once, without the dialog.
            downloadUrl =  musicInfo!!.playUrl
            startDownloadMusic(mAdapter.dataList.get(position), ".mp3")
            startdownload()
        }
    }


    fun startdownload() {
    }

    /**
     * Runs on the UI thread and closes the loading dialog before the toast, because it is called
     * from OkHttp's failure callback.
     */
    fun get_error() {
        if (activity != null) {
            activity!!.runOnUiThread(Runnable {
                dissmiss()
                E_ToastUtils.commonToast(
                    getActivity(),
                    "Please try again"
                )
            })
        }
    }
    /**
     * Does not dismiss the dialog, because its callers already dismissed it before parsing.
     */
    fun get_noResult(){
        if (activity!=null){
            activity!!.runOnUiThread(Runnable {
                E_ToastUtils.commonToast(
                    getActivity(),
                    "Song does not exist"
                );
            })

        }
    }

    override fun onPlayIconClick(view: View, position: Int) {
        // Fast repeated taps are ignored. The play URL is fetched as on a row tap.
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            onItemClick(mAdapter.dataList.get(position))
        }
    }

    /**
     * Shows the shared dialog as cancelable, so the user can close it while the request continues.
     * If showing fails, a new dialog is built from the current context and shown once more. A
     * second failure is ignored.
     */
    fun loading() {
        try {
            if (dialog != null) {
                dialog!!.setMessage("Loading ...")
                dialog!!.setCancelable(true)
                dialog!!.show()
            }
        } catch (ex: Exception) {
            try {
                dialog = ProgressDialog(context)
                dialog!!.setMessage("Loading ...")
                dialog!!.setCancelable(true)
                dialog!!.show()
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Left empty because pull-to-refresh is disabled in onCreateView.
     */
    override fun onRefreshing() {

    }


    /**
     * Fetches page mPageNo for the stored searchKey. For example, after a first search mPageNo is
     * 2, so page 2 is requested, and a successful response moves it to 3.
     */
    override fun onLoadMore() {
        HttpClient.searchKuGouForList(mPageNo, mPageSize, searchKey, object : HttpClient.HttpCallbackFroKuGou {
            override fun onSucceed(results: ArrayList<KuGouSearch>) {
                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        // The load view is closed first in both success and failure, so the footer
                        // never stays open.
                        easyLayout.closeLoadView()
                        // An empty page returns before mPageNo is increased, so the next pull asks
                        // for the same page again.
                        if (results.isEmpty())
                            return@Runnable
                        mKuGouSearch = results
                        var mMusicL: ArrayList<Music> = ArrayList()
                        val isMatch: Boolean = Constants.isMatch(searchKey)
                        if (isMatch) {
                            for (kuGouSearch in mKuGouSearch) {
                                val entity: Music = Music()
                                if (kuGouSearch == null) continue

                                if (kuGouSearch.songname.isNullOrBlank())
                                    continue
                                // strip the <em> highlight tags from the search result
                                if (kuGouSearch.songname!!.contains("</em>")) {
                                    kuGouSearch.songname =
                                        kuGouSearch.songname!!.replace(Regex("</em>"), "")
                                }
                                if (kuGouSearch.songname!!.contains("<em>")) {
                                    kuGouSearch.songname =
                                        kuGouSearch.songname!!.replace(Regex("<em>"), "")
                                }
                                if (kuGouSearch.singername!!.contains("</em>")) {
                                    kuGouSearch.singername =
                                        kuGouSearch.singername!!.replace(Regex("</em>"), "")
                                }
                                if (kuGouSearch.singername!!.contains("<em>")) {
                                    kuGouSearch.singername =
                                        kuGouSearch.singername!!.replace(Regex("<em>"), "")
                                }
                                entity.songName = kuGouSearch.songname
                                entity.type = Music.Type.ONLINE
                                entity.singerName = kuGouSearch.singername
                                //下面这个字段是歌曲时长
                                entity.duration = kuGouSearch.timeLength
                                entity.playUrl = ""
                                entity.platform = Music.Platform.KG

                                entity.hash = kuGouSearch.hash
                                entity.hash320 = kuGouSearch.extra?.hash320
                                entity.error = kuGouSearch.error
                                entity.albumid = kuGouSearch.album_id
                                var filterMusic = Constants.isMatch(entity.songName)
                                if (filterMusic && Constants.isMatchSinger(entity.singerName)) {
                                    mMusicL.add(entity)
                                }

                            }
                        }
                        mMusicList = mMusicL
                        // Records the row count before the new page is added. With 20 rows already
                        // shown, the list scrolls to position 20, the first row the new page can
                        // add.
                        val old = mAdapter.dataList.size
                        mAdapter.addPage(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        mPageNo = mPageNo + 1
                        recyclerView.scrollToPosition(old)
                        // The player service gets the longer list, so indices passed by later taps
                        // match the service's playlist.
                        setMusicListToPlayerService()

                    })
                }
            }

            // On failure only the load view closes. mPageNo and the rows stay the same, so the
            // next pull retries the same page.
            override fun onFailed(e: Exception, results: ArrayList<KuGouSearch>?) {
                if (activity != null) {
                    activity!!.runOnUiThread(Runnable {
                        easyLayout.closeLoadView()
                    })
                }
            }

        })
    }


    /**
     * Stores the binder once the service connects. The cast throws if the service returns any
     * other binder type.
     */
    private val playServiceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            simplePlayBinder = binder as E_SimpleBackgroundPlayService.SimplePlayBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }


    /**
     * Any metadata or playback state change redraws the whole list, so rows can reflect the
     * current song. Null metadata is ignored.
     */
    private val mMediaControllerCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                super.onMetadataChanged(metadata)
                if (metadata == null) {
                    return
                }
                E_LogHelper.d(
                    TAG, "Received metadata change to media ",
                    metadata.description.mediaId
                )
                mAdapter.notifyDataSetChanged()
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                super.onPlaybackStateChanged(state)
                E_LogHelper.d(
                    TAG, "Received state change: ", state
                )
                mAdapter.notifyDataSetChanged()
            }

        }

    /**
     * Registers the controller callback only while the fragment is attached and the activity has a
     * MediaController.
     */
    private fun onConnected() {
        if (isDetached()) {
            return
        }
        val controller: MediaControllerCompat? = activity?.let {
            MediaControllerCompat.getMediaController(it)
        }
        controller?.registerCallback(mMediaControllerCallback)

    }

    /**
     * Implemented by the host to supply the MediaBrowserCompat that onStart checks.
     */
    interface MediaFragmentListener : E_MediaBrowserProvider


    /**
     * editText lives in the companion, so every instance of this fragment reads the same field,
     * whichever code last called setEditText.
     */
    companion object {
        private var editText: EditText? = null

        fun setEditText(text: EditText?) {
            editText = text
        }

    }

    /**
     * Uses MainActivity's service binder, not this fragment's simplePlayBinder. If that binder is
     * null or the adapter is empty, an error is logged and nothing is sent.
     */
    private fun setMusicListToPlayerService() {
        if (mainActivity.simplePlayServiceBinder != null && !mAdapter.dataList.isNullOrEmpty()) {
            val simplePlayServiceBinder = mainActivity.simplePlayServiceBinder
            simplePlayServiceBinder!!.service!!.setPlayList(mAdapter.dataList)
        } else E_LogHelper.e(
            TAG,
            "Set Music List Error, Context or Service or Music List can not be null"
        )
    }

}
