/*
 * Lists the logged-in user's feed notifications, read from the local message database and rebuilt
 * on every resume. updateData loads messages of type 8 through MessageDatabaseHelper, parses each
 * message's JSON content into a FeedMessageItem and hands the shared mMessageList to
 * FeedMessageAdapter. When nothing usable remains, the list is hidden and the not-found view is
 * shown instead. Tapping a row opens FeedDetailActivity for that feed and deletes that single
 * message, and onDestroy deletes every remaining type 8 message for the user.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.adapter.FeedMessageAdapter;
import com.briralix.ball.application.feed.model.FeedMessageItem;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedMessageActivity extends BaseTitleBarActivity
{
    private ListView mListView;

    private FeedMessageAdapter mAdapter;

    /**
     * Created once in onCreate and shared with the adapter; updateData clears and refills this
     * same instance, and the click listener indexes it by row position.
     */
    private List<FeedMessageItem> mMessageList;

    private View mViewNotFound;

    private ImageView mImageViewNotFound;

    /**
     * Read in onCreate and used to scope every query and delete to the logged-in user.
     */
    private int mLoginId;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_feed_message_list );

        initViews();

        initTitleBar( R.drawable.img_back, getResources().getString( R.string.message_page_title_new_message ) );

        mMessageList = new ArrayList<FeedMessageItem>();
        mAdapter = new FeedMessageAdapter( this, mMessageList );
        mListView.setAdapter( mAdapter );

        // Set in onCreate, which runs before onResume, so updateData always queries with a loaded
        // id.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on each resume means that returning from FeedDetailActivity shows the list
        // without the message deleted on the click.
        updateData();
    }

    private void updateData()
    {
        // 8: feed messages of the logged-in user
        List<Message> messageList = MessageDatabaseHelper.getInstance( FeedMessageActivity.this ).getMessageByMessageType( 8,
                mLoginId );

        if ( messageList != null && messageList.size() > 0 )
        {
            mListView.setVisibility( View.VISIBLE );
            mViewNotFound.setVisibility( View.GONE );

            List<FeedMessageItem> list = new ArrayList<FeedMessageItem>();

            for ( Message m : messageList )
            {
                FeedMessageItem item = new FeedMessageItem();
                item.setMessageId( m.getMessageId() );
                item.setId( m.getId() );
                // A message without a send time is skipped and never reaches the list.
                if ( m.getSendTime() != null )
                {
                    item.setTime( m.getSendTime() );

                    String content = m.getContent();
                    try
                    {
                        // Null content also leaves the item out.
                        if ( content != null )
                        {
                            JSONObject object = new JSONObject( content );
                            int feedId = object.optInt( "dynamic_id" );
                            item.setFeedId( feedId );

                            String comment = object.optString( "title" );
                            item.setComment( comment );

                            String imageUrl = object.optString( "image_url" );
                            item.setImageUrl( imageUrl );

                            // comment type 2 marks a "like"
                            boolean isFavour = ( object.optInt( "comment_type" ) == 2 );
                            item.setIsFavour( isFavour );

                            // The creator is a nested JSON object stored as a string; if it is
                            // absent or can't be parsed as an object, the constructor throws and
                            // the catch below drops the item.
                            content = object.optString( "creator" );
                            JSONObject user = new JSONObject( content );

                            String userName = user.optString( "user_name" );
                            item.setTitle( userName );

                            String userImageUrl = user.optString( "head_image_url" );
                            item.setUserHeadUrl( userImageUrl );

                            // Added only after every field has parsed, so an exception at any step
                            // above leaves out the whole item rather than a partly filled one.
                            list.add( item );
                        }

                    }
                    catch ( JSONException e )
                    {
                    }
                    catch ( Exception e )
                    {

                    }
                }
            }

            // Refilled in place, because the adapter and the click listener both hold this list.
            mMessageList.clear();
            mMessageList.addAll( list );
            mAdapter.updateList( mMessageList );

            // Messages existed but none parsed, so this shows the same empty state as having no
            // messages.
            if ( list.isEmpty() )
            {
                mListView.setVisibility( View.GONE );
                mViewNotFound.setVisibility( View.VISIBLE );
            }
        }
        else
        {
            mListView.setVisibility( View.GONE );
            mViewNotFound.setVisibility( View.VISIBLE );
        }
    }

    private void initViews()
    {
        mViewNotFound = findViewById( R.id.activity_feed_message_list_view_not_found );
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById( R.id.layout_common_image_view );
        mImageViewNotFound.setImageResource( R.drawable.img_no_message );

        mListView = (ListView) findViewById( R.id.activity_feed_message_list_listview );
        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    // Acts only on rows past the list's header views; with no headers, any
                    // position from 0 up qualifies.
                    if ( position > mListView.getHeaderViewsCount() - 1 )
                    {
                        Intent intent = new Intent( FeedMessageActivity.this, FeedDetailActivity.class );
                        intent.putExtra( "com.briralix.ball.application.feed.activity.FeedDetailActivity.intent.key.feed.id",
                                mMessageList.get( position ).getFeedId() );

                        // Deletes the clicked message by its local id before opening the detail
                        // screen, so the next onResume no longer shows it.
                        MessageDatabaseHelper.getInstance( FeedMessageActivity.this ).deleteMessageById( mMessageList.get( position ).getId(), mLoginId );

                        startActivity( intent );
                    }
                }

            } );
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();

        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Clears all remaining type 8 messages for this user when the screen is destroyed.
        MessageDatabaseHelper.getInstance( FeedMessageActivity.this ).deleteMessageByType( 8, mLoginId );
    }
}
