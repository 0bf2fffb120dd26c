/*
 * Shows the user agreement screen: onCreate inflates activity_user_agreement, makes the back icon
 * finish with the same right-slide animation as the other screens, and loads a bundled HTML page
 * into the WebView.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Shows the user agreement from the app's assets.
 */
public class UserAgreementActivity extends Activity {
    ImageView ic_back;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        webView = findViewById(R.id.web_user_agreement);
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }
}
