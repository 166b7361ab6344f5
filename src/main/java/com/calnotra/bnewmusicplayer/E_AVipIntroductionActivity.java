/*
 * Shows a promotion page with a download button and a close button, under a black status bar at
 * 0.3 alpha set through ImmersionBar. Download opens Google Play for the promotion ID held in
 * E_MyApplication's mFreeMusic, or shows a network-error toast when that ID is null. Close calls
 * finish(), which plays a slide-down exit animation. onDestroy opens Google Play again whenever
 * the promotion ID is set, then releases the ImmersionBar state.
 */
package com.calnotra.bnewmusicplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnotra.bnewmusicplayer.autil.E_GooglePlayUtils;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.download.music.rrtyu3.R;
import com.gyf.barlibrary.ImmersionBar;

public class E_AVipIntroductionActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageButton ibDownload, ibClose;
    private ImageView ivContent;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_vip_introduction);
        ivContent = findViewById(R.id.iv_content);
        ibClose = findViewById(R.id.ib_close);
        ibDownload = findViewById(R.id.ib_download);
        ibDownload.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        // ImmersionBar is set up here and destroyed in onDestroy, so each activity instance gets
        // one init and one destroy.
        setStatusBar();
        initGoneView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs every time the activity is destroyed, whether by the close button, the back
        // key or the system. So whenever a promotion ID is present, leaving the page also opens
        // Google Play.
        if (E_MyApplication.Companion.getMFreeMusic().getPromotionID() != null) {
            E_GooglePlayUtils.goToGooglePlay(this.getApplicationContext(), E_MyApplication.Companion.getMFreeMusic().getPromotionID());
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The 0 means no enter animation, and e_fragment_slide_down is the exit animation. The
        // back key also ends in finish(), so it gets the same slide-down animation.
        overridePendingTransition(0, R.anim.e_fragment_slide_down);
    }

    private void initGoneView() {
        textView = findViewById(R.id.tv_vip_kg_majia_gone);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_download:
                // A null promotion ID is treated as a network failure. The user only sees a toast
                // asking them to turn the network on and restart, and no Play page opens.
                if (E_MyApplication.Companion.getMFreeMusic().getPromotionID() == null) {
                    E_ToastUtils.commonToast(this, "Network error, please open the network and restart the app.");
                } else {
                    E_GooglePlayUtils.goToGooglePlay(this.getApplicationContext(), E_MyApplication.Companion.getMFreeMusic().getPromotionID());
                }
                break;
            case R.id.ib_close:
                finish();
                break;
        }
    }

    private void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.black)
                .statusBarAlpha(0.3f)
                .init();
    }

}
