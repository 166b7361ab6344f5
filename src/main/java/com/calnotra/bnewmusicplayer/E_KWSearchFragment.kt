/*
 * Implements a song-search screen. The query goes out as a paged HTTP search request, the JSON
 * reply becomes online Music items in a RecyclerView, and pulling up on the EasyRefreshLayout
 * fetches and appends the next page. The first search and load-more share searchKey and mPageNo,
 * so load-more always continues the latest search. Clicks push the adapter's list to the
 * background play service through MainActivity before playback starts, while the download icon
 * hands the chosen song's fields to a bound download service. Both services are started and bound
 * in onCreate and released in onDestroy.
 */
package com.calnotra.bnewmusicplayer

import android.annotation.SuppressLint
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

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.calnotra.bnewmusicplayer.E_MyApplication
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService
import com.calnotra.bnewmusicplayer.MainActivity
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own adapter click listener, sub-icon listener, EasyRefreshLayout event handler and
 * MediaPlayer prepared listener, so every callback lands in this one object and shares its fields.
 */
class E_KWSearchFragment : Fragment(), E_MyMusicRecyclerViewAdapter.OnItemClickListener, E_OnMusicListItemSubItemClickListener, EasyRefreshLayout.EasyEvent, MediaPlayer.OnPreparedListener {
    val TAG = E_LogHelper.makeLogTag(E_KWSearchFragment::class.java)
    /**
     * Holds the items parsed from the most recent response; each search or load-more replaces it
     * with a fresh list before handing it to the adapter.
     */
    private var mMusicList = ArrayList<Music>()
    private lateinit var easyLayout: EasyRefreshLayout
    /**
     * downloadUrl, artistName and songName are written by the click handlers and read afterwards
     * by startDownloadMusic, so they always describe the last clicked song.
     */
    private var downloadUrl: String? = ""
    private var artistName: String? = ""
    private var songName: String? = ""
    private var musicInfo: Music? = null
    /**
     * Both binders stay null until their ServiceConnection reports a connection, so code that uses
     * them must allow for null.
     */
    private var downloadMusicBinder: E_DownloadMusicService.DownloadMusicBinder? = null
    private var simplePlayBinder: E_SimpleBackgroundPlayService.SimplePlayBinder? = null
    private var searchKey: String = ""
    private var searchLoading: ProgressBar? = null
    private lateinit var viewManager: RecyclerView.LayoutManager
    private val initPageNo = 1
    /**
     * Next page to request for load-more; a successful search from page 1 sets it to 2, and each
     * successful load-more adds one.
     */
    private var mPageNo = initPageNo
    private var mPageSize = 20

    /**
     * Popup ad probability
     */
    private val adChance = E_MyApplication.mFreeMusic.popupProbability

    private lateinit var mainActivity: MainActivity

    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: E_MyMusicRecyclerViewAdapter

