/*
 * Shows the user's friends on one network, as the connect server returns them, and lets the user
 * narrow the list by name and pick one. onCreate reads the platform, the inviting flag and the
 * share content from the intent, wires the views, and then starts loadFriends. The server reply
 * fills mFriends, and filter copies the matches into mShown, which both the adapter and the click
 * handler index. A pick either comes back as the activity result, or sends an invitation and
 * reports the outcome to SnsBridgeActivity's static listener before closing.
 */
package com.talvirex.mobile.socialengine.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.talvirex.mobile.socialengine.cache.BitmapManager;
import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.ResourceUtil;
import com.talvirex.mobile.socialengine.common.utils.WaitingDialogUtil;
import com.talvirex.mobile.socialengine.connection.APIConnectionManager;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.talvirex.mobile.socialengine.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's friends on a network, searchable by name. Picking a friend either returns it to the
 * share screen (EXTRA_USERINFO, to mention it) or, when inviting, sends it the invitation held in
 * the SnsBridgeActivity.SHARE_SNSINFO extra and reports to the bridge's listener.
 */
public class FriendListActivity extends Activity {

    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_ISINVITING_FRIENDS = "isInvitingFriends";
    public static final String EXTRA_USERINFO = "userInfo";

    private String mPlatform;
    private boolean mIsInviting;
    private SnsInfo mSnsInfo;
    /**
     * mFriends is the full server list and mShown the filtered subset on screen, so list positions
     * always index mShown, never mFriends.
     */
    private List<UserInfo> mFriends = new ArrayList<UserInfo>();
    private List<UserInfo> mShown = new ArrayList<UserInfo>();
    private FriendAdapter mAdapter;
    private EditText mSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResource("R.layout.se_activity_friend_list"));
        mPlatform = getIntent().getStringExtra(EXTRA_PLATFORM);
        mIsInviting = getIntent().getBooleanExtra(EXTRA_ISINVITING_FRIENDS, false);
        // Read only when inviting; pick takes the content, link and image from it.
        mSnsInfo = getIntent().getParcelableExtra(SnsBridgeActivity.SHARE_SNSINFO);

        mSearchText = (EditText) findViewById(ResourceUtil.getResource("R.id.se_search_text"));
        findViewById(ResourceUtil.getResource("R.id.se_search_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering runs only when the button is pressed, not as the user types.
                filter(mSearchText.getText().toString());
            }
        });
        findViewById(ResourceUtil.getResource("R.id.se_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(ResourceUtil.getResource("R.id.se_listview"));
        mAdapter = new FriendAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShown, because the adapter's count and rows both come from
                // it.
                pick(mShown.get(position));
            }
        });
        // Started last, after mAdapter exists, because the reply calls filter, which notifies the
        // adapter.
        loadFriends();
    }

    /**
     * The waiting dialog stays up until onFinish, which closes it for either outcome before it
     * acts on the result.
     */
    private void loadFriends() {
        WaitingDialogUtil.startWaitingDialog(this);
        APIConnectionManager.getFriends(mPlatform, new APIConnectionManager.ConnectionHandler() {
            @Override
            public void onStart() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(APIConnectionManager.ConnectionResult result, Object responseObj) {
                WaitingDialogUtil.stopWaitingDialog(FriendListActivity.this);
                if (result == APIConnectionManager.ConnectionResult.OK) {
                    // On OK the response is taken to be the friend list. It is then filtered by
                    // whatever is already in the search box, so text typed during loading still
                    // applies.
                    mFriends = (List<UserInfo>) responseObj;
                    filter(mSearchText.getText().toString());
                } else {
                    // On failure the response object is shown as toast text, and the list stays as
                    // it was, which is empty on the first load.
                    Toast.makeText(FriendListActivity.this, String.valueOf(responseObj), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the friends whose name contains the text, ignoring case; all for an empty text.
     */
    private void filter(String text) {
        // Trimmed and lower-cased in the default locale, so a search for " ann" matches "Anna". An
        // empty key is contained in every name.
        String key = text.trim().toLowerCase(Locale.getDefault());
        // The list is replaced rather than cleared; the adapter reads the field on every call, so
        // it sees the new list.
        mShown = new ArrayList<UserInfo>();
        for (UserInfo friend : mFriends) {
            // A friend with a null nickname never matches, not even an empty search.
            if (friend.nickName != null && friend.nickName.toLowerCase(Locale.getDefault()).contains(key)) {
                mShown.add(friend);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void pick(UserInfo friend) {
        if (!mIsInviting) {
            // UserInfo is Serializable, so it can travel in the result intent for the caller to
            // mention.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USERINFO, friend));
            finish();
            return;
        }
        WaitingDialogUtil.startWaitingDialog(this);
        // The invitation goes to the friend's id on the network, not to the engine userId, and
        // carries the text, link and image of the share content.
        APIConnectionManager.inviteFriend(mPlatform, friend.id, mSnsInfo.mContent, mSnsInfo.mLink, mSnsInfo.mImage,
                new APIConnectionManager.ConnectionHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(APIConnectionManager.ConnectionResult result, Object responseObj) {
                        WaitingDialogUtil.stopWaitingDialog(FriendListActivity.this);
                        if (result == APIConnectionManager.ConnectionResult.OK) {
                            if (SnsBridgeActivity.mSNSnsSsoListener != null) {
                                // The listener is a static field on the bridge, and success is
                                // reported only when it is set.
                                SnsBridgeActivity.mSNSnsSsoListener.onFinish(responseObj);
                            }
                        } else {
                            // Failures go through SnsError with the same listener and the response
                            // object.
                            SnsError.onErrorCallback(SnsBridgeActivity.mSNSnsSsoListener, responseObj);
                        }
                        // Closes after either outcome, so one pick sends one invitation.
                        finish();
                    }
                });
    }

    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids hold only within one filter result.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; otherwise it inflates a row without
            // attaching it, passing the parent so its layout params apply.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(
                    ResourceUtil.getResource("R.layout.se_view_friend_list_item"), parent, false);
            UserInfo friend = mShown.get(position);
            ((TextView) view.findViewById(ResourceUtil.getResource("R.id.se_friend_list_item_name"))).setText(friend.nickName);
            ImageView head = (ImageView) view.findViewById(ResourceUtil.getResource("R.id.se_friend_list_item_head"));
            // The avatar URL is loaded into the head view through a BitmapManager built on a
            // "ShareLib" folder in external storage. A recycled row gets the current friend's name
            // and avatar set again each time.
            BitmapManager.from(AugSnsSDK.getAppContext(), Environment.getExternalStorageDirectory() + File.separator
                    + "ShareLib" + File.separator).displayImage(head, friend.avatarurl, 0);
            return view;
        }
    }
}
