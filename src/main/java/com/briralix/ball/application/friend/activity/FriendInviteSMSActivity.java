/*
 * Lists the phone's contacts next to an A-to-Z side bar and opens the messaging app with the
 * invite text ready for the contact the user taps. onCreate checks the extras and looks up the
 * views, or finishes if the extras are invalid. Each onResume runs initContacts, which loads the
 * contacts on a background thread and builds a map from first letter to list position. It then
 * switches to the UI thread to show the list or an empty view. The side bar listeners read that
 * map to jump the list and show the touched letter in an overlay that hides when the touch ends.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.PhoneContactor;
import com.briralix.ball.application.friend.adapter.PhoneContactAdapter;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.view.CommonSideBarAToZ;

import java.util.HashMap;
import java.util.Map;

public class FriendInviteSMSActivity extends BaseTitleBarActivity {

    /**
     * The text must be non-empty and the type must be 1 or 2, or onCreate finishes.
     */
    public static final String INTENT_KEY_INVITE_TEXT = "com.briralix.ball.application.friend.activity.FriendInviteSMSActivity.intent.key.invite.text";
    public static final String INTENT_KEY_INVITE_TYPE = "com.briralix.ball.application.friend.activity.FriendInviteSMSActivity.intent.key.invite.type";

    public static final int INTENT_VALUE_INVITE_TYPE_FRIEND = 1; // friend sms
                                                                 // invite
    public static final int INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER = 2; // invite
                                                                      // member
                                                                      // of team

    /** ListView Sort with index */
    private ListView mListView;
    private CommonSideBarAToZ mSideBar;
    private TextView mTextViewSearch;
    /**
     * Maps a first pinyin letter to the list position of a contact. It is filled by the loader
     * thread and read by the side bar listener.
     */
    private Map<String, Integer> mUserMaps;
    private View mViewNotFound;
    private ImageView mImageViewNotFound;
    private int mInviteType; // invite type
    private String mInviteText;
    private TextView mTextViewFriendCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_invite_friend);

        initTitleBar(R.drawable.img_back,
                getResources().getString(R.string.friend_page_title_text_invite_friend));

        Intent intent = getIntent();

        if (intent == null) {
            finish();
        } else {
            mInviteType = intent.getIntExtra(INTENT_KEY_INVITE_TYPE, -1);
            mInviteText = intent.getStringExtra(INTENT_KEY_INVITE_TEXT);

            // Views are looked up and the map is created only when both extras are valid.
            if ((mInviteType == INTENT_VALUE_INVITE_TYPE_FRIEND || mInviteType == INTENT_VALUE_INVITE_TYPE_TEAM_MEMBER)
                    && !StrUtils.isEmpty(mInviteText)) {
                mListView = (ListView) findViewById(R.id.activity_friend_invite_friend_listview);
                mTextViewFriendCount = (TextView) findViewById(R.id.activity_friend_invite_friend_textview_count);
                mViewNotFound = findViewById(R.id.activity_friend_invite_sms_view_not_found);
                mTextViewSearch = (TextView) findViewById(R.id.activity_friend_invite_friend_search_text);
                mSideBar = (CommonSideBarAToZ) findViewById(R.id.activity_friend_invite_friend_sidebar);
                mImageViewNotFound = (ImageView) mViewNotFound
                        .findViewById(R.id.layout_common_image_view);
                mImageViewNotFound.setImageResource(R.drawable.img_no_friends);
                mSideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener,
                        onTouchingEndListener);

                mUserMaps = new HashMap<String, Integer>();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so contacts changed while the screen was hidden show up. Each run
        // builds a new adapter on a new thread.
        initContacts();
    }

    /**
     * Shows a progress dialog, loads and indexes the contacts off the UI thread, then updates the
     * views on the UI thread. It also sets the row click listener, replacing any set on an earlier
     * resume.
     */
    private void initContacts() {
        // start progress dialog
        startProgressDialog(
                getResources().getString(R.string.friend_page_dialog_info_search),
                false,
                true);
        Thread loadContact = new Thread() {

            @Override
            public void run() {

                final PhoneContactAdapter phoneContactAdapter = new PhoneContactAdapter(
                        FriendInviteSMSActivity.this);
                phoneContactAdapter.loadData();
                // Records a letter only when it differs from the previous contact's. For example,
                // "a" at 0, "a" at 1 and "b" at 2 give a→0 and b→2. If a letter returns after a
                // different one, as in a, b, a, the later position overwrites the earlier one.
                String oldFrist = "";
                for (int i = 0; i < phoneContactAdapter.getCount(); i++) {
                    // Items that are not contacts are skipped, but i still counts them, so the
                    // stored values remain adapter positions.
                    if (phoneContactAdapter.getItem(i) instanceof PhoneContactor) {
                        PhoneContactor contactor = (PhoneContactor) phoneContactAdapter.getItem(i);
                        String pingyin = contactor.getPinYin();
                        if (!StrUtils.isEmpty(pingyin)) {
                            // Case is kept as stored, so the key matches only if the pinyin's
                            // first character equals the side bar's letter string.
                            String first = pingyin.substring(0, 1);
                            if (!oldFrist.equals(first)) {
                                oldFrist = first;
                                mUserMaps.put(first, i);
                            }
                        }
                    }
                }
                // "#" always jumps to the top of the list.
                mUserMaps.put("#", 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();
                        // With no items, the not-found view replaces both the list and the count.
                        if (phoneContactAdapter.getCount() == 0) {
                            mViewNotFound.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mTextViewFriendCount.setVisibility(View.GONE);
                        } else {
                            mViewNotFound.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mTextViewFriendCount.setVisibility(View.VISIBLE);
                            mListView.setAdapter(phoneContactAdapter);
                            phoneContactAdapter.notifyDataSetChanged();
                            // The count is the adapter's item count, including any items that are
                            // not contacts.
                            mTextViewFriendCount.setText(getResources()
                                    .getString(
                                            R.string.friend_page_text_invite_sms_count,
                                            phoneContactAdapter.getCount()));
                        }
                    }
                });
            }
        };

        loadContact.start();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects a contact at every position that can be tapped.
                PhoneContactor contactor = (PhoneContactor) mListView.getAdapter().getItem(position);

                // Opens the messaging app through an "smsto:" ACTION_SENDTO intent, with
                // "sms_body" prefilling the invite text. The user sends the message from that app.
                Uri smsToUri = Uri.parse("smsto:" + contactor.getPhoneNumber());

                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

                intent.putExtra("sms_body", mInviteText);

                startActivity(intent);
            }
        });
    }

    /**
     * Always shows the touched letter. The list jumps only when the map has an entry for it, so
     * letters without contacts just show the overlay.
     */
    CommonSideBarAToZ.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new CommonSideBarAToZ.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {

            mTextViewSearch.setVisibility(View.VISIBLE);
            mTextViewSearch.setText(s);
            if (mUserMaps.get(s) != null) {
                mListView.setSelection(mUserMaps.get(s));
            }
        }
    };

    /**
     * Hides the letter overlay when the finger leaves the side bar.
     */
    CommonSideBarAToZ.OnTouchingEndListener onTouchingEndListener = new CommonSideBarAToZ.OnTouchingEndListener() {
        @Override
        public void onTouchingEndListener() {

            mTextViewSearch.setVisibility(View.GONE);
        }
    };
}