    private lateinit var tvLoadingTip: TextView
    private lateinit var noresult: ImageView
    private lateinit var ivRvPlaceholder: FrameLayout
    private lateinit var searchButton: Button
    private lateinit var searchEditText: EditText
    private var mMediaFragmentListener: MediaFragmentListener? = null
    /**
     * Only captures the binder; a disconnect leaves the old binder in place.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadMusicBinder = service as E_DownloadMusicService.DownloadMusicBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }
    private val playServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            simplePlayBinder = service as E_SimpleBackgroundPlayService.SimplePlayBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    private val okHttpClient = OkHttpClient()
    /**
     * The adapter is created here, before any view exists, so onCreateView can attach it to the
     * RecyclerView; starting the services this early gives the binders time to connect before the
     * first click.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewManager = LinearLayoutManager(context)
        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList)
        mAdapter.notifyDataSetChanged()
        startDownloadMusicService()
        startSimpleBackgroundPlayService()
    }

    @SuppressLint("MissingInflatedId", "NotifyDataSetChanged", "CutPasteId", "SuspiciousIndentation")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        // The search field, button, placeholder, no-result image, tip text, spinner and list all
        // come from this one layout, and every later visibility change targets these views.
        val mView = inflater.inflate(R.layout.e_fragment_qq_list, container, false)
        searchEditText = mView.findViewById(R.id.et_search_qq)
        searchButton = mView.findViewById(R.id.btn_search_qq)
        ivRvPlaceholder = mView.findViewById(R.id.rv_placeholder)
        noresult = mView.findViewById(R.id.bg_norusult)
        tvLoadingTip = mView.findViewById(R.id.tv_tip)
        searchLoading = mView.findViewById(R.id.pb_search_loading)
        // The spinner stays hidden until a search starts.
        searchLoading?.visibility = View.GONE
        searchButton.setOnClickListener { startSearch() }

        // The cast throws ClassCastException if the host activity is not MainActivity; onAttach
        // assigns the same reference earlier.
        mainActivity = activity as MainActivity

        easyLayout = mView.findViewById(R.id.easyLayout)
        // Pull-to-refresh is turned off, so onLoadMore is the only gesture event that fires.
        easyLayout.setEnablePullToRefresh(false)
        easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        // Registers this fragment so pulling up at the list end calls onLoadMore.
        easyLayout.addEasyEvent(this)
        recyclerView = mView.findViewById(R.id.list)


        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = viewManager
        recyclerView.adapter = mAdapter
        return mView
    }

    /**
     * Reads the query from the companion's editText, which is set from outside through
     * setEditText, not from searchEditText.
     */
    fun startSearch() {
        searchKey = editText?.text.toString()
        // Empty input ends the search before any view change or request.
        if (searchKey == "") {
            return
        }
        // If the placeholder, list or no-result image is showing, the placeholder and list are
        // hidden and the spinner appears; the response callbacks later hide the spinner again.
        if (View.VISIBLE == ivRvPlaceholder.visibility || View.VISIBLE == recyclerView.visibility || View.VISIBLE == noresult.visibility) {
            ivRvPlaceholder.visibility = View.GONE
            recyclerView.visibility = View.GONE
            searchLoading?.visibility = View.VISIBLE
        }
        if (noresult.visibility == View.VISIBLE) {
            noresult.visibility = View.GONE
        }
        val progressBar = ProgressBar(activity)
        // A new search always starts at initPageNo; mPageNo is only moved once a response has been
        // parsed.
        getKuWoList(searchKey, initPageNo, mPageSize)

    }


    override fun onStart() {
        super.onStart()
        // The fragment only registers for controller updates if the browser is already connected
        // when it starts.
        val mediaBrowser = if (mMediaFragmentListener == null) null else mMediaFragmentListener!!.mediaBrowser
        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set again on every resume; the adapter created in onCreate survives view
        // recreation.
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnSubIconClickListener(this)

    }

