/*
 * Shows a screen that inflates its layout, hides its progress bar and its tv_vip_kg_majia_gone
 * text, then starts MainActivity 2000 ms later from a Handler callback. When item clicks reach its
 * listener method, it shows a short toast and loads a drawable into the image view through
 * GlideApp, using the context stored in onCreate.
 */
package com.calnotra.bnewmusicplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.download.music.rrtyu3.R;

import java.util.ArrayList;
import java.util.List;

public class E_ATestActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private Context context;
    private ImageView imageView;
    private TextView textView;
    private ProgressBar progressBar;
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_test);

        getSupportFragmentManager().beginTransaction().commit();
        // onItemClick passes this base context to GlideApp, so image loads there are made against
        // the base context rather than the activity.
        context = getBaseContext();
        imageView = findViewById(R.id.iv_test);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // The no-argument Handler binds to the looper of the calling thread, which in onCreate is
        // the main thread, so the Runnable runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                startActivity(new Intent(E_ATestActivity.this,MainActivity.class));
            }
        }, 2000);
        initGoneView();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(this, "dd", Toast.LENGTH_SHORT).show();
        GlideApp.with(context)
                .load(R.drawable.exo_controls_fastforward)
                .into(imageView);
    }
    private void initGoneView() {
        // This lookup only finds the view after setContentView has inflated the layout, so
        // initGoneView must run after that call.
        textView = findViewById(R.id.tv_vip_kg_majia_gone);
        textView.setVisibility(View.GONE);
    }

}
