package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.news.adapter.NewsGalleryAdapter;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows images full screen, one per page, with the page number and, when given, the creation time
 * and the creator's name. Names and URLs arrive as comma-joined lists in the same order, e.g.
 * "a,b," and "http://x/a,http://x/b,"; each name is the image's file name in the big image cache.
 */
public class GalleryActivity extends BaseActivity {

    public static final String IMAGE_SELECT_ITEM = "com.briralix.ball.application.feed.activity.GalleryActivity.image.select.item";
    public static final String IMAGE_NAMES = "com.briralix.ball.application.feed.activity.GalleryActivity.image.names";
    public static final String IMAGE_URLS = "com.briralix.ball.application.feed.activity.GalleryActivity.image.urls";
    public static final String CREATE_TIME = "com.briralix.ball.application.feed.activity.GalleryActivity.create.time";
    public static final String CREATOR_NAME = "com.briralix.ball.application.feed.activity.GalleryActivity.creator.name";

    private Gallery mGallery;
    private TextView mTextViewIndex;
    private TextView mTextViewTime;
    private TextView mTextViewCreator;

    private List<String> mImageNames;
    private List<String> mImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mGallery = (Gallery) findViewById(R.id.activity_gallery_gallery);
        mTextViewIndex = (TextView) findViewById(R.id.activity_gallery_text_view_index);
        mTextViewTime = (TextView) findViewById(R.id.activity_gallery_text_view_time);
        mTextViewCreator = (TextView) findViewById(R.id.activity_gallery_text_view_creator);

        Intent intent = getIntent();
        // Both extras are split the same way, so index i of each list belongs to the same image.
        mImageNames = splitList(intent.getStringExtra(IMAGE_NAMES));
        mImageUrls = splitList(intent.getStringExtra(IMAGE_URLS));
        // Nothing to show without URLs, or when the two lists do not line up.
        if (mImageUrls.isEmpty() || mImageNames.size() != mImageUrls.size()) {
            finish();
            return;
        }

        // A missing time or creator hides its view instead of leaving an empty label.
        setOptionalText(mTextViewTime, intent.getStringExtra(CREATE_TIME));
        setOptionalText(mTextViewCreator, intent.getStringExtra(CREATOR_NAME));

        // The adapter gets both lists in matching order; the size check above guarantees equal
        // lengths.
        mGallery.setAdapter(new NewsGalleryAdapter(this, mImageNames, mImageUrls));
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions are 0-based and the label is 1-based: position 0 of 3 reads "1/3".
                mTextViewIndex.setText((position + 1) + "/" + mImageUrls.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A tap on the image closes the viewer.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });

        // The selected item is 1-based; callers showing a single image send 0, which also opens
        // the first one.
        int selectItem = intent.getIntExtra(IMAGE_SELECT_ITEM, 1) - 1;
        // Clamped into range. With 3 images an extra of 6 gives 5, clamped to 2, the last image;
        // an extra of 0 gives -1, clamped to 0.
        selectItem = Math.max(0, Math.min(selectItem, mImageUrls.size() - 1));
        mGallery.setSelection(selectItem);
        // Set directly as well, so the label is filled before any selection callback arrives.
        mTextViewIndex.setText((selectItem + 1) + "/" + mImageUrls.size());
    }

    /**
     * Splits a comma-joined list; the empty piece after the trailing comma is dropped, empty
     * pieces inside are kept so names and URLs stay aligned.
     */
    private List<String> splitList(String joined) {
        List<String> list = new ArrayList<String>();
        // A null or empty extra gives an empty list, and onCreate then finishes.
        if (!StrUtils.isEmpty(joined)) {
            list.addAll(Arrays.asList(joined.split(",")));
        }
        return list;
    }

    private void setOptionalText(TextView textView, String text) {
        if (StrUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
