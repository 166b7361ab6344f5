/*
 * Drives the search engine fragments through MainActivity's shared search box and checks the rows
 * each one lists, along with the play and download actions on those rows. Its static helpers are
 * reused by PlayServiceTest: open waits for the play service binding, searched types a query and
 * waits for rows, and tap and tapDownload click a laid-out row. Rows are read from each engine's
 * adapter data as title / artist. A download is checked by comparing the saved file with the bytes
 * fetched from the song's audio URL.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter;
import com.calnotra.bnewmusicplayer.asearch.E_SearchMusicFragment;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.calnotra.bnewmusicplayer.searchfragment.E_JmdSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.E_VNSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.JucSearchFragment;
import com.calnotra.bnewmusicplayer.youtube.YTFragment;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The engines, hosted as MainFragment hosts them, searched from its shared search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The base of every mp3 song URL; adding a song id and .mp3 completes it, as in AUDIO +
     * "s02.mp3".
     */
    static final String AUDIO = "https://media.musicapp.test/audio/";

    private FreeMusic config;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        config = E_MyApplication.Companion.getMFreeMusic();
    }

    /** Opens the main screen, as the splash does, once its play service is bound. */
    static MainActivity open() throws Exception {
        // setup takes the activity through resume, but the service binding completes later, so
        // bound waits for the binder.
        return bound(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The main screen once its play service is bound. */
    static MainActivity bound(MainActivity activity) throws Exception {
        AppHost.waitFor(() -> activity.getSimplePlayServiceBinder() != null);
        return activity;
    }

    static MainFragment main(MainActivity activity) {
        // MainFragment is found among the activity's fragments, and the engines among its child
        // fragments. A failed lookup throws an AssertionError that names what is missing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }

    static <T extends Fragment> T engine(MainActivity activity, Class<T> type) {
        for (Fragment f : main(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("not on screen: " + type.getSimpleName());
    }

    /** Types into MainFragment's search box. */
    static EditText type(MainActivity activity, String query) {
        EditText box = main(activity).getView().findViewById(R.id.et_search_qq);
        box.setText(query);
        return box;
    }

    /** Types and presses the keyboard's search action. */
    static void search(MainActivity activity, String query) {
        // Sends the search action straight to the box, as the keyboard's search key would.
        type(activity, query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Searches from the main screen; the engine once its first rows have landed. */
    static <T extends Fragment> T searched(MainActivity activity, Class<T> type, String query) throws Exception {
        search(activity, query);
        T engine = engine(activity, type);
        // Waits for at least two rows before returning the engine.
        rows(engine, 2);
        return engine;
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.list);
    }

    static List<Music> data(Fragment f) {
        return ((E_MyMusicRecyclerViewAdapter) list(f).getAdapter()).getDataList();
    }

    /** The rows once the answer has landed, as "title / artist". */
    static List<String> rows(Fragment f, int count) throws Exception {
        // A timeout is rethrown with the engine's name and the number of rows it did list, for
        // example "YTFragment listed 0 rows, not 2".
        try {
            AppHost.waitFor(() -> data(f).size() >= count);
        } catch (AssertionError e) {
            throw new AssertionError(f.getClass().getSimpleName() + " listed " + data(f).size() + " rows, not " + count);
        }
        assertEquals(View.VISIBLE, list(f).getVisibility());
        List<String> rows = new ArrayList<>();
        // Returns every row in the data list, not just the first count, so a caller comparing
        // whole lists would see any extra row.
        for (Music m : data(f)) rows.add(m.getSongName() + " / " + m.getSingerName());
        return rows;
    }

    /** A row's view; the list is laid out tall first, so every row has its view. */
    static View row(Fragment f, int position) {
        RecyclerView list = list(f);
        // A 2000-pixel-tall layout binds a view holder for every row of these short lists. Without
        // it, findViewHolderForAdapterPosition can return null.
        layOut(list, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layOut(View view, int height) {
        // Measures at exactly 480 wide by the given height, then lays the view out at that same
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Scrolls the list to its end, where it asks for more; the layout's loading view, shown. */
    static View scrollToLoadMore(Fragment f) {
        RecyclerView list = list(f);
        // At 60 pixels tall the list is shorter than its rows, so scrolling by 1000 reaches the
        // end and asks for more.
        layOut(list, 60);
        list.scrollBy(0, 1000);
        ViewGroup layout = f.getView().findViewById(R.id.easyLayout);
        // The loading view is taken to be the layout's last child.
        View loading = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        return loading;
    }

    static void tap(Fragment f, int position) {
        row(f, position).performClick();
    }

    static void tapDownload(Fragment f, int position) {
        row(f, position).findViewById(R.id.iv_music_list_download).performClick();
    }

    static void waitForPlaying(String url) throws Exception {
        AppHost.waitFor(() -> AppHost.playService.getCurrentPlayingMusic() != null
                && url.equals(AppHost.playService.getCurrentPlayingMusic().getPlayUrl()));
    }

    static byte[] fetch(String url) throws Exception {
        // Fetches synchronously; these bytes are what the downloaded file must equal.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** Waits for the toast (FileDownloader posts its callbacks 10 ms apart: the clock runs meanwhile). */
    static void waitForToast(String toast) throws Exception {
        // Each poll advances the main clock by 10 ms, so callbacks posted with a delay get to run
        // during the wait.
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Waits for the toast, then checks the file holds the song's audio. */
    static void assertDownloaded(String toast, File file, String songId) throws Exception {
        waitForToast(toast);
        assertArrayEquals(fetch(AUDIO + songId + ".mp3"), Files.readAllBytes(file.toPath()));
    }

    /** Presses the close button of the player dialog that a played row opens. */
    private void closePlayer() throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayerActivity) ((PlayerActivity) f).getDialog().findViewById(R.id.close).performClick();
        }
        AppHost.waitFor(() -> true); // lets the dismissal go through
    }

    /** Searches "Lena Park": every engine on screen lists her two songs. */
    private static void everyEngineListsLenaPark(MainActivity activity) throws Exception {
        search(activity, "Lena Park");
        // Every listed engine must show exactly these two rows, in this order.
        List<String> lena = Arrays.asList("Morning Rain / Lena Park", "Paper Boats / Lena Park");
        for (Class<? extends Fragment> type : Arrays.asList(YTFragment.class, JucSearchFragment.class,
                E_KWSearchFragment.class, E_VNSearchFragment.class, E_SearchMusicFragment.class)) {
            assertEquals(type.getSimpleName(), lena, rows(engine(activity, type), 2));
        }
    }

    @Test
    public void everyEngineOnScreenListsTheMatchingSongs() throws Exception {
        everyEngineListsLenaPark(open());
    }

    @Test
    public void jamendoAloneSearchesInJmdModeWithoutVip() throws Exception {
        // Setting the JMD version to 25 before opening gives a single-engine screen: one child
        // fragment, hidden tabs and no VIP item.
        config.setVersionJMD(25);
        activity = open();
        assertEquals(1, main(activity).getChildFragmentManager().getFragments().size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nav_vip).getVisibility());
        search(activity, "Tom Reyes");
        assertEquals(Arrays.asList("City Lights at Noon / Tom Reyes", "Blue Kite / Tom Reyes"),
                rows(engine(activity, E_JmdSearchFragment.class), 2));
    }

    @Test
    public void kuGouHostedListsAndFetchesThePlayUrlOnTap() throws Exception {
        activity = open();
        // This engine is not among MainFragment's children, so it is added to the content view by
        // hand and its search is started directly after typing.
        e_KGSearchFragment kg = new e_KGSearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kg).commitNow();
        type(activity, "Mara Quinn");
        kg.startSearch();
        assertEquals(Arrays.asList("Slow River / Mara Quinn", "Long Way Home / Mara Quinn"), rows(kg, 2));
        tap(kg, 1);
        waitForPlaying(AUDIO + "s06.mp3");
    }

    @Test
    public void kwRowsPlayAndDownloadTheStreamOfTheirMid() throws Exception {
        E_KWSearchFragment kw = searched(open(), E_KWSearchFragment.class, "Lena Park");
        tap(kw, 0);
        // The played URL is built from the row's mid as an m4a stream, not from the mp3 base.
        waitForPlaying("https://ws.stream.qqmusic.qq.com/C100s01.m4a");
        tapDownload(kw, 1);
        // The file is named after the song title plus .mp3, and its bytes must equal the s02
        // audio.
        assertDownloaded("Download Complete", new File(e_FileUtils.getKugouBaseDirectory(), "Paper Boats.mp3"), "s02");
    }

    @Test
    public void vnDownloadIconFetchesTheAddressThenSavesIntoMusic() throws Exception {
        E_VNSearchFragment vn = searched(open(), E_VNSearchFragment.class, "Lena Park");
        tapDownload(vn, 1);
        assertDownloaded("Download Complete", new File(Environment.getExternalStorageDirectory(), "Music/Paper Boats.mp3"), "s02");
    }

    @Test
    public void jucLoadMoreAsksForTheNextPageOnce() throws Exception {
        JucSearchFragment juc = searched(open(), JucSearchFragment.class, "Lena Park");
        List<String> first = rows(juc, 2);
        // scrolled to its end, the list asks for the page after the first (empty: one page holds 300)
        View loading = scrollToLoadMore(juc);
        // The footer going back to GONE marks the end of the request for the next page.
        AppHost.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(first, rows(juc, 2));
    }

    @Test
    public void youTubePagesOnLoadMoreAndFindsTheAudioUrlByEitherEngine() throws Exception {
        activity = open();
        // The query "in" matches enough songs for a first page of five rows, and one load more
        // adds a sixth.
        search(activity, "in");
        YTFragment yt = engine(activity, YTFragment.class);
        assertEquals(5, rows(yt, 5).size());
        yt.onLoadMore();
        assertEquals("Window Seat / Kai Moreno", rows(yt, 6).get(5));

        tap(yt, 0);
        long tapped = System.currentTimeMillis();
        waitForPlaying(AUDIO + "s01.mp3");
        closePlayer();
        // Changing the tube engine setting makes the second tap resolve its audio through the
        // other engine.
        config.setTubeEngine("1");
        Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - tapped))); // a faster tap counts as a double click
        tap(yt, 5);
        waitForPlaying(AUDIO + "s12.mp3");

        // a new search while a page is loading: the old query's page is dropped, the footer closed
        View loading = scrollToLoadMore(yt);
        search(activity, "Lena Park");
        // Waits until the footer has closed and the list holds only the new query's two rows; a
        // late page for "in" would add extra rows.
        AppHost.waitFor(() -> loading.getVisibility() == View.GONE && data(yt).size() == 2);
        assertEquals(Arrays.asList("Morning Rain / Lena Park", "Paper Boats / Lena Park"), rows(yt, 2));
    }

    @Test
    public void blockedSingerIsFilteredOut() throws Exception {
        // Blocking the singer before opening leaves only the other artist's song among the rain
        // matches.
        config.addSingerNames("Lena Park");
        activity = open();
        search(activity, "rain");
        List<String> rain = Arrays.asList("Summer Rain Dance / The Field Notes");
        for (Class<? extends Fragment> type : Arrays.asList(YTFragment.class, E_VNSearchFragment.class,
                E_SearchMusicFragment.class)) {
            assertEquals(type.getSimpleName(), rain, rows(engine(activity, type), 1));
        }
    }

    @Test
    public void searchesReachTheEnginesOnScreenAfterTheMainScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys and rebuilds the activity, so this checks that the rebuilt engines
        // still receive searches.
        controller.recreate();
        everyEngineListsLenaPark(bound(controller.get()));
    }

    @Test
    public void emptyQuerySendsNothing() throws Exception {
        activity = open();
        // An empty query must leave each listed engine's placeholder visible, its spinner gone and
        // its data empty.
        search(activity, "");
        for (Class<? extends Fragment> type : Arrays.asList(JucSearchFragment.class, E_KWSearchFragment.class,
                E_VNSearchFragment.class, E_SearchMusicFragment.class)) {
            Fragment f = engine(activity, type);
            assertEquals(type.getSimpleName(), View.VISIBLE, f.getView().findViewById(R.id.rv_placeholder).getVisibility());
            assertEquals(type.getSimpleName(), View.GONE, f.getView().findViewById(R.id.pb_search_loading).getVisibility());
            assertTrue(data(f).isEmpty());
        }
    }
}
