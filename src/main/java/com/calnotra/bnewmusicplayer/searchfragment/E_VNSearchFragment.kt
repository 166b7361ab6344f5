/*
 * Searches an online catalogue for songs by a typed keyword, lists the hits, and on a tap fetches
 * a song's file URL to play it through MainActivity or hand it to a downloader. Creating the
 * fragment starts and binds a download service and a background play service. Their binders arrive
 * later through the two connections, and onDestroy unbinds them. A search goes from the button
 * through startSearch to getKuGouSearchList, which parses the reply on OkHttp's thread and fills
 * the adapter on the UI thread. Row, play-icon and download-icon taps use one lookup pattern: show
 * the dialog, request the listen endpoint, then dismiss it and store playUrl before playing or
 * downloading.
 */
package com.calnotra.bnewmusicplayer.searchfragment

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
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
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
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService
import com.calnotra.bnewmusicplayer.MainActivity
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.Downloader
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.io.IOException
import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class E_VNSearchFragment : Fragment(), E_MyMusicRecyclerViewAdapter.OnItemClickListener, E_OnMusicListItemSubItemClickListener,EasyRefreshLayout.EasyEvent,MediaPlayer.OnPreparedListener{
    /**
     * Only request code 1 is handled. If the first permission in that request is denied, the user
     * is warned and the host activity finishes. An empty result array is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (grantResults.size > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
            }
        }
    }
    companion object {
        /**
         * Held in the companion, so it is shared by every instance and outlives any one fragment.
         * startSearch reads the keyword from this field rather than from searchEditText, so it
         * depends on setEditText having been called.
         */
        private var editText: EditText? = null

        fun setEditText(editText: EditText?) {
            E_VNSearchFragment.editText = editText
        }
    }
    /**
     * Adds no members to E_MediaBrowserProvider. onStart uses a listener of this type to reach the
     * media browser.
     */
    interface MediaFragmentListener : E_MediaBrowserProvider

    // Refreshes the list when the playing media or the playback state changes.
    private val mMediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            if (metadata == null) {
                return
            }
            E_LogHelper.d(TAG, "Received metadata change to media ",
                    metadata.description.mediaId)
            mAdapter!!.notifyDataSetChanged()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            super.onPlaybackStateChanged(state)
            E_LogHelper.d(TAG, "Received state change: ", state)
            // Both callbacks dereference mAdapter. onCreate sets it before onConnected can
            // register this callback.
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Can be called from OkHttp's background thread because the toast is posted to the UI thread.
     * Nothing happens if the fragment has no activity.
     */
    fun get_noResult() {
        val activity = activity
        activity?.runOnUiThread {
            E_ToastUtils.commonToast(activity, "Song does not exist")
        }
    }

    /**
     * Unlike get_noResult, it also closes the loading dialog, because it serves as the failure
     * path of the URL lookups that opened the dialog with loading().
     */
    fun get_error() {
        val activity = activity
        activity?.runOnUiThread {
            dissmiss()
            E_ToastUtils.commonToast(activity, "Please try again")
        }
    }

    val TAG = E_LogHelper.makeLogTag(E_VNSearchFragment::class.java)
    private var mMediaFragmentListener: MediaFragmentListener? = null
    private var searchKey = ""
    private var searchEditText: EditText? = null
    private var searchButton: Button? = null
    private var ivRvPlaceholder: FrameLayout?=null
    private var noresult: ImageView?=null
    private var searchLoading: ProgressBar? = null
    private var tvLoadingTip: TextView? = null
    private var dialog: ProgressDialog? = null
    private var mAdapter: E_MyMusicRecyclerViewAdapter? = null
    private var pullToRefreshLayout: EasyRefreshLayout? = null
    private var mainActivity: MainActivity? = null
    /**
     * The adapter is built over the first instance in onCreate. Each search then assigns a new
     * list here and passes it to addAll, so taps index into the adapter's dataList, not this
     * field.
     */
    private var mMusicList: ArrayList<Music> = ArrayList()
    private val initPageNo = 1
    private var mPageSize = 20
    private val client = OkHttpClient()
    private var downloadMusicBinder: E_DownloadMusicService.DownloadMusicBinder? = null
    private var musicInfo: Music? = null
    /**
     * Set from the fetched file URL before each download. startDownloadMusic skips the download
     * only when this is null.
     */
    private var downloadUrl: String?= ""
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {

        }

        // The cast to the service's own binder type lets onDestroy reach the service. The field
        // stays null until binding completes, some time after onCreate returns.
        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            downloadMusicBinder = iBinder as E_DownloadMusicService.DownloadMusicBinder
        }
    }
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter is built and both services are started here, before any view exists, so this
     * happens once per fragment instance rather than once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewManager = LinearLayoutManager(context)
        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList)
        mAdapter!!.notifyDataSetChanged()
        startDownloadMusicService()
        startSimpleBackgroundPlayService()
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.e_fragment_qq_list, container, false)
        searchEditText = rootView.findViewById(R.id.et_search_qq)
        searchButton = rootView.findViewById(R.id.btn_search_qq)
        ivRvPlaceholder = rootView.findViewById(R.id.rv_placeholder)
        noresult = rootView.findViewById(R.id.bg_norusult)
        tvLoadingTip = rootView.findViewById(R.id.tv_tip)
        searchLoading = rootView.findViewById(R.id.pb_search_loading)
        // The spinner shows only while a search is in flight: startSearch shows it and the search
        // callbacks hide it.
        searchLoading?.setVisibility(View.GONE)
        // Built with the view's context. loading() replaces it if showing this one throws.
        dialog = ProgressDialog(context)
        searchButton!!.setOnClickListener(View.OnClickListener { startSearch() })
        // The cast result is discarded, so this line only throws when the host activity is not a
        // MainActivity.
        activity as MainActivity
        pullToRefreshLayout = rootView.findViewById(R.id.easyLayout)
        // Both pull-to-refresh and load-more are turned off, which matches the empty onRefreshing
        // and onLoadMore bodies below.
        pullToRefreshLayout!!.setEnablePullToRefresh(false)
        pullToRefreshLayout!!.setLoadMoreModel(LoadModel.NONE)
        pullToRefreshLayout!!.addEasyEvent(this)
        recyclerView = rootView.findViewById(R.id.list)
        // A fixed size lets RecyclerView skip measuring the list again when items change.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setLayoutManager(viewManager)
        recyclerView!!.adapter = mAdapter
        return rootView
    }
    /**
     * An empty keyword returns before any request is made. The switch to the loading state is
     * wrapped in a try, and the request below is sent even if that switch throws.
     */
    fun startSearch() {
        try {
            searchKey = editText?.text.toString()
            if (searchKey == "") {
                return
            }
           // If any of the three result views is showing, the placeholder and list are hidden and
           // the spinner is shown. The no-result image is hidden on its own just below.
           if(ivRvPlaceholder!!.visibility==VISIBLE||recyclerView!!.visibility==VISIBLE||noresult!!.visibility==VISIBLE){
               ivRvPlaceholder!!.visibility= GONE
               recyclerView!!.visibility= GONE
               searchLoading?.visibility= VISIBLE
           }
            if(noresult!!.visibility== VISIBLE){
                noresult!!.visibility= GONE
            }
        } catch (e: Exception) {

        }
        // Every search restarts at page 1 with the current page size.
        getKuGouSearchList(searchKey, initPageNo, mPageSize)
    }

    /**
     * If the browser is already connected when the fragment starts, the controller callback is
     * registered at once. onStop removes it again, so registration follows the start/stop pairs.
     */
    override fun onStart() {
        super.onStart()
        val mediaBrowser = if (mMediaFragmentListener == null)
            null
        else
            mMediaFragmentListener!!.getMediaBrowser()
        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        mAdapter!!.setOnItemClickListener(this)
        mAdapter!!.setOnSubIconClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        val controller = if (activity == null) null else MediaControllerCompat.getMediaController(activity!!)
        controller?.unregisterCallback(mMediaControllerCallback)
    }

    /**
     * Throws if the host is not a MainActivity. mainActivity is used later to start playback and
     * to reach the play service binder.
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
     * The download service's dialog is closed first, while the binder can still reach the service.
     * Then both bindings are released and the download service is stopped. The play service is
     * only unbound.
     */
    override fun onDestroy() {
        val simpleDownPlayMusicBinderCopy = downloadMusicBinder
        if (simpleDownPlayMusicBinderCopy != null) {
            if (simpleDownPlayMusicBinderCopy.service.isDialogShowing) {
                simpleDownPlayMusicBinderCopy.service.dismissDialogWhenActivityDestroy()
            }
        }
        // The binding is released only once the connection has delivered a binder.
        if (downloadMusicBinder != null) {
            activity?.unbindService(serviceConnection)
        }
        if(simplePlayBinder != null){
            activity?.unbindService(playServiceConnection)
        }

        val stopIntent = Intent(activity, E_DownloadMusicService::class.java)
        activity?.stopService(stopIntent)

        super.onDestroy()
    }


    /**
     * The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b" in the query. The call is
     * enqueued and runs on OkHttp's threads, never blocking the UI.
     */
    private fun getKuGouSearchList(keyword: String, pageNum: Int, pagesize: Int) {
        val getSearchList = "https://chiasenhac.vn/search/real?q=" + URLEncoder.encode(keyword, "UTF-8") + "&type=json&rows=50&view_all=true";
        var request: Request = Request.Builder().url(getSearchList).build()
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread {
                        // On a network failure the loading bar gives way to the no-result image.
                        this@E_VNSearchFragment.searchLoading?.visibility = GONE
                        this@E_VNSearchFragment.recyclerView!!.setVisibility(View.GONE)
                        noresult!!.visibility = VISIBLE
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string()


                try {

                    // The response must be a JSON array whose first element holds music.data. An
                    // empty array makes getJSONObject(0) throw, and the catch below shows the
                    // no-result image.
                    val jsonResult = JSONArray(responseBody)


                    val items = jsonResult.getJSONObject(0)
                    val items_music = items.getJSONObject("music")
                    val items_data = items_music.getJSONArray("data")

                    val list = ArrayList<Music>()
                    // Read on OkHttp's thread. If the fragment has lost its activity in the
                    // meantime, the results are dropped and the spinner stays as it was.
                    val activity = activity

                    if (activity != null) {
                        activity.runOnUiThread {
                            searchLoading?.visibility = GONE

                            recyclerView!!.setVisibility(View.VISIBLE)
                           // An empty data array skips straight to handing the adapter an empty
                           // list.
                           if(items_data.length()>0){
                               // If the keyword itself fails Constants.isMatch, no rows are kept
                               // and the no-result image is shown instead.
                               if(Constants.isMatch(keyword)){
                                   for (i in 0 until items_data.length()) {
                                       val music = Music()
                                       // The continue statements skip any row that is not an
                                       // object or that lacks the id, the title or the artist.
                                       val itemsData = items_data.optJSONObject(i) ?: continue

                                       val song_vn_id = itemsData.optString("music_id", null) ?: continue
                                       val song_vn_name = itemsData.optString("music_title", null) ?: continue
                                       val singer_vn_name = itemsData.optString("music_artist", null) ?: continue
                                       music.type = Music.Type.ONLINE
                                       music.songmid = song_vn_id
                                       music.platform = Music.Platform.VN

                                       music.songName = song_vn_name
                                       music.singerName = singer_vn_name
                                       // A row is kept only when its title and its artist both
                                       // pass the Constants checks.
                                       if (Constants.isMatch(music.songName) && Constants.isMatchSinger(music.singerName) ) {
                                           list.add(music)
                                       }

                                   }
                               }else{
                                   noresult!!.visibility= VISIBLE
                               }
                           }

                            // The new list goes to the adapter through addAll. The view then
                            // scrolls back to the first row.
                            mMusicList = list
                            mAdapter!!.addAll(mMusicList)
                            mAdapter!!.notifyDataSetChanged()
                            recyclerView!!.scrollToPosition(0)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // Any malformed reply takes the same path as a network failure, running on the
                    // current thread.
                    onFailure(call, IOException(e))
                }
            }
        })



    }

    /**
     * Set in onCreate, before onCreateView attaches it to the list.
     */
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Starts playback as soon as the player reports it is prepared. The player is assumed
     * non-null.
     */
    override fun onPrepared(player: MediaPlayer?) {
        player!!.start()
    }

    fun startdownload() {

    }

    /**
     * The service is both started and bound, so it keeps running after unbinding until onDestroy
     * stops it.
     */
    private fun startDownloadMusicService() {
        val startIntent = Intent(this@E_VNSearchFragment.context, E_DownloadMusicService::class.java)
        this@E_VNSearchFragment.context?.startService(startIntent)
        this@E_VNSearchFragment.context?.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Takes its URL from downloadUrl and its title from musicInfo. onDownIconClick sets both
     * before calling, so musicInfo must be non-null here.
     */
    private fun startDownloadMusic(music: Music, suffix: String) {
        if (downloadUrl != null) {
            Downloader()
                    .setContext(context)
                    .setDownloadUrl(downloadUrl)
                    .setTitle(musicInfo!!.songName)
                    .download()
        }
    }


    /**
     * Set once the bind in onCreate completes. onDestroy unbinds only when this is non-null.
     */
    private var simplePlayBinder: E_SimpleBackgroundPlayService.SimplePlayBinder? = null
    private val playServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            simplePlayBinder = iBinder as E_SimpleBackgroundPlayService.SimplePlayBinder
        }
    }
    /**
     * Started as well as bound. onDestroy only unbinds it, so the play service can outlive the
     * fragment.
     */
    private fun startSimpleBackgroundPlayService() {
        val intent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        activity?.startService(intent)
        activity?.bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE)
    }
    /**
     * The dialog opens before the request, and both the failure path and the response path close
     * it. On success the song's playUrl is filled in, the adapter's list goes to the play service,
     * and MainActivity starts the song at its index in that list. For example, tapping the third
     * row passes index 2.
     */
    override fun onItemClick(music: Music?) {
        Constants.showAd()
        loading()
        val singer = music!!.singerName
        val getUrl = "https://old.chiasenhac.vn/api/listen.php?code=csn22052018&return=json&m="+music.songmid
        var request: Request = Request.Builder()
                .url(getUrl)
                .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                .build()
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                get_error()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread. Parsing waits until the code is on the UI
                // thread.
                val responseBody = response.body!!.string()

                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread {
                        try{
                            dissmiss()
                            val jsonObjectAll = JSONObject(responseBody)
                            // The play URL is the file_url string inside music_info. A reply that
                            // lacks either key throws JSONException and leads to the "Song does
                            // not exist" toast.
                            val jsonObjData = jsonObjectAll.getJSONObject("music_info").getString("file_url")
                            music.playUrl = jsonObjData
                            downloadUrl=music.playUrl

                            downloadUrl = music.playUrl;
                            setMusicListToPlayerService()
                            mainActivity!!.start(music, mAdapter!!.dataList.indexOf(music))

                        }catch (e: JSONException) {
                            get_noResult()
                        }
                    }
                }
            }
        })
    }

    /**
     * A row that already has a play URL from an earlier tap downloads at once. Otherwise the URL
     * is fetched as in onItemClick, and the download starts from the callback.
     */
    override fun onDownIconClick(view: View, position: Int) {
        setMusicListToPlayerService()
        Constants.showDownload()
        // position must lie within the adapter's list, or this line throws.
        musicInfo = mAdapter!!.dataList[position]

        val downUrl = musicInfo?.playUrl
        if (downUrl == null || downUrl.isBlank()) {
            loading()


            val getUrl = "https://old.chiasenhac.vn/api/listen.php?code=csn22052018&return=json&m="+musicInfo?.songmid
            var request: Request = Request.Builder()
                    .url(getUrl)
                    .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                    .build()

            Constants.getOkhttp().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    get_error()
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body!!.string()

                    val activity = activity
                    if (activity != null) {
                        activity.runOnUiThread {
                            try{
                                dissmiss()
                                val jsonObjectAll = JSONObject(responseBody)
                               val jsonObjData = jsonObjectAll.getJSONObject("music_info").getString("file_url")

                                musicInfo?.playUrl=jsonObjData
                                downloadUrl=jsonObjData
                                // musicInfo is a field that a later tap can reassign while this
                                // request is pending. The download therefore reads the row by the
                                // captured position.
                                if (musicInfo == null) {
                                    return@runOnUiThread
                                }
                                downloadUrl = jsonObjData
                                startDownloadMusic(mAdapter!!.dataList[position], ".mp3")
                                startdownload()

                            }catch (e: JSONException) {
                                get_noResult()
                            }
                        }
                    }
                }
            })

        } else {
            downloadUrl=musicInfo!!.playUrl
            startDownloadMusic(mAdapter!!.dataList[position], ".mp3")
            startdownload()
        }
    }

    override fun onPlayIconClick(view: View, position: Int) {
        // Taps that come too soon after the previous one are dropped. The play URL is fetched as
        // on a row tap.
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            onItemClick(mAdapter!!.dataList[position])
        }
    }
    /**
     * If showing the existing dialog throws, a new one is built from the current context and
     * shown. A second failure is swallowed, and the caller continues without a dialog.
     */
    fun loading() {
        try {
            if (dialog != null) {
                dialog!!.setMessage("Loading ...")
                dialog!!.setCancelable(true)
                dialog!!.show()
            }
        } catch (e: Exception) {
            try {
                dialog = ProgressDialog(context)
                dialog!!.setMessage("Loading ...")
                dialog!!.setCancelable(true)
                dialog!!.show()
            } catch (ignored: Exception) {
            }

        }

    }

    /**
     * Dismisses the dialog only when it is showing, and swallows any exception from the dismiss.
     */
    private fun dissmiss() {
        try {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        } catch (e: Exception) {

        }

    }

    override fun onRefreshing() {

    }

    override fun onLoadMore() {

    }
    /**
     * Called when the [MediaBrowserCompat] is connected. This method is called on the
     * main thread.
     */
    private fun onConnected() {
        if (isDetached) {
            return
        }
        val controller = if (activity == null) null else MediaControllerCompat.getMediaController(activity!!)
        controller?.registerCallback(mMediaControllerCallback)
    }
    /**
     * The play service gets the adapter's full current list, so the index passed to
     * MainActivity.start matches a position in it. With no binder or an empty list, only an error
     * is logged.
     */
    private fun setMusicListToPlayerService() {
        if (mainActivity!!.simplePlayServiceBinder != null && mAdapter!!.dataList.isNotEmpty()) {
            mainActivity!!.simplePlayServiceBinder!!.service.setPlayList(mAdapter!!.dataList)
        } else {
            E_LogHelper.e(TAG, "Set Music List Error, Context or Service or Music List can not be null")
        }
    }
}
