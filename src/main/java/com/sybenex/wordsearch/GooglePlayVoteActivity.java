package com.sybenex.wordsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cat.lib.utils.StringUtils;

/**
 * Shows a prompt to rate the app, reporting the user's choice through the activity result code.
 */
public class GooglePlayVoteActivity extends Activity{
    private Activity activity                                     = null;
    private Button btnGotoGoogle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set layout and disable title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_googleplay_vote);

        // get reference with components & listeners
        btnGotoGoogle = (Button) findViewById(R.id.btnGotoGoogle);
        btnGotoGoogle .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openUrl("https://play.google.com/store/apps/details?id=com.sybenex.wordsearch");
                // Result 1 tells the caller the user chose to open the store page.
                setResult(1);
                finish();
            }
        });

        // Result 2 is preset so that leaving by Back reports 2; only the button path overrides it
        // with 1 before finish().
        setResult(2);

    }

    /**
     * automatically add "https://" before the target string,
     * if it is not given
     *
     * @param url	Target string
     */
    private void openUrl(String url) {
        //abort if url is null
        if (url == null)
            return;

        //http formalization
        if (!StringUtils.copy(url, 0, 5).equalsIgnoreCase("https"))
            url = "https://" + url;

        //open url
        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        // With no app able to view the URL, nothing opens and the result is still given.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

}
