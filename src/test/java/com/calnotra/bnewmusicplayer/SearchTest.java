package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.asearch.E_MyMusicRecyclerViewAdapter;
import com.calnotra.bnewmusicplayer.asearch.E_SearchMusicFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: the engines, hosted as MainFragment hosts them, searched from its shared search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final String AUDIO = "https://media.musicapp.test/audio/";

    private FreeMusic config;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        config = new FreeMusic();
        E_MyApplication.Companion.setMFreeMusic(config);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> activity.getSimplePlayServiceBinder() != null);
    }

    private MainFragment main() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }

    private <T extends Fragment> T engine(Class<T> type) {
        for (Fragment f : main().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("not on screen: " + type.getSimpleName());
    }

    /** Types into MainFragment's search box and presses the keyboard's search action. */
    private EditText type(String query) {
        EditText box = main().getView().findViewById(R.id.et_search_qq);
        box.setText(query);
        return box;
    }

    private void search(String query) {
        type(query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.list);
    }

    private static List<Music> data(Fragment f) {
        return ((E_MyMusicRecyclerViewAdapter) list(f).getAdapter()).getDataList();
    }

    /** The rows once the answer has landed, as "title / artist". */
    private static List<String> rows(Fragment f, int count) throws Exception {
        try {
            AppHost.waitFor(() -> data(f).size() >= count);
        } catch (AssertionError e) {
            throw new AssertionError(f.getClass().getSimpleName() + " listed " + data(f).size() + " rows, not " + count);
        }
        assertEquals(View.VISIBLE, list(f).getVisibility());
        List<String> rows = new ArrayList<>();
        for (Music m : data(f)) rows.add(m.getSongName() + " / " + m.getSingerName());
        return rows;
    }

    /** Taps a row; the list is laid out tall first, so every row has its view. */
    private static void tap(Fragment f, int position) {
        RecyclerView list = list(f);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void waitForPlaying(String songId) throws Exception {
        AppHost.waitFor(() -> AppHost.playService.getCurrentPlayingMusic() != null
                && (AUDIO + songId + ".mp3").equals(AppHost.playService.getCurrentPlayingMusic().getPlayUrl()));
    }

    /** Presses the close button of the player dialog that a played row opens. */
    private void closePlayer() throws Exception {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayerActivity) ((PlayerActivity) f).getDialog().findViewById(R.id.close).performClick();
        }
        AppHost.waitFor(() -> true); // lets the dismissal go through
    }

    @Test
    public void everyEngineOnScreenListsTheMatchingSongs() throws Exception {
        open();
        search("Lena Park");
        List<String> lena = Arrays.asList("Morning Rain / Lena Park", "Paper Boats / Lena Park");
        for (Class<? extends Fragment> type : Arrays.asList(YTFragment.class, JucSearchFragment.class,
                E_KWSearchFragment.class, E_VNSearchFragment.class, E_SearchMusicFragment.class)) {
            assertEquals(type.getSimpleName(), lena, rows(engine(type), 2));
        }
    }

    @Test
    public void jamendoAloneSearchesInJmdMode() throws Exception {
        config.setVersionJMD(25);
        open();
        assertEquals(1, main().getChildFragmentManager().getFragments().size());
        search("Tom Reyes");
        assertEquals(Arrays.asList("City Lights at Noon / Tom Reyes", "Blue Kite / Tom Reyes"),
                rows(engine(E_JmdSearchFragment.class), 2));
    }

    @Test
    public void kuGouHostedListsAndFetchesThePlayUrlOnTap() throws Exception {
        open();
        e_KGSearchFragment kg = new e_KGSearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kg).commitNow();
        type("Mara Quinn");
        kg.startSearch();
        assertEquals(Arrays.asList("Slow River / Mara Quinn", "Long Way Home / Mara Quinn"), rows(kg, 2));
        tap(kg, 1);
        waitForPlaying("s06");
    }

    @Test
    public void youTubePagesOnLoadMoreAndFindsTheAudioUrlByEitherEngine() throws Exception {
        open();
        search("in");
        YTFragment yt = engine(YTFragment.class);
        assertEquals(5, rows(yt, 5).size());
        yt.onLoadMore();
        assertEquals("Window Seat / Kai Moreno", rows(yt, 6).get(5));

        tap(yt, 0);
        long tapped = System.currentTimeMillis();
        waitForPlaying("s01");
        closePlayer();
        config.setTubeEngine("1");
        Thread.sleep(Math.max(0, 1000 - (System.currentTimeMillis() - tapped))); // a faster tap counts as a double click
        tap(yt, 5);
        waitForPlaying("s12");
    }

    @Test
    public void blockedSingerIsFilteredOut() throws Exception {
        config.addSingerNames("Lena Park");
        open();
        search("rain");
        List<String> rain = Arrays.asList("Summer Rain Dance / The Field Notes");
        for (Class<? extends Fragment> type : Arrays.asList(YTFragment.class, E_VNSearchFragment.class,
                E_SearchMusicFragment.class)) {
            assertEquals(type.getSimpleName(), rain, rows(engine(type), 1));
        }
    }

    @Test
    public void emptyQuerySendsNothing() throws Exception {
        open();
        search("");
        for (Class<? extends Fragment> type : Arrays.asList(JucSearchFragment.class, E_KWSearchFragment.class,
                E_VNSearchFragment.class, E_SearchMusicFragment.class)) {
            Fragment f = engine(type);
            assertEquals(type.getSimpleName(), View.VISIBLE, f.getView().findViewById(R.id.rv_placeholder).getVisibility());
            assertEquals(type.getSimpleName(), View.GONE, f.getView().findViewById(R.id.pb_search_loading).getVisibility());
            assertTrue(data(f).isEmpty());
        }
    }
}
