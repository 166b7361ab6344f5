/*
 * Hosts a search field over a tab pager of search-engine child fragments. Typing fetches
 * suggestions on a background task, and the results refill a list shown under the field. Picking a
 * suggestion or pressing the keyboard's search key sends the query to the child fragments. The
 * PagerAdapter constructor creates any child fragment not restored in onCreate and builds the page
 * list, so it must run before the pager is configured. Child fragment references are saved under
 * fixed keys so searches still reach the instances the pager restores.
 */
package com.calnotra.bnewmusicplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.bnewmusicplayer.asearch.E_SearchMusicFragment;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.searchfragment.E_JmdSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.E_VNSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.IOnItemClickListener;
import com.calnotra.bnewmusicplayer.searchfragment.JucSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.SearchHistoryAdapter;
import com.calnotra.bnewmusicplayer.youtube.AsyncTaskParallel;
import com.calnotra.bnewmusicplayer.youtube.NewPipeService;
import com.calnotra.bnewmusicplayer.youtube.YTFragment;
import com.download.music.rrtyu3.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
    /**
     * Set in onAttach by casting the host activity, so the host must be a MainActivity; the menu
     * and download buttons call into it.
     */
    MainActivity activity;

    /**
     * Filled by the PagerAdapter constructor; its order fixes each page's position and so its tab
     * title.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * These fields are null until onCreate restores them or the PagerAdapter constructor creates
     * them.
     */
    private E_SearchMusicFragment vkfragment = null;//VK
    private e_KGSearchFragment kgfragment = null;//KG
    private E_KWSearchFragment kwfragment = null;//KW
    private YTFragment ytFragment = null;//YT
    private E_JmdSearchFragment jmdSearchFragment = null;
    private E_VNSearchFragment vnSearchFragment = null;
    private JucSearchFragment jucSearchFragment = null;
    private TabLayout tabLayout;

    public ImageButton download_btn;

    private EditText editText;
    private PagerAdapter pagerAdapter;
    public ImageButton menu_btn;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState, so that searches reach
        // the fragments the pager restores.
        if (savedInstanceState != null) {
            kgfragment = (e_KGSearchFragment) getChildFragmentManager().getFragment(savedInstanceState, "KG");
            vkfragment = (E_SearchMusicFragment) getChildFragmentManager().getFragment(savedInstanceState, "VK");
            kwfragment = (E_KWSearchFragment) getChildFragmentManager().getFragment(savedInstanceState, "KW");
            jmdSearchFragment = (E_JmdSearchFragment) getChildFragmentManager().getFragment(savedInstanceState, "JMD");
            ytFragment = (YTFragment) getChildFragmentManager().getFragment(savedInstanceState, "YT");
            jucSearchFragment = (JucSearchFragment) getChildFragmentManager().getFragment(savedInstanceState, "JUC");
            vnSearchFragment = (E_VNSearchFragment) getChildFragmentManager().getFragment(savedInstanceState, "VN");
        }
    }

    private ImageView searchBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        menu_btn = view.findViewById(R.id.iv_lf_icon);
        download_btn = view.findViewById(R.id.iv_download);
        searchBtn = view.findViewById(R.id.search_btn);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.pager);
        editText = view.findViewById(R.id.et_search_qq);

        // Every search fragment class except YTFragment gets this same field through its
        // companion; YTFragment is instead given the query text as a startSearch argument.
        e_KGSearchFragment.Companion.setEditText(editText);
        E_SearchMusicFragment.Companion.setEditText(editText);
        E_KWSearchFragment.Companion.setEditText(editText);
        E_JmdSearchFragment.Companion.setEditText(editText);
        E_VNSearchFragment.Companion.setEditText(editText);
        JucSearchFragment.Companion.setEditText(editText);

        rvSearchHistory = view.findViewById(R.id.rv_search_suggestion);
        // The adapter shares the historys list, so suggestions appear by changing that list and
        // then calling notifyDataSetChanged.
        searchHistoryAdapter = new SearchHistoryAdapter(getContext(), historys);
        // Uses the layout manager defined below, which prints an IndexOutOfBoundsException thrown
        // during layout instead of letting it propagate.
        rvSearchHistory.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        rvSearchHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // setText fires TextWatcherImpl, which shows the list and starts a suggestion
                // fetch. clearFocus then runs the focus listener, which empties and hides the
                // list.
                editText.setText(s);
                editText.clearFocus();
                // The YT branch of search reads the query from editText, which setText has just
                // filled.
                search(s);
            }
        });

        editText.addTextChangedListener(new TextWatcherImpl());
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openMenu();
            }
        });
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDownload();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the search button; losing focus empties the suggestions and
                // hides their list.
                if (hasFocus) {
                    searchBtn.setVisibility(View.GONE);
                } else {
                    historys.clear();
                    searchHistoryAdapter.notifyDataSetChanged();
                    if (rvSearchHistory.getVisibility() == View.VISIBLE) {
                        rvSearchHistory.setVisibility(View.GONE);
                    }
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden and focus cleared on any editor action. Only
                // IME_ACTION_SEARCH starts a search and returns true to consume the action.
                Constants.hideSoftKeyboard(getActivity());
                editText.clearFocus();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same dispatch as search(). In jmd mode only jmdSearchFragment searches.
                    // Otherwise YT searches only under the same condition that decides whether its
                    // tab exists.
                    if (isShowJmd()) {
                        jmdSearchFragment.startSearch();
                    } else {
                        if (E_MyApplication.Companion.getMFreeMusic().isTubeDownload() && Constants.hasSim(getContext())) {
                            ytFragment.startSearch(editText.getText().toString());
                        }
                        vkfragment.startSearch();
                        kgfragment.startSearch();
                        kwfragment.startSearch();
                        vnSearchFragment.startSearch();
                        jucSearchFragment.startSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        // The constructor fills fragmentList, which the next line needs for the offscreen page
        // limit.
        pagerAdapter = new PagerAdapter(getChildFragmentManager()
        );
        // The limit is never below the page count minus one, so the pager keeps every page
        // created. For example, five pages give 4, four pages give 3 and the single jmd page gives
        // 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() > 3 ? fragmentList.size() - 1 : fragmentList.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // jmd mode has only one page. INVISIBLE hides the tab strip but keeps the space it takes
        // in the layout.
        if (isShowJmd()) {
            tabLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    private void search(String query) {
        if (isShowJmd()) {
            jmdSearchFragment.startSearch();
        } else {
            if (E_MyApplication.Companion.getMFreeMusic().isTubeDownload() && Constants.hasSim(getContext())) {
                ytFragment.startSearch(editText.getText().toString());
            }
            vkfragment.startSearch();
            kgfragment.startSearch();
            kwfragment.startSearch();
            vnSearchFragment.startSearch();
            jucSearchFragment.startSearch();
        }
    }

    /**
     * Evaluated on each call, both when the page list is built and on every search.
     */
    boolean isShowJmd() {
        return Constants.isjmd(getContext());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private RecyclerView rvSearchHistory;


    private SearchHistoryAdapter searchHistoryAdapter;
    private ArrayList<String> historys = new ArrayList<>();

    /**
     * Each edit shows the suggestion list. Non-empty text starts a new GetSuggestions task, while
     * empty text clears and hides the list.
     */
    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Made visible before any results arrive; the empty-text branch below hides it again.
            if (rvSearchHistory.getVisibility() == View.GONE) {
                rvSearchHistory.setVisibility(View.VISIBLE);
            }
            String query = s.toString();
            if (!TextUtils.isEmpty(query)) {
                // Tasks run in parallel and each one replaces the whole list, so the task that
                // finishes last decides what is shown.
                GetSuggestions getSuggestions = new GetSuggestions(query);
                getSuggestions.executeInParallel();
            } else {
                historys.clear();
                searchHistoryAdapter.notifyDataSetChanged();
                if (rvSearchHistory.getVisibility() == View.VISIBLE) {
                    rvSearchHistory.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Results reach the adapter only by refilling the shared historys list on the UI thread. The
     * returned list is always empty.
     */
    public class GetSuggestions extends AsyncTaskParallel<Void, Void, List<String>> {
        private String query;

        public GetSuggestions(String query) {
            this.query = query;
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            try {
                // A network lookup, which is why it runs in doInBackground.
                final List<String> suggestions = NewPipeService.get().getSuggestion(query);
                // historys backs the RecyclerView adapter, so it is changed and notified only on
                // the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        historys.clear();
                        historys.addAll(suggestions);
                        searchHistoryAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // On failure the list keeps its previous contents.
                e.printStackTrace();
            }
            return new ArrayList<String>();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // FragmentManager.putFragment accepts only fragments currently in it, hence the isAdded
        // checks. The keys must match the ones onCreate reads.
        if (kgfragment != null && kgfragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "KG", kgfragment);
        }
        if (vkfragment != null && vkfragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "VK", vkfragment);
        }
        if (kwfragment != null && kwfragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "KW", kwfragment);
        }
        if (jmdSearchFragment != null && jmdSearchFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "JMD", jmdSearchFragment);
        }
        if (ytFragment != null && ytFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "YT", ytFragment);
        }
        if (jucSearchFragment != null && jucSearchFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "JUC", jucSearchFragment);
        }
        if (vnSearchFragment != null && vnSearchFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, "VN", vnSearchFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * FragmentPagerAdapter reuses a fragment already in the manager under its page tag and calls
     * getItem only when none exists. The fields restored in onCreate therefore point to the same
     * instances the pager shows.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            if (kgfragment == null) {
                kgfragment = new e_KGSearchFragment();
            }
            if (kwfragment == null) {
                kwfragment = new E_KWSearchFragment();
            }
            if (vkfragment == null) {
                vkfragment = new E_SearchMusicFragment();
            }
            if (jmdSearchFragment == null) {
                jmdSearchFragment = new E_JmdSearchFragment();
            }
            if (ytFragment == null) {
                ytFragment = new YTFragment();
            }
            if (jucSearchFragment == null) {
                jucSearchFragment = new JucSearchFragment();
            }
            if (vnSearchFragment == null) {
                vnSearchFragment = new E_VNSearchFragment();
            }


            // The constructor runs on each onCreateView, so the list is cleared first so that
            // pages are not added twice.
            fragmentList.clear();
            if (isShowJmd()) {
                fragmentList.add(jmdSearchFragment);
            } else {
                // Without jmd the pages are YT (only when tube download is on and a SIM is
                // present), then juc, kw, vn and vk. That makes four or five pages in all.
                if (E_MyApplication.Companion.getMFreeMusic().isTubeDownload() && Constants.hasSim(getContext())) {
                    fragmentList.add(ytFragment);
                }
                fragmentList.add(jucSearchFragment);
                fragmentList.add(kwfragment);
                fragmentList.add(vnSearchFragment);
                fragmentList.add(vkfragment);
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles depend only on position, so a page's label changes when the YT page is added
            // or left out. For example, position 0 is YT when it is present and juc when it is
            // not.
            switch (position) {
                case 0:
                    return "engine1";
                case 1:
                    return "engine2";
                case 2:
                    return "engine3";
                case 3:
                    return "engine4";
                case 4:
                    return "engine5";
                default:
                    return "";
            }
        }

    }

    private ViewPager viewPager;

    /**
     * A layout pass that throws IndexOutOfBoundsException is printed and ends there, instead of
     * the exception reaching the RecyclerView's caller.
     */
    public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

        public RecyclerViewNoBugLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
