/*
 * Binds message-helper entries (team, match and system messages) to list rows, choosing a layout,
 * icon, click target and optional agree button for each message from its type and subtype. getView
 * formats the shared parts of a row and then hands off to one dispose method per message type; the
 * two-part layouts also go through setExtraInfoView and updateAgreeButton. Rows are recycled, so
 * each branch resets the visibility and listeners it does not use. A long press offers copying the
 * text, and its delete branch removes the message from the database and from the list this adapter
 * shares with its caller. Agree clicks go to the hosting Context, which must implement
 * IOnAgreeClick.
 */
package com.briralix.ball.application.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.message.ChatApplication;
import com.briralix.ball.application.setting.activity.WebViewActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.model.Message;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.time.DateTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHelperDetailsAdapter extends BaseAdapter {
    /**
     * Passed as the type argument of onAgreedClick: this value means the id is the sender's user
     * id, and OPERATION_TYPE_MATCH means it is a match id.
     */
    public static final int OPERATION_TYPE_USER = 1;
    public static final int OPERATION_TYPE_MATCH = 2;
    /**
     * The caller's list itself, not a copy; the delete option of the long-press dialog removes
     * entries from it directly.
     */
    private List<Message> mMessageDetailsList;

    private Context mContext;
    private boolean mIsLeader;
    private int mLoginId;
    /**
     * Holds the most recently opened long-press dialog so that its item callback can dismiss it
     * after handling a choice.
     */
    private ListDialog mListDialog;
    private IOnAgreeClick mIOnAgreeClick;

    /**
     * The context is cast to IOnAgreeClick, so passing a Context that does not implement it throws
     * ClassCastException here. The login id is read once and reused for conversation updates.
     */
    public MessageHelperDetailsAdapter(Context context, List<Message> list, boolean isLeader) {
        super();
        mIsLeader = false;
        mContext = context;
        mIOnAgreeClick = (IOnAgreeClick) context;
        mMessageDetailsList = list;
        mLoginId = LoginApplication.getInstance().getLoginId();
        mIsLeader = isLeader;
    }

    /**
     * Swaps in a new list reference and redraws; a null list is allowed and shows zero rows.
     */
    public void updateList(List<Message> list) {
        mMessageDetailsList = list;
        notifyDataSetChanged();
    }
    
    /**
     * Does not redraw; the new role only affects rows bound after this call, such as the
     * non-leader handling of team subtype 23.
     */
    public void updateRole(boolean isLeader) {
        mIsLeader = isLeader;
    }

    @Override
    public int getCount() {
        if (null == mMessageDetailsList) {
            return 0;
        }
        return mMessageDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == mMessageDetailsList) {
            return null;
        }

        return mMessageDetailsList.get(position);
    }

    /**
     * The position doubles as the id, since messages are not looked up by id through the adapter.
     */
    @Override
    public long getItemId(int position) {

        if (null == mMessageDetailsList) {
            return 0;
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Assumes a non-null list; that holds because getCount returns 0 for a null list, so no
        // rows are requested.
        final Message m = mMessageDetailsList.get(position);
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // The row is inflated without a parent, so the layout's root layout parameters are not
            // applied from the parent.
            rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_helper_details_item, null);
            // The holder is built only for newly inflated rows, with the header image as its
            // single image view and the position at inflation time as its id string.
            holder = new ViewHolder(rowView, new int[] { R.id.message_helper_details_header_image }, String.valueOf(position));
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        ImageView imageView = holder.getImageView(0);

        // Both content text views receive the same text; the dispose method then decides which of
        // the two layouts is visible.
        holder.mTextViewContent.setText(m.getMessageContent());
        holder.mTextViewContentTwo.setText(m.getMessageContent());
        String dateNow;
        // A message without a send time is shown with the current time, in the same year/month/day
        // hour:minute pattern.
        if (m.getSendTime() == null) {
            dateNow = DateTime.now().toString("yyyy/MM/dd HH:mm");
        } else {
            dateNow = m.getSendTime().toString("yyyy/MM/dd HH:mm");
        }
        holder.mTextViewSendTime.setText(dateNow);

        // 0: team helper, 1: match helper, otherwise system message
        if (m.getType() == 0) {
            imageView.setImageResource(R.drawable.img_msg_team);

            disposeTeamMsg(rowView.getContext(), holder, m, position);

        } else if (m.getType() == 1) {
            imageView.setImageResource(R.drawable.img_msg_match);

            disposeMatchMsg(rowView.getContext(), holder, m, position);
        } else {
            imageView.setImageResource(R.drawable.img_msg_system);

            disposeSystemMsg(rowView.getContext(), holder, m);
        }

        // One listener serves both layouts because, for each row, only one of them is visible,
        // depending on the subtype.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Map<Integer, String> map = new HashMap<Integer, String>();
                // The dialog is given a single entry, key 0 for copying the message text.
                map.put(0, mContext.getResources().getString(R.string.message_chat_page_text_copy_message));

                mListDialog = new ListDialog(mContext, map, new ListDialog.IListDialog() {
                    @Override
                    public void onItemClick(int selected) {

                        switch (selected) {
                        case 0:
                            String content = m.getMessageContent();
                            ClipboardManager clipboarManager = (ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboarManager.setText(content);

                            break;

                        // Delete: removes the stored message, and when it was the last row the
                        // conversation summary is rebuilt from the row before it; with only one
                        // row, the current time and this message's type are used. The latest
                        // message id is set to -1 and the unread count to 0.
                        case 1:
                            int id = mMessageDetailsList.get(position).getId();
                            boolean isDeleted = ChatApplication.getInstance().deleteMessageById(mContext, id);
                            if (position == mMessageDetailsList.size() - 1) {
                                MessageConversation messageConversation = new MessageConversation();

                                if (position > 0) {
                                    Message entity = mMessageDetailsList.get(position - 1);
                                    messageConversation.setType(entity.getType());
                                    messageConversation.setUpdateTime(entity.getUpdateTime());
                                } else {
                                    messageConversation.setUpdateTime(new DateTime());
                                    messageConversation.setType(m.getType());
                                }
                                messageConversation.setLatestMId(-1);
                                messageConversation.setLoginId(mLoginId);
                                messageConversation.setUnreadMessageCount(0);

                                ChatApplication.getInstance().updateMessageConversationSystemMatchAnnounce(mContext, messageConversation, mLoginId);

                            }

                            // The row is dropped from the shared list only when the database
                            // delete reports success, so the list stays in step with the store.
                            if (isDeleted) {
                                mMessageDetailsList.remove(position);

                                notifyDataSetChanged();
                            }
                            break;
                        }

                        // Reached after every choice, including ones that match no case, so the
                        // dialog always closes.
                        if (mListDialog != null) {
                            mListDialog.dismiss();
                        }
                    }
                });

                mListDialog.setDialogTitle(mContext.getResources().getString(R.string.common_text_option));
                mListDialog.show();
                return true;
            }
        };
        holder.mLinearLayoutContent.setOnLongClickListener(onLongClickListener);
        holder.mLinearLayoutContentTwoTop.setOnLongClickListener(onLongClickListener);
        return rowView;
    }

    /**
     * System messages use the single-part layout. Only subtype 701 is clickable; every other
     * subtype clears the listener so that a recycled row does not keep an old target.
     */
    private void disposeSystemMsg(Context context, ViewHolder holder, final Message m) {
        holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
        holder.mLinearLayoutContent.setVisibility(View.VISIBLE);

        switch (m.getSubType()) {
        case 701:
            holder.mLinearLayoutContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = m.getMessageJSONObject().optString("url");
                    String title = m.getMessageJSONObject().optString("title");
                    // optString yields an empty string for a missing key, so the web page opens
                    // only when the message carries both a url and a title.
                    if (!StrUtils.isEmpty(url) && !StrUtils.isEmpty(title)) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL", url);
                        intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.title", title);
                        mContext.startActivity(intent);
                    }
                }
            });
            break;

        default:
            holder.mLinearLayoutContent.setOnClickListener(null);
            break;
        }
    }

    /**
     * A team message opens the sender's member page. A request that is still pending (action
     * result 0) also passes the message id, so that page can act on it. An invitation (21) opens the
     * inviting team's page, which offers accept and refuse while it is still pending.
     */
    private void disposeTeamMsg(Context context, ViewHolder holder, final Message m, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                if (m.getActionResult() == 0) {
                    intent.putExtra(TeamMemberInfoActivity.IS_FROM_MESSAGE_PAGE, true);
                    intent.putExtra(TeamMemberInfoActivity.MESSAGE_ID, m.getMessageId());
                }
                intent.putExtra(TeamMemberInfoActivity.USER_ID, m.getMessageUserId());
                mContext.startActivity(intent);
            }
        };

        // Subtype 21 and unknown subtypes use the single-part layout; 23 uses the two-part layout
        // with extra info and the agree button.
        switch (m.getSubType()) {
        case 21:
            holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
            holder.mLinearLayoutContent.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                    intent.putExtra(ViewTeamInfoActivity.KEY_IS_FROM_MSG, m.getActionResult() == 0);
                    intent.putExtra(ViewTeamInfoActivity.GROUP_ID, m.getMessageJSONObject().optInt("group_id"));
                    mContext.startActivity(intent);
                }
            });
            break;

        case 23:
            holder.mLinearLayoutContentTwo.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setVisibility(View.GONE);

            setExtraInfoView(context, holder, m.getMessageExtraContent());
            // For a member who is not a leader, the result is forced to 1 and saved, and
            // updateAgreeButton then hides the button through its default case. For example, a
            // pending request (0) seen by a non-leader becomes 1 with no button.
            if (!mIsLeader) {
                m.setActionResult(1);
                MessageDatabaseHelper.getInstance(mContext).update(m);
            }
            // The sender's user id is what the agree callback receives for team requests.
            updateAgreeButton(context, m.getActionResult(), position, m.getMessageUserId(), holder, OPERATION_TYPE_USER);
            holder.mLinearLayoutContentTwoTop.setOnClickListener(listener);
            holder.mLinearLayoutContentTwoBottom.setOnClickListener(listener);
            break;

        default:
            holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
            holder.mLinearLayoutContent.setVisibility(View.VISIBLE);
            // Clearing the listener keeps a recycled row from opening an earlier message's target.
            holder.mLinearLayoutContent.setOnClickListener(null);
            break;
        }
    }

    /**
     * Match messages: 111 and 128 use the single-part layout and open match details, 113 and 118
     * use the two-part layout, and only 113 shows an agree button. 128 also passes the challenge
     * id.
     */
    private void disposeMatchMsg(Context context, ViewHolder holder, final Message m, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int matchId = m.getMessageMatchId();
                Intent intent = new Intent(mContext, MatchDetailActivity.class);
                // Match details receive the match id and the message id; subtype 128 below passes
                // the challenge id as well.
                intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", matchId);
                intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.message.id", m.getMessageId());
                mContext.startActivity(intent);
            }
        };

        switch (m.getSubType()) {
        case 111:
            holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
            holder.mLinearLayoutContent.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setOnClickListener(listener);
            break;

        case 113:
            holder.mLinearLayoutContentTwo.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setVisibility(View.GONE);

            setExtraInfoView(context, holder, m.getMessageExtraContent());
            // For match requests the callback receives the match id with OPERATION_TYPE_MATCH, so
            // the host can tell them apart from team requests.
            updateAgreeButton(context, m.getActionResult(), position, m.getMessageMatchId(), holder, OPERATION_TYPE_MATCH);
            holder.mLinearLayoutContentTwoBottom.setOnClickListener(listener);
            holder.mLinearLayoutContentTwoTop.setOnClickListener(listener);
            break;

        case 128:
            holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
            holder.mLinearLayoutContent.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MatchDetailActivity.class);
                    intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id", m.getMessageChallengeId());
                    intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.match.id", m.getMessageMatchId());
                    intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.message.id", m.getMessageId());
                    mContext.startActivity(intent);
                }
            });
            break;
            
        case 118:
            holder.mLinearLayoutContentTwo.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setVisibility(View.GONE);

            setExtraInfoView(context, holder, m.getMessageExtraContent());
           
            // No agree button and no click listeners are set here, so the button is hidden
            // explicitly. Listeners left from an earlier binding of this row are cleared.
            holder.mImageViewButton.setVisibility(View.GONE);
            holder.mLinearLayoutContentTwoTop.setOnClickListener(null);
            holder.mLinearLayoutContentTwoBottom.setOnClickListener(null);

            break;

        default:
            holder.mLinearLayoutContentTwo.setVisibility(View.GONE);
            holder.mLinearLayoutContent.setVisibility(View.VISIBLE);
            holder.mLinearLayoutContent.setOnClickListener(null);
            break;
        }
    }

    /**
     * Flattens line breaks to spaces so the extra info fits the one-line format string. The CRLF
     * alternative is tried before a lone CR, so "a\r\nb" becomes "a b" with a single space. If
     * StrUtils reports the content empty, an empty string is formatted in.
     */
    private void setExtraInfoView(Context context, ViewHolder holder, String content) {
        String newString = "";
        if (!StrUtils.isEmpty(content)) {
            newString = content.replaceAll("(\r\n|\r|\n|\n\r)", " ");
        }
        String text = context.getResources().getString(R.string.message_page_text_extra_info, newString);
        holder.mTextViewExtraInfo.setText(text);

    }

    /**
     * Every call first makes the button visible and removes its listener, since a recycled row may
     * still hold the state of another message; the switch then sets only what this result needs.
     */
    private void updateAgreeButton(Context context, int actionResult, final int position, final int id, ViewHolder holder,
            final int type) {

        holder.mImageViewButton.setVisibility(View.VISIBLE);
        holder.mImageViewButton.setOnClickListener(null);

        // 0: waiting, 2: agreed, 3: refused, otherwise the button is hidden
        switch (actionResult) {
        case 0:
            holder.mImageViewButton.setImageResource(R.drawable.img_agree);

            // Only a pending request (result 0) gets a click handler. It hands the bound position,
            // the id and the type to the host, which decides what agreeing does.
            holder.mImageViewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIOnAgreeClick != null) {
                        mIOnAgreeClick.onAgreedClick(position, id, type);
                    }
                }
            });
            break;

        case 2:
            holder.mImageViewButton.setImageResource(R.drawable.img_agreed);
            break;

        case 3:
            holder.mImageViewButton.setImageResource(R.drawable.img_refulsed);
            break;

        // Covers result 1, which includes the non-leader case in team subtype 23, and any other
        // unlisted value.
        default:
            holder.mImageViewButton.setVisibility(View.GONE);
            break;
        }

    }

    /**
     * Looks up each child view once when a row is inflated, so rebinding a recycled row only sets
     * values and listeners.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        LinearLayout mLinearLayoutContent;
        LinearLayout mLinearLayoutContentTwo;
        LinearLayout mLinearLayoutContentTwoTop;
        LinearLayout mLinearLayoutContentTwoBottom;

        TextView mTextViewContent;
        TextView mTextViewContentTwo;
        TextView mTextViewSendTime;
        TextView mTextViewExtraInfo;
        ImageView mImageViewButton;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);
            mLinearLayoutContent = (LinearLayout) baseView.findViewById(R.id.message_helper_details_linearlayout_content_all);
            mLinearLayoutContentTwo = (LinearLayout) baseView.findViewById(R.id.message_helper_details_linearlayout_content_two);
            mLinearLayoutContentTwoTop = (LinearLayout) baseView
                    .findViewById(R.id.message_helper_details_linearlayout_content_two_top);
            mLinearLayoutContentTwoBottom = (LinearLayout) baseView
                    .findViewById(R.id.message_helper_details_linearlayout_content_two_bottom);

            mTextViewContent = (TextView) baseView.findViewById(R.id.message_helper_details_textview_message_content_one);
            mTextViewContentTwo = (TextView) baseView.findViewById(R.id.message_helper_details_textview_message_content_two);
            mTextViewSendTime = (TextView) baseView.findViewById(R.id.message_helper_details_time);
            mTextViewExtraInfo = (TextView) baseView.findViewById(R.id.message_helper_details_textview_extra_info);
            mImageViewButton = (ImageView) baseView.findViewById(R.id.message_helper_details_imageview_button);
        }
    }

    /**
     * Implemented by the Context given to the adapter's constructor, which casts to it.
     */
    public interface IOnAgreeClick {

        /**
         * Called when the agree button of a pending request is clicked.
         * 
         * @param type OPERATION_TYPE_USER or OPERATION_TYPE_MATCH
         */
        void onAgreedClick(int position, int id, int type);
    }

}
