package com.calnotra.bnewmusicplayer.autil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.download.music.rrtyu3.R;

import java.util.List;

public class E_AppUpdateDialogHelper extends Dialog {

    private Context mContext;

    public E_AppUpdateDialogHelper(Context context) {
        super(context, R.style.AlertDialogCustom);
        mContext = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        TextView cancel = findViewById(R.id.cancel);
        Button download = findViewById(R.id.downloadButton);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadDataWithBaseURL(null, E_MyApplication.Companion.getMFreeMusic().getPromotionHtml(), "text/html", "UTF-8", "about:blank");
        cancel.setText("Cancel");
        download.setText("Go to Google Play");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToGooglePlay(mContext, E_MyApplication.Companion.getMFreeMusic().getPromotionID());
            }
        });
        if (E_MyApplication.Companion.getMFreeMusic().isForcedUpdate()) {
            cancel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 105);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancel.setLayoutParams(layoutParams);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_dialog_bmob_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void goToGooglePlay(Context context, String pkgName) {
        if (isAvailable(context, "com.android.vending")) {
            try {
                Uri uri = Uri.parse("market://details?id=" + pkgName);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName);

            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private static boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
}
