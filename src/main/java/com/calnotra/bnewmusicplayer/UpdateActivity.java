/*
 * Shows a loading dialog that the user cannot cancel, on top of its layout, and then closes itself
 * after a fixed delay, so the screen is only up for a short time.
 */
package com.calnotra.bnewmusicplayer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.download.music.rrtyu3.R;

public class UpdateActivity extends AppCompatActivity {
    /**
     * Kept as a field so that the delayed task can dismiss the same dialog that was shown.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Any exception here is swallowed. If it is thrown before the delayed task is posted, this
        // code never finishes the activity.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading ad...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The dialog cannot be dismissed by the user. After 2000 ms it is dismissed and the
            // activity finishes itself.
            new Handler().postDelayed(() -> {
                progressDialog.dismiss();
                finish();
            },2000);
        } catch (Exception ignored) {

        }
    }
}