    override fun onStop() {
        super.onStop()
        // Removes the callback that onConnected registered, so updates stop while the fragment is
        // not visible.
        val controller: MediaControllerCompat? = if (activity == null) null else MediaControllerCompat.getMediaController((activity)!!)
        controller?.unregisterCallback(mMediaControllerCallback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned at attach time so click handlers can reach MainActivity before onCreateView
        // runs.
        mainActivity = context as MainActivity
    }

    override fun onDetach() {
        super.onDetach()
        mMediaFragmentListener = null
    }

    /**
     * Order matters: the dialog is dismissed while the binder is still usable, then both
     * connections are unbound, then the download service, which was also started, is stopped
     * explicitly.
     */
    override fun onDestroy() {
        if (downloadMusicBinder != null) {
            // Dismiss the download dialog if it is still showing
            if (downloadMusicBinder!!.service.isDialogShowing) {
                downloadMusicBinder!!.service.dismissDialogWhenActivityDestroy()
            }
        }
        if (downloadMusicBinder != null) {
            activity?.unbindService(serviceConnection)
        }
        if (simplePlayBinder != null) {
            activity?.unbindService(playServiceConnection)
        } // Stop the download service together with the fragment
        val intent = Intent(activity, E_DownloadMusicService::class.java)
        activity?.stopService(intent)
        super.onDestroy()
    }

    /**
     * Builds the search URL from page, page size and the URL-encoded key; for key "a b", page 1,
     * size 20 the query carries p=1, n=20, w=a+b. The call is enqueued, so both callbacks run off
     * the main thread and post view work with runOnUiThread.
     */
    private fun getKuWoList(key: String, pageNo: Int, pageSize: Int) {
        val url =
            "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?ct=24&qqmusic_ver=1298&new_json=1&remoteplace=txt.yqq.song&searchid=62388703593611842&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=${pageNo}&n=${pageSize}&w=${URLEncoder.encode(key, "UTF-8")}&g_tk=5381&loginUin=0&hostUin=0&format=json&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq.json&needNewCode=0"
        val request = Request.Builder().url(url).build()
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            // If the activity is already gone, activity is null and the UI update is skipped; only
            // the log line runs.
            override fun onFailure(call: Call, e: IOException) {
                // On a network failure the spinner gives way to the no-result image.
                activity?.runOnUiThread {
                    searchLoading?.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    noresult.visibility = View.VISIBLE
                }
                Log.d("qqqqq", e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is taken as a string before parsing.
                val json = response.body?.string()
                try {
                    // If "data", "song" or "list" is missing, a JSONException is thrown before the
                    // UI runnable is posted, and the no-result image is shown.
                    val jsonObject = JSONObject(json)
                    val data = jsonObject.getJSONObject("data")
                    val javaList = ArrayList<Music>()
                    val song = data.getJSONObject("song")
                    val list = song.getJSONArray("list")

                    // The JSON array is walked inside the UI runnable, so parsing and adapter
                    // updates happen together on the main thread.
                    activity?.runOnUiThread {
                        searchLoading?.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        if (list != null && list.length() > 0) {
                            for (i in 0..list.length() - 1) {
                                val tempMusic: Music = Music()
                                tempMusic.setType(Music.Type.ONLINE)
                                // An entry is skipped when it is not an object or lacks a mid, a
                                // title, or a singer object with a name; for 20 entries with one
                                // missing a title, 19 items reach the adapter.
                                val soso = list.optJSONObject(i) ?: continue
                                tempMusic.setSongmid(soso.optString("mid", null) ?: continue)
                                tempMusic.setPlatform(Music.Platform.QQ)
                                tempMusic.setSongName(soso.optString("title", null) ?: continue)
                                tempMusic.setSingerName(soso.optJSONObject("singer")?.optString("name", null) ?: continue)
                                javaList.add(tempMusic)
                            }
                        }
                        // The list field now points at this page's items, which are then handed to
                        // the adapter.
                        mMusicList=javaList
                        mAdapter.addAll(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        // After a search from page 1 this sets mPageNo to 2, so the next
                        // load-more asks for page 2.
                        mPageNo = pageNo + 1
                        // A fresh search shows its results from the top.
                        recyclerView.scrollToPosition(0);

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A JSON error is wrapped in an IOException and sent down the same path as a
                    // network failure.
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    /**
     * Playback begins as soon as preparation finishes, with no extra user step.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }

    /**
     * Empty because pull-to-refresh is disabled in onCreateView.
     */
    override fun onRefreshing() {
    }

    /**
     * Continues the last search using searchKey and mPageNo; after one successful search mPageNo
     * is 2, so this asks for p=2 and on success moves it to 3. On failure mPageNo stays put and
     * the next pull asks for the same page.
     */
    override fun onLoadMore() {
        val url =
            "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?ct=24&qqmusic_ver=1298&new_json=1&remoteplace=txt.yqq.song&searchid=62388703593611842&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=${mPageNo}&n=${mPageSize}&w=${URLEncoder.encode(searchKey, "UTF-8")}&g_tk=5381&loginUin=0&hostUin=0&format=json&inCharset=utf8&outCharset=utf-8&notice=0&platform=yqq.json&needNewCode=0"
        val request = Request.Builder().url(url).build()
        Constants.getOkhttp().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Closing the load view here stops the footer indicator from staying visible after
                // a network error.
                activity?.runOnUiThread {
                    easyLayout.closeLoadView();
                    Log.d("qqqqq", e.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.body?.string()
                try {
                    val jsonObject = JSONObject(json)
                    val data = jsonObject.getJSONObject("data")
                    val javaList = ArrayList<Music>()
                    val song = data.getJSONObject("song")
                    val list = song.getJSONArray("list")

                    activity?.runOnUiThread {
                        // The load view is closed before parsing, so the indicator ends even when
                        // this page adds no items.
                        easyLayout.closeLoadView();

                        if (list != null && list.length() > 0) {
                            for (i in 0..list.length() - 1) {
                                var tempMusic: Music = Music()
                                tempMusic.setType(Music.Type.ONLINE)
                                // The later setPlatform call in this loop overwrites this value,
                                // so every appended item ends with Platform.QQ.
                                tempMusic.setPlatform(Music.Platform.KW)
                                val soso = list.optJSONObject(i) ?: continue
                                tempMusic.setSongmid(soso.optString("mid", null) ?: continue)
                                tempMusic.setPlatform(Music.Platform.QQ)
                                tempMusic.setSongName(soso.optString("title", null) ?: continue)
                                tempMusic.setSingerName(soso.optJSONObject("singer")?.optString("name", null) ?: continue)
                                javaList.add(tempMusic)
                            }
                        }
                        mMusicList=javaList
                        // Goes through addPage, unlike the first search, which uses addAll.
                        mAdapter.addPage(mMusicList)
                        mAdapter.notifyDataSetChanged()
                        // Advances only after a parsed response, so the page counter tracks pages
                        // actually received.
                        mPageNo+=1
                        // Scrolls to a position equal to the adapter's item count after the
                        // append, moving the view toward the end of the list.
                        recyclerView.scrollToPosition(mAdapter.dataList.size);
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    /**
     * Does nothing once the fragment is detached; otherwise registers the callback that onStop
     * removes.
     */
    private fun onConnected() {
        if (isDetached) {
            return
        }
        val controller: MediaControllerCompat? = if (activity == null) null else MediaControllerCompat.getMediaController((activity)!!)
        controller?.registerCallback(mMediaControllerCallback)
    }


    /**
     * Hosts are expected to implement this so onStart can reach their media browser.
     */
    interface MediaFragmentListener : E_MediaBrowserProvider
    /**
     * Any metadata or playback-state change redraws the whole list, so per-item playing indicators
     * can follow the player; null metadata is ignored.
     */
    private val mMediaControllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            if (metadata == null) {
                return
            }
            E_LogHelper.d(TAG, "Received metadata change to media ", metadata.description.mediaId)
            mAdapter.notifyDataSetChanged()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            super.onPlaybackStateChanged(state)
            E_LogHelper.d(TAG, "Received state change: ", state)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Start the Service of downloading songs
     */
    private fun startDownloadMusicService() {
        // The service is both started and bound, so it keeps running after unbinding until
        // onDestroy stops it.
        val intent = Intent(context, E_DownloadMusicService::class.java)
        context?.startService(intent)
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Uses downloadUrl, artistName and songName, which callers set just before, not fields of the
     * music argument. Nothing happens if the URL or song name is null or the binder has not
     * connected yet.
     */
    private fun startDownloadMusic(music: Music, suffix: String) {
        if (downloadUrl != null && songName != null) {
            val appCompatActivity = activity as AppCompatActivity
            downloadMusicBinder?.startDownload(downloadUrl!!, artistName!!, songName!!, suffix, appCompatActivity, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 1 is handled. Refusing the first permission shows a toast and closes
        // the activity; an empty result array, such as a cancelled prompt, is ignored.
        if (1 == requestCode) {
            if (grantResults.size != 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Started as well as bound, like the download service, so playback is not tied only to this
     * binding.
     */
    private fun startSimpleBackgroundPlayService() {
        val intent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        activity?.startService(intent)
        activity?.bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Song fields are stored on every click, but playback starts only when the click is not a fast
     * repeat; the ad call runs on every click. The index passed on is that of the first equal item
     * in the adapter's list.
     */
    override fun onItemClick(music: Music?) {
        artistName = music!!.getSingerName()
        songName = music.getSongName()
        downloadUrl = music.getPlayUrl()
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            setMusicListToPlayerService()
            mainActivity.start(music, mAdapter.dataList.indexOf(music))
            Toast.makeText(context, "Loading Song", Toast.LENGTH_SHORT).show()
        }
        Constants.showAd()
    }

    /**
     * The position comes from the adapter, so the item passed on is the one under the tapped icon;
     * the ad is shown only for clicks that pass the debounce.
     */
    override fun onPlayIconClick(view: View, position: Int) {
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            Constants.showAd()
            setMusicListToPlayerService()
            mainActivity.start(mAdapter.dataList[position], position)
        }
    }

    /**
     * Unlike the play paths, this one has no fast-click check, so repeated taps repeat the ad call
     * and the download request.
     */
    override fun onDownIconClick(view: View, position: Int) {
        setMusicListToPlayerService()
        Constants.showAd()
        musicInfo = mAdapter.dataList[position]
        artistName = musicInfo!!.getSingerName()
        songName = musicInfo!!.getSongName()
        downloadUrl = musicInfo!!.getPlayUrl()
        startDownloadMusic(mAdapter.dataList[position], ".mp3")
    }

    private fun setMusicListToPlayerService() {
        // The whole adapter list becomes the player's queue, letting MainActivity address songs by
        // index; with no binder or an empty list an error is logged and nothing is sent.
        if (mainActivity.getSimplePlayServiceBinder() != null && mAdapter.dataList.isNotEmpty()) {
            mainActivity.getSimplePlayServiceBinder()!!
                .getService().setPlayList(mAdapter.dataList)
        } else {
            E_LogHelper.e(TAG, "Set Music List Error, Context or Service or Music List can not be null")
            return
        }
    }

    companion object {
        /**
         * Stored in the companion, so one field reference is shared by every instance of this
         * fragment until setEditText replaces it.
         */
        private var editText: EditText? = null

        fun setEditText(text: EditText?) {
            editText = text
        }
    }
}
