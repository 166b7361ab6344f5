/*
 * Searches the Jamendo track API by name and shows the results in a paged list, from which a track
 * can be played or downloaded. A search builds the first request URL in getJmdList and OkHttp runs
 * it off the main thread. The callback parses the JSON, switches to the UI thread to fill the
 * adapter, and keeps the response's headers.next URL in baseUrl. onLoadMore later reuses that URL
 * to fetch and append the next page. The download and background play services are started and
 * bound in onCreate and released in onDestroy, and each click hands the adapter's current list to
 * MainActivity's play binder before acting.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.calnotra.bnewmusicplayer.E_MyApplication
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService.SimplePlayBinder
import com.calnotra.bnewmusicplayer.MainActivity
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService.DownloadMusicBinder
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.aui.E_MediaBrowserProvider
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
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
 * Implements the adapter's item and sub-icon click interfaces, the refresh layout's EasyEvent and
 * MediaPlayer.OnPreparedListener, so the adapter, the layout and a player all call back straight
 * into this instance.
 */
class E_JmdSearchFragment : Fragment()
        , E_MyMusicRecyclerViewAdapter.OnItemClickListener,
        E_OnMusicListItemSubItemClickListener, EasyRefreshLayout.EasyEvent, MediaPlayer.OnPreparedListener {


    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var mAdapter: E_MyMusicRecyclerViewAdapter
    var TAG: String = E_LogHelper.makeLogTag(E_JmdSearchFragment::class.java)
        private set
    /**
     * Query last read by startSearch. Both response parsers keep results only when
     * Constants.isMatch accepts it, so it also filters every load-more page fetched afterwards.
     */
    private var searchKey = ""

    //Media Backgroud Play
    private var mMediaFragmentListener: MediaFragmentListener? = null
    /**
     * Both binders stay null until their ServiceConnection reports a connection, and onDestroy
     * unbinds only the services whose binder arrived.
     */
    private var downloadMusicBinder: DownloadMusicBinder? = null
    private var simplePlayBinder: SimplePlayBinder? = null

    //Download Music
    private var downloadUrl: String? = ""
    /**
     * downloadUrl, artistName and songName are copied from the tapped item, and startDownloadMusic
     * reads these fields rather than its Music argument.
     */
    private var artistName: String? = ""
    private var songName: String? = ""
    private lateinit var musicInfo: Music

    //Search Result
    private var mMusicList : ArrayList<Music> = ArrayList()


    private lateinit var mainActivity: MainActivity
    private var searchEditText: EditText? = null

    private lateinit var noresult: ImageView

    private val initPageNo: Int = 1
    /**
     * Starts at initPageNo and is raised after each loaded page, but the request URLs never use
     * it; paging follows baseUrl instead.
     */
    private var mPageNo = initPageNo

    private var tvLoadingTip: TextView? = null
    private lateinit var easyLayout: EasyRefreshLayout

    private var searchLoading: ProgressBar? = null
    private lateinit var searchButton: Button

    private val okHttpClient = OkHttpClient()
    private var popupProbability = E_MyApplication.mFreeMusic.popupProbability

    /**
     * URL of the next page to fetch. It is set to the first-page query in getJmdList, then
     * replaced by headers.next from each parsed response. While it is empty, onLoadMore does
     * nothing.
     */
    private  var baseUrl =""
    private lateinit var ivRvPlaceholder: FrameLayout







    /**
     * Shared by all instances. startSearch reads its query from this field, not from
     * searchEditText, so a field has to be passed to setEditText first.
     */
    companion object {
        private var editText: EditText? = null
        fun setEditText(etText: EditText?) {
            editText = etText
        }
    }
    /**
     * Builds the adapter over mMusicList before any view exists and starts both services here, so
     * they are started once per fragment instance rather than each time the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewManager = LinearLayoutManager(context)
        mAdapter = E_MyMusicRecyclerViewAdapter(mMusicList)
        mAdapter.notifyDataSetChanged()

        // Start Download Music Background Service
        startDownloadMusicService()
        // Start Background Play Music Service
        startSimpleBackgroundPlayService()
    }

    // Instatiate Search UI fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{

        // Finds every view that the network callbacks and clicks touch later; the lateinit ones
        // must be assigned before any of those fire.
        val result = inflater.inflate(R.layout.e_fragment_qq_list, container, false)
        searchEditText = result.findViewById(R.id.et_search_qq)
        searchButton = result.findViewById(R.id.btn_search_qq)
        ivRvPlaceholder = result.findViewById(R.id.rv_placeholder)
        noresult = result.findViewById(R.id.bg_norusult)
        tvLoadingTip = result.findViewById(R.id.tv_tip)
        searchLoading = result.findViewById(R.id.pb_search_loading)
        // The spinner starts hidden. startSearch shows it and both first-page callbacks hide it
        // again.
        searchLoading?.visibility=View.GONE

        searchButton.setOnClickListener { startSearch() }

        val activity=getActivity() as MainActivity

        easyLayout = result.findViewById(R.id.easyLayout)
        // Pull-to-refresh is off, so only reaching the end of the list raises an event, which
        // arrives as onLoadMore through addEasyEvent.
        easyLayout.setEnablePullToRefresh(false)
        easyLayout.setLoadMoreModel(LoadModel.COMMON_MODEL)
        easyLayout.addEasyEvent(this)

        recyclerView = result.findViewById<RecyclerView>(R.id.list).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = viewManager

            // specify an viewAdapter (see also next example)
            adapter = mAdapter

        }

        return result
    }
    fun startSearch() {
        // When no field was registered, editText?.text is null and toString() gives the text
        // "null", which is not empty, so a search still runs.
        searchKey= editText?.text.toString()

        if (searchKey=="") {
            return
        }
            // Hides the placeholder and the list and shows the spinner only if at least one of the
            // three result views was visible; if all were hidden, no spinner appears.
            if (ivRvPlaceholder.visibility == View.VISIBLE || recyclerView.visibility == View.VISIBLE || noresult.visibility == View.VISIBLE) {
                ivRvPlaceholder.visibility = View.GONE
                recyclerView.visibility = View.GONE
                searchLoading?.visibility = View.VISIBLE
            }
        if (noresult.visibility == View.VISIBLE) {
            noresult.visibility = View.GONE
        }
        val progressBar = ProgressBar(activity)
        getJmdList(searchKey,initPageNo)


    }


    /**
     * Registers the controller callback only when a listener supplies a media browser that is
     * already connected; onStop removes it again.
     */
    override fun onStart() {
        super.onStart()
        // Start Music Session Service
        val mediaBrowser = if (mMediaFragmentListener == null) null else mMediaFragmentListener!!.mediaBrowser
        if (mediaBrowser != null && mediaBrowser.isConnected) {
            onConnected()
        }
    }

    /**
     * Registers this fragment as the adapter's item and sub-icon listener each time it resumes.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnSubIconClickListener(this)
    }

    /**
     * Counterpart of onConnected: removes mMediaControllerCallback from the activity's controller
     * if one exists.
     */
    override fun onStop() {
        super.onStop()
        val controllerCompat = if (activity == null) null else MediaControllerCompat.getMediaController(activity!!)
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not MainActivity. mainActivity is
        // later used for the play binder and for starting playback.
        mainActivity = context as MainActivity
    }

    override fun onDetach() {

        super.onDetach()
        mMediaFragmentListener = null
    }

    override fun onDestroy() {
        // Closes a download dialog that is still showing, so it does not outlive the activity.
        if (downloadMusicBinder != null && downloadMusicBinder!!.service.isDialogShowing) {
            downloadMusicBinder!!.service.dismissDialogWhenActivityDestroy()
        }
        if (downloadMusicBinder != null) {
            activity?.unbindService(serviceConnection)
        }
        if (simplePlayBinder != null) {
            activity?.unbindService(playServiceConnection)
        }
        // Only the download service is stopped. The play service is unbound but was also started,
        // so it keeps running.
        val intent = Intent(activity, E_DownloadMusicService::class.java)
        activity?.stopService(intent)
        super.onDestroy()
    }

    /**
     * Builds the first-page query from the keyword, URL-encoded as UTF-8, and enqueues it. The
     * pageNo argument only changes mPageNo; it is not part of the URL.
     */
    private fun getJmdList(keyword: String, pageNo:Int)
    {
        baseUrl = "https://api.jamendo.com/v3.0/tracks/?client_id=${Constants.getJmd_ID()}&format=json&limit=20&order=downloads_total&include=stats&imagesize=200&groupby=artist_id&namesearch="+ URLEncoder.encode(keyword, "UTF-8")
        val request =  Request.Builder()
            .url(baseUrl)
            .build()

        var call = Constants.getOkhttp().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp calls back on a background thread, so view changes are posted to the UI
                // thread. A null activity after detach skips them.
                activity?.runOnUiThread{

                    searchLoading?.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    noresult.visibility = View.VISIBLE
                }
                Log.d("qqqqq",e.toString())
            }

            override fun onResponse(call: Call, response: Response) {

                val jsonStr = response.body?.string()

                try {
                    val jsonarr = JSONObject(jsonStr).getJSONArray("results")
                    val jsonheader=JSONObject(jsonStr).getJSONObject("headers")
                    // Replacing baseUrl here makes the next onLoadMore fetch the page after this
                    // one. getString throws JSONException when the key is missing, which leads to
                    // the catch below.
                    baseUrl=jsonheader.getString("next")
                    val musicList = ArrayList<Music>()
                    activity?.runOnUiThread(java.lang.Runnable {

                        searchLoading?.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // When the results are empty or searchKey fails Constants.isMatch,
                        // musicList stays empty and an empty list is passed to addAll, though the
                        // list view is still shown.
                        if (jsonarr != null && jsonarr.length() > 0 && Constants.isMatch(searchKey)) {

                            for (i in 0 until (jsonarr.length())) {
                                val response=Music()
                                response.type= Music.Type.ONLINE
                                // Each ?: continue skips an entry that is not an object or lacks
                                // one of these fields, so one incomplete track does not stop the
                                // loop. songid and date are read only for this check.
                                val obj=jsonarr.optJSONObject(i) ?: continue
                                val songid = obj.optString("id", null) ?: continue
                                val song = obj.optString("name", null) ?: continue
                                val singer =obj.optString("artist_name", null) ?: continue
                                val album = obj.optString("album_id", null) ?: continue
                                val date = obj.optString("album_name", null) ?: continue
                                val img = obj.optString("album_image", null) ?: continue
                                response.playUrl= obj.optString("audio", null) ?: continue
                                response.platform = Music.Platform.JMD
                                response.songName =song;
                                response.imageUrl=img;
                                response.singerName =singer;
                                response.albumid=album;
                                // The song name must also pass isMatch, so a track can be dropped
                                // even when the query passed.
                                if(Constants.isMatch(response.songName)) musicList.add(response)


                            }

                        }
                        mMusicList = musicList
                        mAdapter.addAll(mMusicList)
                        mAdapter.notifyDataSetChanged()

                        // mPageNo grows by the pageNo argument: a normal search adds 1, taking it
                        // from 1 to 2, while the retry's page 0 leaves it unchanged.
                        mPageNo+=pageNo
                        recyclerView.scrollToPosition(0)


                    })




                } catch (e: JSONException) {
                    // On a JSON error, a new search for "alan" with page 0 is sent once. searchKey
                    // is left as it was, so the isMatch check still uses the typed query. If that
                    // fails too, it is handled as a failed request.
                    if (keyword != "alan") getJmdList("alan", 0)
                    else onFailure(call, IOException(e))
                }
            }
        })
    }

    /**
     * Starts playback as soon as the player reports that it is prepared.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    /**
     * On any metadata or playback state change, every row is redrawn so the list can show the
     * current track; null metadata is ignored.
     */
    private val mMediaControllerCallback = object : MediaControllerCompat.Callback() {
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
     * Returns if the fragment is detached; otherwise attaches mMediaControllerCallback to the
     * activity's controller, if the activity has one.
     */
    private fun onConnected() {
        if (isDetached) {
            return
        }
        val controllerCompat = if (activity == null) null else MediaControllerCompat.getMediaController(activity!!)

        controllerCompat?.registerCallback(mMediaControllerCallback)
    }

    /**
     * Hands the play service the adapter's whole list, so the index passed to mainActivity.start
     * lines up with it. When the binder is missing or the list is empty, it only logs.
     */
    private fun setMusicListToPlayerService() {
        if (mainActivity.simplePlayServiceBinder == null || mAdapter.dataList.isEmpty()) {
            E_LogHelper.e(TAG, "Set Music List Error, Context or Service or Music List can not be null")
        } else {
            mainActivity.simplePlayServiceBinder!!.service.setPlayList(mAdapter.dataList)
        }
    }

    //Start Download Background Service
    private fun startDownloadMusicService() {
        // Starting the service before binding keeps it alive after unbinding, until onDestroy
        // stops it.
        val intent = Intent(context, E_DownloadMusicService::class.java)
        context?.startService(intent)
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun startDownloadMusic(dataBean: Music, suffix: String) {
        // Returns when the URL or song name is null, and does nothing while the download binder is
        // not yet connected.
        if (downloadUrl == null || songName == null) {
            return
        }
        val activity = activity as AppCompatActivity
        if (downloadMusicBinder != null) {
            downloadMusicBinder!!.startDownload(downloadUrl!!, artistName!!, songName!!, suffix, activity, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only request code 1 is handled. A denied first permission shows a toast and finishes
            // the activity, while an empty result array, as from a cancelled request, is ignored.
            1 -> if (grantResults.size != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                activity?.finish()
            }
            else -> {
            }
        }
    }

    //Start Background Play Music Service
    private fun startSimpleBackgroundPlayService() {
        val intent = Intent(context, E_SimpleBackgroundPlayService::class.java)
        activity?.startService(intent)
        activity?.bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The track's fields are stored for a later download first. Playback starts only when
     * E_ClickDurationUtil does not report a fast double click, but the ad call runs on every
     * click.
     */
    override fun onItemClick(music: Music?) {
        artistName = music!!.singerName
        songName = music.songName
        downloadUrl = music.playUrl
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            setMusicListToPlayerService()
            mainActivity.start(music, mAdapter.dataList.indexOf(music))
        }

        Constants.showAd()

    }


    /**
     * Unlike onItemClick, the ad is shown only when the click is not a fast double click, and
     * playback starts at the tapped row's adapter position.
     */
    override fun onPlayIconClick(v: View, position: Int) {
        if (!E_ClickDurationUtil.isFastDoubleClick()) {
            Constants.showAd()
            setMusicListToPlayerService()
            mainActivity.start(mAdapter.dataList[position], position)
        }
    }

    /**
     * Not guarded against double clicks: each tap copies the row's fields and asks for a .mp3
     * download, and the toast appears even while the download binder is not connected.
     */
    override fun onDownIconClick(v: View, position: Int) {
            setMusicListToPlayerService()
        Constants.showAd()
        musicInfo = mAdapter.dataList[position]
        artistName = musicInfo.singerName
        songName = musicInfo.songName
        downloadUrl = musicInfo.playUrl
        startDownloadMusic(mAdapter.dataList[position], ".mp3")
        E_ToastUtils.commonToast(E_MyApplication.mApplicationContext, "Start Download")

    }

    /**
     * Fetches the URL that the previous response saved in baseUrl and appends its tracks. With an
     * empty baseUrl, as before the first search, it returns at once.
     */
    override fun onLoadMore() {
        if(baseUrl.length==0) return
        val request =  Request.Builder()
            .url(baseUrl)
            .build()

        var call = Constants.getOkhttp().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread{
                    // Closing the load view on failure lets the layout raise onLoadMore again on
                    // the next scroll to the end.
                    easyLayout.closeLoadView()

                    Log.d("qqqqq",e.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val jsonStr = response.body?.string()
                try {
                    val jsonarr = JSONObject(jsonStr).getJSONArray("results")
                    val jsonheader = JSONObject(jsonStr).getJSONObject("headers")
                    // Each page advances baseUrl in the same way, so pages are fetched strictly
                    // one after another.
                    baseUrl = jsonheader.getString("next")
                    val musicList = ArrayList<Music>()
                    activity?.runOnUiThread( {

                            easyLayout.closeLoadView()

                            if (jsonarr != null && jsonarr.length() > 0 && Constants.isMatch(searchKey)) {

                                for (i in 0 until (jsonarr.length())) {
                                val response=Music()
                                response.type= Music.Type.ONLINE
                                val obj=jsonarr.optJSONObject(i) ?: continue
                                val songid = obj.optString("id", null) ?: continue
                                val song = obj.optString("name", null) ?: continue
                                val singer =obj.optString("artist_name", null) ?: continue
                                val album = obj.optString("album_id", null) ?: continue
                                val date = obj.optString("album_name", null) ?: continue
                                val img = obj.optString("album_image", null) ?: continue
                                response.playUrl= obj.optString("audio", null) ?: continue
                                response.platform = Music.Platform.JMD
                                response.songName =song;
                                response.imageUrl=img;
                                response.singerName =singer;
                                response.albumid=album;
                                if(Constants.isMatch(response.songName)) musicList.add(response)

                                }

                            }
                            mMusicList = musicList
                            // Only this page's items go to addPage. The scroll target is
                            // dataList.size, one past the last row.
                            mAdapter.addPage(mMusicList)
                            mAdapter.notifyDataSetChanged()
                            mPageNo++
                            recyclerView.scrollToPosition(mAdapter.dataList.size)

                        })


                } catch (e: JSONException) {
                    // Unlike a first-page search, a parse error here has no retry; it is handled
                    // as a failed request, which closes the load view.
                    e.printStackTrace()
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast requires the bound service to return a DownloadMusicBinder.
            downloadMusicBinder = service as DownloadMusicBinder
        }

        // Nothing is cleared on disconnect, so downloadMusicBinder keeps the last binder it
        // received.
        override fun onServiceDisconnected(name: ComponentName) : Unit{

        }
    }

    private val playServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast requires the bound service to return a SimplePlayBinder; the binder is kept
            // even after a disconnect.
            simplePlayBinder = service as SimplePlayBinder
        }

        override fun onServiceDisconnected(name: ComponentName?): Unit {

        }
    }


    /**
     * Supplies the mediaBrowser that onStart reads through mMediaFragmentListener.
     */
    interface MediaFragmentListener : E_MediaBrowserProvider

    /**
     * Required by EasyEvent and does nothing; pull-to-refresh is disabled in onCreateView.
     */
    override fun onRefreshing() = Unit
}
