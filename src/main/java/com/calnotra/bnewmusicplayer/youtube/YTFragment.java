/*
 * Shows search results for a query as a paged list and lets each item be played or downloaded.
 * startSearch clears the list and starts a GetYoutubeMusic task on a fresh NewPipeVideoBySearch
 * source. onLoadMore runs another task on that same source for the next page, and each task
 * filters its page with Constants and posts it to the adapter on the UI thread. Taps on an item,
 * its play icon or its download icon resolve a stream URL through one of two engines, chosen by
 * the app's tube-engine setting, and then hand it to MainActivity's player or to Downloader. A
 * download service is started and bound in onCreate, and it is unbound in onDestroy once its
 * binder has arrived.
 */
package com.calnotra.bnewmusicplayer.youtube;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.GetYoutubeListener;
import com.calnotra.bnewmusicplayer.GetYoutubeVideoTask;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService;
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter;
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.Downloader;
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;
import com.github.kiulian.downloader.model.YoutubeVideo;
import com.github.kiulian.downloader.model.formats.AudioFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YTFragment extends Fragment implements E_MyMusicRecyclerViewAdapter.OnItemClickListener, E_OnMusicListItemSubItemClickListener, EasyRefreshLayout.EasyEvent {
    /**
     * Each GetYoutubeMusic task reads this when it runs, not when it is created, so its filter
     * uses whatever query is current at that moment.
     */
    private String searchKey = "";
    /**
     * Paging source for the current query. startSearch replaces it and onLoadMore reuses it, which
     * also lets a finished task tell whether its own source is still the current one.
     */
    private GetYouTubeVideos getYouTubeVideos;
    private ImageView noResult;
    private FrameLayout ivRvPlaceholder;
    private RecyclerView recyclerView;
    private ProgressBar searchLoading;
    private EasyRefreshLayout easyRefreshLayout;
    private TextView tvLoadTips;
    private EditText searchEditText;
    private E_MyMusicRecyclerViewAdapter mAdapter;
    /**
     * Cleared by startSearch before each new query.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    private String downloadUrl;
    ProgressDialog dialog;
    MainActivity mainActivity;
    /**
     * Stays null until onServiceConnected runs; onDestroy treats null as nothing to unbind.
     */
    private E_DownloadMusicService.DownloadMusicBinder downloadMusicBinder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadMusicBinder = (E_DownloadMusicService.DownloadMusicBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * True while the latest request came from onLoadMore and false after startSearch; each
     * GetYoutubeMusic copies it when constructed.
     */
    private boolean isLoadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so getContext() returns the host activity and
        // the service can be started and bound.
        startDownloadMusicService();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.e_fragment_qq_list, container, false);

        recyclerView = view.findViewById(R.id.list);

        searchEditText = view.findViewById(R.id.et_search_qq);


        ivRvPlaceholder = view.findViewById(R.id.rv_placeholder);
        noResult = view.findViewById(R.id.bg_norusult);


        tvLoadTips = view.findViewById(R.id.tv_tip);
        searchLoading = view.findViewById(R.id.pb_search_loading);
        searchLoading.setVisibility(View.GONE);

        easyRefreshLayout = view.findViewById(R.id.easyLayout);
        // Only load-more is enabled: pulling up calls onLoadMore, while onRefreshing does nothing.
        easyRefreshLayout.setEnablePullToRefresh(false);
        easyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        easyRefreshLayout.addEasyEvent(this);

        this.mAdapter = new E_MyMusicRecyclerViewAdapter(musicList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnSubIconClickListener(this);
        // Built once here; showdd reuses it and builds a new one only if showing this one throws.
        dialog = new ProgressDialog(getContext());
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment; the
        // playback calls rely on mainActivity being set.
        mainActivity = (MainActivity) context;
    }

    private void startDownloadMusicService() {
        Intent intent = new Intent(getContext(), E_DownloadMusicService.class);
        getContext().startService(intent);
        // Because the service is started before it is bound, it keeps running after onDestroy
        // unbinds it, so downloads do not end with this fragment.
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service's dialog is dismissed before unbinding, so it does not outlive the activity.
        if (downloadMusicBinder != null && downloadMusicBinder.getService().isDialogShowing()) {
            downloadMusicBinder.getService().dismissDialogWhenActivityDestroy();
        }
        if (downloadMusicBinder != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    public void startSearch(String searchKey) {
        this.searchKey = searchKey;
        isLoadMore = false;
        try {
            if (ivRvPlaceholder != null) {
                ivRvPlaceholder.setVisibility(View.GONE);
            }

            // The spinner replaces the list until a task's UI update makes the list visible again.
            searchLoading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            if (noResult.getVisibility() == View.VISIBLE) {
                noResult.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
        musicList.clear();

        try {

            // Each search gets a new source, so paging restarts from the first page of the new
            // query.
            getYouTubeVideos = new NewPipeVideoBySearch();
            getYouTubeVideos.init();
            if (searchKey != null)
                getYouTubeVideos.setQuery(searchKey);
            new GetYoutubeMusic(getYouTubeVideos).executeInParallel();
        } catch (IOException e) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchLoading.setVisibility(View.GONE);

                    }
                });
            } catch (Exception e2) {

            }
        }


    }

    @Override
    public void onRefreshing() {

    }

    @Override
    public void onLoadMore() {
        // Asks the same source as the last search for its next page, so results continue the
        // current query.
        isLoadMore = true;
        new GetYoutubeMusic(getYouTubeVideos).executeInParallel();

    }

    /**
     * Fetches one page off the UI thread. All view changes are posted from doInBackground through
     * runOnUiThread rather than done in onPostExecute.
     */
    public class GetYoutubeMusic extends AsyncTaskParallel<Void, Void, List<Music>> {
        private GetYouTubeVideos getYouTubeVideo;
        // taken when the task starts, since a new search resets isLoadMore meanwhile
        private final boolean loadMore = isLoadMore;

        public GetYoutubeMusic(GetYouTubeVideos getYouTubeVideo) {
            this.getYouTubeVideo = getYouTubeVideo;
        }

        @Override
        protected List<Music> doInBackground(Void... params) {
            // A task cancelled before it starts skips the fetch and posts no UI change.
            if (isCancelled()) {
                return null;
            }
            List<Music> musics = getYouTubeVideo.getNextVideos();
            List<Music> matched = new ArrayList<>();
            // When the query itself fails Constants.isMatch, the page is still fetched but nothing
            // is kept and the no-result image is shown. Otherwise each item is tagged as an online
            // YT track and kept only if its song and singer names both pass. For example, a page
            // of 20 with 3 failing the singer check sends 17 to the adapter.
            if (Constants.isMatch(searchKey)) {
                for (int i = 0; i < musics.size(); i++) {
                    Music music = musics.get(i);
                    music.setPlatform(Music.Platform.YT);
                    music.setType(Music.Type.ONLINE);
                    if (Constants.isMatch(music.getSongName()) && Constants.isMatchSinger(music.getSingerName())) {
                        matched.add(music);
                    }

                }
            } else {
                try {
                    // If the fragment is detached, getActivity() is null and the call throws; the
                    // empty catch drops the update.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noResult.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (Exception e) {
                }

            }

            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // A page is appended for load-more, unless a new search has replaced
                        // its source meanwhile; a fresh search adds the results and scrolls back
                        // to the top.
                        if (loadMore) {
                            easyRefreshLayout.closeLoadView();
                            // A reference comparison: once startSearch has replaced
                            // getYouTubeVideos, an older load-more task's source no longer
                            // matches, so its page is dropped, but the load view still closes.
                            if (getYouTubeVideo == getYouTubeVideos) {
                                mAdapter.addPage(matched);
                            }
                        } else {
                            mAdapter.addAll(matched);
                            recyclerView.scrollToPosition(0);
                        }

                        mAdapter.notifyDataSetChanged();

                    }
                });

            } catch (Exception e) {
            }


            // The unfiltered page is returned; the filtered results have already been posted
            // above.
            return musics;
        }
    }

    @Override
    public void onItemClick(Music music) {
        Constants.showAd();
        showdd();

        // Rapid repeat taps, as judged by E_ClickDurationUtil, and null items stop here without
        // starting a lookup.
        if (E_ClickDurationUtil.INSTANCE.isFastDoubleClick() || music == null) {
            return;
        }
        // The engine value "2" selects the GetYoutubeVideoTask lookup; any other value uses
        // GetVideoStreamTask.
        if (E_MyApplication.Companion.getMFreeMusic().getTubeEngine().equals("2")) {
            new GetYoutubeVideoTask(music.getSongmid(), new GetYoutubeListener() {
                @Override
                public void onGet(YoutubeVideo video) {
                    dissmiss();
                    if (video == null) {
                        return;
                    }
                    try {
                        String author = video.details().author();
                        String namevideo = video.details().title();

                        // A video is played only if its author is not contained in the string
                        // "Tips Official" and its title passes Constants.isMatch. The URL of the
                        // first audio format becomes the play URL, and any exception, including
                        // one from an empty format list, is swallowed after the dialog has been
                        // dismissed.
                        if (!"Tips Official".contains(author) && Constants.isMatch(namevideo)) {
                            List<AudioFormat> audioFormats = video.audioFormats();
                            dissmiss();
                            music.setPlayUrl(audioFormats.get(0).url());
                            // The player receives the adapter's whole list first, so the index
                            // from indexOf refers to that same list.
                            setMusicListToPlayerService();
                            mainActivity.start(music, mAdapter.getDataList().indexOf(music));
                        } else {
                            Toast.makeText(getContext(), "Sorry, this resource does not support downloading", Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(String erro) {
                    Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
                    dissmiss();
                }
            }).executeInParallel();
        } else {
            new GetVideoStreamTask(music.getSongmid(), new GetDesiredStreamListener() {
                @Override
                public void onGetDesiredStream(StreamMetaData desiredStream) {
                    dissmiss();
                    music.setPlayUrl(desiredStream.getUri().toString());
                    setMusicListToPlayerService();
                    mainActivity.start(music, mAdapter.getDataList().indexOf(music));
                }

                @Override
                public void onGetDesiredStreamError(String extractorMessage) {
                    dissmiss();
                    E_ToastUtils.commonToast(getContext(), "Fail, please try again");
                }
            }, false).executeInParallel();

        }
    }

    /**
     * Dismisses the dialog only while it is showing and ignores any exception, so callbacks can
     * safely call it more than once in a row.
     */
    private void dissmiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * If show throws, a new dialog is built from the current context and shown once more; a second
     * failure is ignored.
     */
    private void showdd() {
        try {

            if (dialog != null) {
                dialog.setMessage("Loading ...");
                dialog.setCancelable(true);
                dialog.show();
            }
        } catch (Exception e) {
            try {
                dialog = new ProgressDialog(getContext());
                dialog.setMessage("Loading ...");
                dialog.setCancelable(true);
                dialog.show();

            } catch (Exception ex) {

            }


        }
    }

    @Override
    public void onPlayIconClick(View view, int position) {
        // The play icon does exactly what tapping the row does.
        onItemClick(mAdapter.getDataList().get(position));
    }

    /**
     * Holds the item whose download is being resolved, because the callbacks run after
     * onDownIconClick returns; a second tap before a callback fires replaces it.
     */
    private Music musicInfo;

    @Override
    public void onDownIconClick(View view, int position) {
        // One versionJMD value selects showAds; every other value selects showAd.
        if (E_MyApplication.Companion.getMFreeMusic().getVersionJMD() == 10015) {
            Constants.showAds();
        } else {
            Constants.showAd();
        }
        showdd();
        musicInfo = mAdapter.getDataList().get(position);
        if (E_MyApplication.Companion.getMFreeMusic().getTubeEngine().equals("2")) {
            new GetYoutubeVideoTask(musicInfo.getSongmid(), new GetYoutubeListener() {
                @Override
                public void onGet(YoutubeVideo video) {
                    dissmiss();
                    if (video == null) {
                        return;
                    }
                    try {
                        String author = video.details().author();
                        String namevideo = video.details().title();

                        // Uses the same acceptance rule as playback, but the accepted URL is
                        // stored on the item and passed to Downloader instead of the player.
                        if (!"Tips Official".contains(author) && Constants.isMatch(namevideo)) {
                            List<AudioFormat> audioFormats = video.audioFormats();
                            musicInfo.setPlayUrl(audioFormats.get(0).url());
                            startDownloadMusic(musicInfo, ".mp3");
                            startdownload();
                        } else {
                            Toast.makeText(getContext(), "Sorry, this resource does not support downloading", Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(String erro) {
                    Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
                    dissmiss();
                }
            }).executeInParallel();
        } else {
            new GetVideoStreamTask(musicInfo.getSongmid(), new GetDesiredStreamListener() {
                @Override
                public void onGetDesiredStream(StreamMetaData desiredStream) {
                    dissmiss();
                    downloadUrl = desiredStream.getUri().toString();
                    musicInfo.setPlayUrl(downloadUrl);
                    startDownloadMusic(musicInfo, ".mp3");
                    startdownload();
                }

                @Override
                public void onGetDesiredStreamError(String extractorMessage) {
                    dissmiss();
                    E_ToastUtils.commonToast(getContext(), "Fail, please try again");
                }
            }, false).executeInParallel();
        }
    }

    private void startDownloadMusic(Music music, String fileType) {
        // The download is skipped when no play URL has been set.
        if (music.getPlayUrl() != null) {
            new Downloader().setContext(getContext()).setDownloadUrl(musicInfo.getPlayUrl()).setTitle(musicInfo.getSongName()).download();
        }

    }


    /**
     * Does nothing when the activity, its play-service binder or the adapter list is missing or
     * empty; in that case the player keeps its previous list.
     */
    private void setMusicListToPlayerService() {
        if (mainActivity != null && mainActivity.getSimplePlayServiceBinder() != null) {
            if (!mAdapter.getDataList().isEmpty()) {
                mainActivity.getSimplePlayServiceBinder().getService().setPlayList(mAdapter.getDataList());

            }

        }

    }

    private void startdownload() {
    }
}
