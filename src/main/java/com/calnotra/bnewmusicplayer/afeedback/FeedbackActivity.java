/*
 * Shows a feedback dialog fragment as soon as the activity is created, on top of the layout set in
 * onCreate. Any exception thrown while showing it is caught and ignored, so the activity stays
 * open with only its layout.
 */
package com.calnotra.bnewmusicplayer.afeedback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.download.music.rrtyu3.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        try {
            showFeedbackDialog();
        }catch (Exception e){

        }
    }

    public void showFeedbackDialog(){
        E_FeedbackDialogFragment dialogFragment=new E_FeedbackDialogFragment();
        // The tag string lets the fragment manager find this dialog later by that name.
        dialogFragment.show(getSupportFragmentManager(),"B_FeedbackDialogFragment");
    }

}
