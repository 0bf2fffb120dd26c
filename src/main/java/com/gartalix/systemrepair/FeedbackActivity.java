/*
 * Builds the feedback screen from activity_feedback and wires its two controls in onCreate. The
 * back icon finishes the activity with a right-slide animation. The send button reads and trims
 * the text field, stops with a short toast when nothing is left, and otherwise sends the text
 * through a chooser over apps that accept a mailto: intent.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Hands the typed message to a mail app chosen by the user; an empty message is not sent.
 */
public class FeedbackActivity extends Activity {
    ImageView ic_back;
    EditText editMessage;
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so that these slide animations replace the default
                // transition for this exit.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        editMessage = findViewById(R.id.edit_feedback);
        btnSend = findViewById(R.id.btn_send_feedback);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a message of only spaces or line breaks counts as empty and
                // gets the toast instead of an empty mail.
                String message = editMessage.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_SENDTO with a bare mailto: URI matches only apps that handle mailto
                // links, and no recipient or subject is set. The trimmed message goes in as
                // EXTRA_TEXT, the body.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mailIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The chooser makes the user pick an app on each send instead of a remembered
                // default mail app taking over.
                startActivity(Intent.createChooser(mailIntent, getString(R.string.feedback_chooser)));
            }
        });
    }
}
