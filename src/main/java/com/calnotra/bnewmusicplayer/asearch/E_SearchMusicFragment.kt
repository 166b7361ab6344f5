/*
 * Takes a search term from a shared EditText, fetches a results page with OkHttp, parses song
 * entries out of the HTML with Jsoup and shows them in a RecyclerView through
 * E_MyMusicRecyclerViewAdapter. Tapping a row or its play icon hands the adapter's whole list to
 * MainActivity's play service binder and then starts the chosen track. The download icon passes
 * the track's play URL to Downloader. onCreate starts and binds E_SimpleBackgroundPlayService and
 * onDestroy unbinds it. onStart registers a media controller callback and onStop removes it, and
 * that callback redraws the list on metadata or playback changes.
 */
package com.calnotra.bnewmusicplayer.asearch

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
import com.download.music.rrtyu3.R as AppR
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.Downloader
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Fragment that displays music selected from search query
 */
class E_SearchMusicFragment : Fragment(), E_MyMusicRecyclerViewAdapter.OnItemClickListener,
    E_OnMusicListItemSubItemClickListener, EasyRefreshLayout.EasyEvent, MediaPlayer.OnPreparedListener {
    interface MediaFragmentListener : E_MediaBrowserProvider
    private var mMediaFragmentListener: MediaFragmentListener? = null

    val TAG: String = E_LogHelper.makeLogTag(E_SearchMusicFragment::class.java)
    private lateinit var easyLayout: EasyRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchButton: Button
    private lateinit var ivRvPlaceholder: FrameLayout
    private lateinit var noresult: ImageView
    private lateinit var tvLoadingTip: TextView
    private var searchLoading: ProgressBar? = null
    private lateinit var mainActivity: MainActivity

    private lateinit var searchEditText: EditText
    private var searchKey = ""

    private var simplePlayBinder: E_SimpleBackgroundPlayService.SimplePlayBinder? = null


    private lateinit var viewManager: RecyclerView.LayoutManager
    private val oTypeList = ArrayList<Any>()
    private val oList = ArrayList<Any>()
    /**
     * Starts as the list the adapter is built with in onCreate, and is pointed at each newly
     * parsed result list in getListFromRilds.
     */
    private var mMusicList = ArrayList<Music>()
    private lateinit var mAdapter: E_MyMusicRecyclerViewAdapter
    private val client = OkHttpClient()
    /**
     * downloadUrl and songName are written by the click handlers, and startDownloadMusic checks
     * both for null before downloading.
     */
    private var downloadUrl: String? = ""
    private var songName: String? = ""
    private val musicRatio = E_MyApplication.mFreeMusic.popupProbability

    private var musicInfo: Music? = null

    /**
     * Keeps the binder delivered on connection; onDestroy treats a non-null binder as the sign
     * that unbindService is needed.
     */
    private val playServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            simplePlayBinder = service as E_SimpleBackgroundPlayService.SimplePlayBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * A single EditText slot shared by every instance of this fragment; startSearch reads the
     * query from it rather than from searchEditText.
     */
    companion object {
        private var editText: EditText? = null

        fun setEditText(editText: EditText?) {
            E_SearchMusicFragment.editText = editText
        }
    }

    /**
     * Both callbacks redraw the entire list; a null metadata update is ignored.
     */
    private val mMediaControllerCallback =
        object : MediaControllerCompat.Callback() {
            override fun onMetadataChanged(metadata:MediaMetadataCompat?) {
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
                E_LogHelper.d(TAG, "Received state change: ", state)
                mAdapter.notifyDataSetChanged()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout manager and adapter are created here rather than in onCreateView, so a
        // recreated view reuses the same adapter and its data.
        viewManager = LinearLayoutManager(context)

        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList)

        mAdapter.notifyDataSetChanged()

        startSimpleBackgroundPlayService()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.e_fragment_qq_list, container, false)

        searchEditText = rootView.findViewById(AppR.id.et_search_qq)
        searchButton = rootView.findViewById(AppR.id.btn_search_qq)
        ivRvPlaceholder = rootView.findViewById(AppR.id.rv_placeholder)
        noresult = rootView.findViewById(AppR.id.bg_norusult)
        tvLoadingTip = rootView.findViewById(AppR.id.tv_tip)
        searchLoading = rootView.findViewById(AppR.id.pb_search_loading)
        // The spinner stays hidden until startSearch or a response changes it.
        searchLoading?.visibility = View.GONE

        searchButton.setOnClickListener { startSearch() }

        val activity = activity as MainActivity
        easyLayout = rootView.findViewById(AppR.id.easyLayout)
        // Pull-to-refresh and load-more are switched off, so the empty onRefreshing and onLoadMore
        // handlers are not triggered by gestures.
        easyLayout.setEnablePullToRefresh(false)
        easyLayout.setLoadMoreModel(LoadModel.NONE)
        easyLayout.addEasyEvent(this)


        recyclerView = rootView.findViewById<RecyclerView>(R.id.list).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = mAdapter
        }

        return rootView

    }

    fun startSearch() {
        try{
            searchKey = editText?.text.toString()
            // An empty query returns before any view change or network request.
            if (searchKey == "") {
                return
            }
            // If any of the placeholder, the list or the no-result image is showing, the
            // placeholder and list are hidden and the spinner shown; on a first search the visible
            // placeholder gives way to the spinner, while if all three are already hidden nothing
            // changes.
            if (!(ivRvPlaceholder.getVisibility() != View.VISIBLE && recyclerView.getVisibility() != View.VISIBLE && noresult.getVisibility() != View.VISIBLE)) {
                ivRvPlaceholder.setVisibility(View.GONE)
                recyclerView.setVisibility(View.GONE)
                searchLoading?.setVisibility(View.VISIBLE)
            }
            if (noresult.getVisibility() == View.VISIBLE)
                noresult.setVisibility(View.GONE)
        }catch (e:Exception){
        }
        // Sits outside the try, so the request is still sent if a view update above throws.
        getListFromRilds(searchKey)
    }


    override fun onStart() {
        super.onStart()

        // mMediaFragmentListener is only set to null in this class, so while it is null the
        // controller callback is not registered here.
        val mediaBrowser = if (mMediaFragmentListener == null) null else mMediaFragmentListener!!.mediaBrowser

        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        // Click listeners are attached on every resume, after the adapter exists from onCreate.
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnSubIconClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        val controller = if (activity == null) null else MediaControllerCompat.getMediaController(activity)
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
        // Unbinds only when a binder was actually received, since unbinding a connection that
        // never bound would throw.
        if (null != simplePlayBinder && activity != null) {
            activity!!.unbindService(playServiceConnection)

        }
        super.onDestroy()
    }
    fun getListFromRilds(q:String){
        // The query is placed between a fixed path prefix and a trailing slash, so searching hello
        // gives a path ending in -hello/.
        val url = "https://rilds.com/song/215526588-" + q+"/"
        val request = Request.Builder()
            .url(url)
            .build()
        // enqueue runs the call asynchronously; both callbacks arrive off the main thread, so
        // every view change is posted through runOnUiThread.
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            // On a network failure the spinner gives way to the no-result image.
            override fun onFailure(call: Call, e: java.io.IOException) {
                activity?.runOnUiThread {
                    searchLoading?.setVisibility(View.GONE)
                    noresult.setVisibility(View.VISIBLE)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read here, on the network thread, before posting to the UI thread;
                // an OkHttp response body can be consumed only once.
                val result: String? = response.body?.string()
                try {
                    activity?.runOnUiThread(Runnable {

                        tvLoadingTip.visibility =View.GONE
                        recyclerView.visibility=View.VISIBLE
                        if(searchLoading!=null) {
                            searchLoading!!.setVisibility(View.GONE)
                        }
                        val document: Document = Jsoup.parse(result)
                        // Each li inside ul.playlist is treated as one song card.
                        val songs: Elements = document.select("ul.playlist li")
                        val musicList = ArrayList<Music>()

                        // If the whole query fails Constants.isMatch, no cards are parsed and an
                        // empty list is handed to the adapter.
                        if (Constants.isMatch(q)) {

                            // Walks indices 0 to len-1 and breaks at the last one; with 3 cards sl
                            // is 2, so j visits 0, 1 and 2, and with 0 cards sl is -1 and the loop
                            // is skipped.
                            var j = 0
                            val len=songs.size
                            val sl=len-1

                            if(sl>=0) {
                                while (j < (sl+1)) {

                                    val card: Element = songs.get(j)

                                    val smusic = Music()
                                    smusic.setType(Music.Type.ONLINE)
                                    smusic.setPlatform(Music.Platform.VK)
                                    // Jsoup's text() and attr() return an empty string when a
                                    // selector matches nothing, so a malformed card yields empty
                                    // fields rather than an exception.
                                    smusic.setSongName(card.select("div.playlist-name span.playlist-name-title a em").text())
                                    smusic.setImageUrl("")
                                    smusic.setSingerName(card.select("div.playlist-name span.playlist-name-artist a").text())
                                    smusic.setPlayUrl(card.select("div.playlist-btn a.playlist-play").attr("data-url"))
                                    // A card is kept only when its title passes isMatch and its
                                    // artist passes isMatchSinger.
                                    if (Constants.isMatch(smusic.getSongName()) && Constants.isMatchSinger(smusic.getSingerName())) {

                                        musicList.add(smusic)

                                    }
                                    if(j == sl){
                                        break
                                    }else{
                                        j++

                                    }

                                }
                            }
                        }

                        mMusicList = musicList
                        // The field and the adapter both receive the new list, and
                        // notifyDataSetChanged then redraws every row.
                        mAdapter.addAll(mMusicList)

                        mAdapter.notifyDataSetChanged()

                        // Scrolls back to the top so new results start from the first row.
                        recyclerView.scrollToPosition(0)

                    })
                } catch (e: IOException) {
                }
            }
        })
    }


    override fun onLoadMore() {

    }

    override fun onRefreshing() {

    }

    /**
     * Starts playback as soon as a MediaPlayer reports it is prepared.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    /**
     * Reads downloadUrl and musicInfo, which onDownIconClick assigns just before calling; the
     * title comes from musicInfo.
     */
    private fun startDownloadMusic(music: Music, suffix: String) {
        if (downloadUrl!=null && songName!=null) {
                Downloader()
                    .setContext(context)
                    .setDownloadUrl(downloadUrl)
                    .setTitle(musicInfo!!.songName)
                    .download()

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // Only request code 1 is handled; a denied first permission shows a toast and finishes the
        // host activity, while an empty result array is ignored.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(
                context,
                "Rejecting the necessary permissions, app will not work",Toast.LENGTH_SHORT).show()
            val activity = activity

            if (activity!=null) {

                activity.finish()

            }

        }

    }


    /**
     * The service is both started and bound with BIND_AUTO_CREATE, so it keeps running after
     * onDestroy unbinds it.
     */
    private fun startSimpleBackgroundPlayService() {
        val startServiceIntent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        if (activity != null)
            activity!!.startService(startServiceIntent)
        if (activity != null){
            activity!!.bindService(
                startServiceIntent, playServiceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * songName and downloadUrl are updated even on a fast double click, but playback starts only
     * when the click is not a fast repeat; the ad is shown in both cases.
     */
    override fun onItemClick(music: Music?) {
        music!!.getSingerName()
        songName = music.getSongName()
        downloadUrl = music.getPlayUrl()
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            setMusicListToPlayerService()
            // indexOf returns the first equal element, so duplicate entries resolve to the
            // earliest position.
            mainActivity.start(music, mAdapter.dataList.indexOf(music))
            E_ToastUtils.commonToast(E_MyApplication.mApplicationContext, "Loading Song")
        }
        Constants.showAd()

    }


    override fun onPlayIconClick(v: View, position: Int) {
        // A fast repeat returns before the ad, unlike onItemClick.
        if (E_ClickDurationUtil.isFastDoubleClick()) {
            return
        }
        Constants.showAd()
        setMusicListToPlayerService()
        mainActivity.start(mAdapter.dataList.get(position), position)
        E_ToastUtils.commonToast(E_MyApplication.mApplicationContext, "Loading Song")

    }

    /**
     * No double-click guard here, so every tap pushes the list, shows an ad and starts a download.
     */
    override fun onDownIconClick(v: View, position: Int) {
        setMusicListToPlayerService()
        Constants.showAd()
        musicInfo = mAdapter.dataList.get(position)
        musicInfo!!.singerName
        songName = musicInfo!!.songName
        downloadUrl = musicInfo!!.playUrl
        startDownloadMusic(mAdapter.dataList[position], ".mp3")
    }



    /**
     * Registers the controller callback so the list is refreshed on metadata
     * and playback state changes.
     */
    private fun onConnected() {
        // Skips registration once the fragment is detached, since there is no activity to get a
        // controller from.
        if (isDetached) {
            return
        }
        val activity = activity
        val controllerCompat = if (activity == null) null else MediaControllerCompat.getMediaController(activity)
        controllerCompat?.registerCallback(mMediaControllerCallback)
    }

    /**
     * Sends the adapter's current list to the service, so the position given to mainActivity.start
     * refers into that list; a null binder or empty list only logs an error.
     */
    private fun setMusicListToPlayerService() {
        if (mainActivity.simplePlayServiceBinder != null && !mAdapter.dataList.isEmpty()) {
            mainActivity.simplePlayServiceBinder!!.getService().setPlayList(mAdapter.dataList)
        } else {
            E_LogHelper.e(
                TAG,
                "Set Music List Error, Context or Service or Music List can not be null"
            )
        }
    }
}
