package com.briralix.ball.application.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.briralix.ball.R;
import com.briralix.ball.application.team.adapter.PrivateImageAdapter;
import com.briralix.ball.common.activity.BaseActivity;

/**
 * Shows the login user's ID card image full screen: from the local file when it can be read,
 * otherwise downloaded from the private image store into that file. An empty URL means only the
 * local file is shown.
 */
public class UserIdCardViewActivity extends BaseActivity {

    /**
     * Path of the local file the image is shown from and, when it is downloaded, written to.
     */
    public static final String INTENT_KEY_IMAGE_LOCAL_PATH = "com.briralix.ball.application.team.activity.UserIdCardViewActivity.intent.key.image.local.path";
    /**
     * Location in the private image store; when it is empty, only the local file is shown.
     */
    public static final String INTENT_KEY_IMAGE_URL = "com.briralix.ball.application.team.activity.UserIdCardViewActivity.intent.key.image.url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the full-screen gallery layout; the page number, time and creator lines are not
        // used for a single image.
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.activity_gallery_text_view_index).setVisibility(View.GONE);
        findViewById(R.id.activity_gallery_text_view_time).setVisibility(View.GONE);
        findViewById(R.id.activity_gallery_text_view_creator).setVisibility(View.GONE);

        Intent intent = getIntent();
        Gallery gallery = (Gallery) findViewById(R.id.activity_gallery_gallery);
        // getStringExtra gives null for an extra that was never put; both values reach the adapter
        // as read.
        gallery.setAdapter(new PrivateImageAdapter(this,
                intent.getStringExtra(INTENT_KEY_IMAGE_LOCAL_PATH),
                intent.getStringExtra(INTENT_KEY_IMAGE_URL)));
        // A tap on the image closes the viewer.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
    }
}
