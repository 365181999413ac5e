/*
 * A list adapter for the players signed up for a competition that shows each TeamMember's name,
 * leader label, check icon and avatar in a recycled row. Tapping the check icon passes the row
 * position to an IOnItemCheckedListener, and tapping the avatar opens TeamMemberInfoActivity for
 * that member. The check icon only mirrors item.isChoosed(), so the caller must change the item
 * and redraw, for example through updateList, before a tap shows. Scroll state comes in through
 * OnScrolling and is handed to each avatar load.
 */
package com.briralix.ball.application.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class SignupUserAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {
    private Context mContext;
    private List<TeamMember> mItemList;
    private AsyncImageLoader mAsyncImageLoader;
    private boolean mIsScrolling;
    /**
     * May be null; check taps are then ignored.
     */
    private IOnItemCheckedListener mListener;

    public SignupUserAdapter(Context context, List<TeamMember> list,
            IOnItemCheckedListener listener) {
        mContext = context;
        mItemList = list;

        mListener = listener;

        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Keeps the given list by reference and redraws; this is how a changed check state becomes
     * visible.
     */
    public void updateList(List<TeamMember> list) {
        mItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public TeamMember getItem(int position) {
        return mItemList == null ? null : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell members apart.
        return 0;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Safe from a null list only because getCount returns 0 then and no row is requested.
        final TeamMember item = mItemList.get(position);

        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_competition_sign_up_list_view_item, null);
            holder = new ViewHolder(
                    rowView,
                    new int[] { R.id.layout_competition_sign_up_list_item_imageview_user_head },
                    String.valueOf(position));
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Drawable drawable = null;
        // The icon is chosen from the item alone on each bind, so a recycled row always shows its
        // current member's state.
        if (item.isChoosed()) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.img_league_member_checkbox_selected);
            holder.mImageViewCheck.setImageDrawable(drawable);
        } else {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.img_league_member_checkbox);
            holder.mImageViewCheck.setImageDrawable(drawable);
        }

        String name = item.getName();
        holder.mTextViewName.setText(name);

        // DataUtils.isLeader decides from the role value; the label is hidden otherwise so a
        // reused row drops a previous leader's label.
        if (DataUtils.isLeader(item.getRole())) {
            holder.mTextViewLeader.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewLeader.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so it captures this bind's position; a recycled icon
        // therefore reports the row it now shows.
        holder.mImageViewCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemChecked(position);
                }
            }
        });

        String userHeadUrl = item.getUserHeaderUrl();
        ImageView imageUserHead = holder.getImageView(0);
        // Clears the tag left by the row's previous member before any load starts.
        imageUserHead.setTag(null);
        if (!StrUtils.isEmpty(userHeadUrl)) {
            // The cache file name is the MD5Utils.genMD5String value of the URL, so one URL always
            // maps to one file.
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/findball/images/userheader/small/"
                    + MD5Utils.genMD5String(userHeadUrl);

            DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling,
                    imageUserHead, path, userHeadUrl,
                    R.drawable.img_avatar_default_user);
        } else {
            // Without a URL the default avatar is set directly, replacing the image the recycled
            // view last showed.
            drawable = mContext.getResources().getDrawable(
                    R.drawable.img_avatar_default_user);
            imageUserHead.setImageDrawable(drawable);
        }

        // Captures this bind's item, so a tap opens the member now shown, passing its user id
        // under TeamMemberInfoActivity.USER_ID.
        imageUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        TeamMemberInfoActivity.class);
                intent.putExtra(TeamMemberInfoActivity.USER_ID,
                        item.getUserId());
                mContext.startActivity(intent);
            }
        });

        return rowView;
    }

    /**
     * Holds the views found once per inflated row; the avatar is reached through getImageView(0)
     * from the superclass.
     */
    private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

        private CommonHeadImageView[] mCommonHeadImageView;

        private TextView mTextViewName;
        private TextView mTextViewLeader;
        private ImageView mImageViewCheck;

        public ViewHolder(View baseView, int[] imageIds, String id) {
            super(baseView, imageIds, id);

            mCommonHeadImageView = new CommonHeadImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mCommonHeadImageView[i] = (CommonHeadImageView) baseView
                        .findViewById(imageIds[i]);
            }
            mTextViewName = (TextView) baseView
                    .findViewById(R.id.layout_competition_sign_up_list_item_textview_member_name);
            mTextViewLeader = (TextView) baseView
                    .findViewById(R.id.layout_competition_sign_up_list_item_textview_team_role);
            mImageViewCheck = (ImageView) baseView
                    .findViewById(R.id.layout_competition_sign_up_list_item_imageview_check);
        }
    }

    /**
     * Gets the adapter position of a tapped check icon; the implementer decides how the selection
     * changes.
     */
    public interface IOnItemCheckedListener {
        void onItemChecked(int poisition);
    }
}
