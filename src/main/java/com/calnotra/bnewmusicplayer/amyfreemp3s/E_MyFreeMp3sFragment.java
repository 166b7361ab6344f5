/*
 * Hosts a WebView on a music download site inside MainActivity, with toolbar buttons that call
 * back into MainActivity for the menu and the download list. onCreateView wires the views and
 * calls init, which installs the WebView clients and settings and starts the first page load. A
 * shared progress dialog is shown on refresh and for song links, and dismissed when a page
 * finishes, fails or a download starts. Requests to a fixed set of hosts get an empty response.
 * Windows opened by page script go into a child WebView, whose downloads are named from the
 * response headers and handed to the application's download binder; a one-time tip dialog is
 * tracked by a shared preference.
 */
package com.calnotra.bnewmusicplayer.amyfreemp3s;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.download.music.rrtyu3.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class E_MyFreeMp3sFragment extends Fragment {
    private WebView webView;
    /**
     * Shared by the refresh button, the child window's link handler and the download listener;
     * each dismiss checks isShowing first, so whichever event ends loading closes it and the
     * others do nothing.
     */
    private ProgressDialog dialog;
    private ImageButton refresh_Btn;
    /**
     * The cast requires this fragment to be attached only to MainActivity; both toolbar buttons
     * and downloadWebMusic use it.
     */
    private MainActivity mainActivity;
    public E_MyFreeMp3sFragment() {
    }
    public ImageButton download_btn;
    public ImageButton menu_btn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.e_activity_my_free_mp3s,container,false);
        mainActivity=(MainActivity) getActivity();
        webView=view.findViewById(R.id.webView);
        menu_btn=view.findViewById(R.id.iv_lf_icon);
        download_btn=view.findViewById(R.id.iv_download);
        menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openMenu();
            }
        });
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openDownload();
            }
        });
        // init runs before dialog is created below, so code in init must not use dialog directly;
        // only its WebView callbacks, which fire after this method returns, touch it.
        init();
        dialog=new ProgressDialog(getActivity());
        dialog.setMessage("loading");

        refresh_Btn=view.findViewById(R.id.refresh_btn);
        refresh_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog shown here is dismissed by the onPageFinished or error
                // callbacks installed in init.
                webView.reload();
                dialog.show();
            }
        });

        return view;
    }

    protected void init() {
        // The anonymous subclass keeps MyWebViewClient's request blocking and adds dismissal of
        // the progress dialog when a page finishes or an HTTP or resource error arrives.
        webView.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }

        });


        webView.setWebChromeClient(new MyWebViewChromeClient());
        // The user agent is read and written back unchanged, so the WebView keeps its default
        // string.
        String userAgent = webView.getSettings().getUserAgentString();

        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        // Multiple-window support, together with script-opened windows, makes pop-ups reach
        // MyWebViewChromeClient.onCreateWindow instead of replacing the current page.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl("https://my-free-mp3s.com/");

        // isStartShow is a static flag, so clearing it means later creations of this fragment in
        // the same process skip this call; the preference inside the method still decides whether
        // the dialog appears.
        if (Constants.isStartShow){
                        createWebSearchIntroductionDialog();
                        Constants.isStartShow=false;
                    }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also clears disk files, and the WebView cache is per application, so this
        // affects every WebView in the app.
        webView.clearCache(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            createWebSearchIntroductionDialog();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            createWebSearchIntroductionDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows the tip only while the preference flag in the "setting" file is true (it defaults to
     * true), then writes false, so it appears once until app data is cleared. Returns early when
     * detached, since both the dialog and the preferences need the activity.
     */
    private void createWebSearchIntroductionDialog() {
        if (getActivity()==null){
            return;
        }
        SharedPreferences settings;
        settings = getActivity().getSharedPreferences("setting", 0);
        boolean isShowWebSearchIntroductionDialog = settings.getBoolean("isShowWebSearchIntroductionDialog",
                true);

        if (isShowWebSearchIntroductionDialog) {

            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("Search tips")
                    .setMessage("If the search does not respond, try clicking refresh.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            // apply writes to disk asynchronously, but the in-memory value changes at once, so a
            // quick second call already reads false.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("setting", 0).edit();
            editor.putBoolean("isShowWebSearchIntroductionDialog", false);
            editor.apply();
        }
    }
    /**
     * URLs containing any of four fixed host strings get an empty response (null mime type,
     * encoding and stream), so those requests load nothing; all other URLs get default handling.
     */
    class MyWebViewClient extends WebViewClient{
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("tharbadir.com")||url.contains("//native.propellerclick.com")||url.contains("//servicer.mgid.com")||url.contains("https://lv.adocean.pl/")){
                return new WebResourceResponse(null,null,null);
            }
            return super.shouldInterceptRequest(view, url);
        }
    }
    /**
     * Each window opened by page script gets a fresh WebView passed back through the message
     * transport, so the pop-up loads there while the main page stays put.
     */
    class MyWebViewChromeClient extends WebChromeClient {
        //该方法被调用，说明有子窗口需要打开，在该方法中可以创建子窗口，并将子窗口与父窗口进行绑定。
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The child WebView is not added to any layout here; it only loads URLs and
                // reports downloads through its listener.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Constants.showAd();
                        if (url.contains("playx.fun/") || url.contains("/api/get_song.php?id=")) {
                            // Song links show the progress dialog, which the download listener
                            // closes once the file starts downloading.
                            dialog.show();
                        }
                        if (url.contains("?id=")) {
                            String id = url.substring(url.lastIndexOf("?id=") + 4);
                            newWebView.loadUrl("https://d.mp3-send.com/" + id);
                        } else {
                            newWebView.loadUrl(url);
                        }
                        return true;
                    }
                });
                newWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            String fileName = "";
                            if (TextUtils.isEmpty(mimeType)) {
                                fileName = System.currentTimeMillis() + "";
                            } else {
                                fileName = mimeType.replace("/", "_") + "_" + System.currentTimeMillis();
                            }
                            if (!TextUtils.isEmpty(contentDisposition)) {
                                if (contentDisposition.indexOf("\"") != -1) {
                                    // A quoted name in Content-Disposition replaces the default:
                                    // the text between the first and last double quote, e.g.
                                    // attachment; filename="a.mp3" gives a.mp3.
                                    fileName = contentDisposition.substring(contentDisposition.indexOf("\"") + 1, contentDisposition.lastIndexOf("\""));
                                    // Names carrying the site's domain lose the domain and every
                                    // ".mp3", so a name made of a title, the domain and ".mp3"
                                    // keeps only the title.
                                    if (fileName.indexOf("my-free-mp3s.com") != -1) {
                                        fileName = fileName.replace("my-free-mp3s.com", "");
                                        fileName = fileName.replace(".mp3", "");
                                    }
                                }
                            }
                            // Only the last path segment of a header-supplied name is kept, so
                            // "a/../b.mp3" becomes "b.mp3".
                            fileName = lastPathSegment(fileName);
                            E_ToastUtils.commonToast(getContext(), "Start Download");

                            // No cookies are sent, and the target directory is the same web
                            // download directory that E_MyWebDownloadActivity lists.
                            downloadWebMusic(url, "", fileName, e_FileUtils.getWebDownloadDirectory());
                        }
                    }
                });
                // resultMsg.obj carries the transport that hands the new WebView to the opener;
                // sending the message completes the window, and returning true reports that one
                // was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

            return true;
        }

        //该方法在window.close()调用后被调用。
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    }
    /**
     * Keeps the text after the last "/" or "\", e.g. "a/b\c.mp3" gives "c.mp3"; with neither, the
     * max is -1 and the whole name stays. "." or ".." becomes a timestamp.
     */
    private static String lastPathSegment(String name) {
        String segment = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (segment.equals(".") || segment.equals("..")) {
            return System.currentTimeMillis() + "";
        }
        return segment;
    }

    /**
     * The request is dropped silently when the application has no download binder; mainActivity is
     * passed along with the URL, name and directory.
     */
    private void downloadWebMusic(String url, String cookies, String songname, String directory) {

        if (E_MyApplication.Companion.getDownloadMusicBinder() != null) {
            E_MyApplication.Companion.getDownloadMusicBinder().startDownload(url, cookies, songname, null,mainActivity, directory);
        }
    }
}
