/*
 * Adapts a list of TeamMember to a chooser list, each row showing the member's name and head
 * image. Rows are recycled through a UserViewHolder kept in the view's tag. Only rows inflated for
 * the first time look up their views, while every call rebinds name and image for the current
 * position.
 */
package com.briralix.ball.common.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

/**
 * Rows of the member chooser: each team member's head image and name.
 */
public class ListSelectUserDialogAdapter extends BaseAdapter {

    /**
     * Computed once when the class loads, from the external storage root. Each member's header
     * file name is appended to it to form the local copy's path, e.g. a header "a.jpg" gives
     * ".../findball/images/userheader/small/a.jpg".
     */
    private static final String USER_HEADER_SMALL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/findball/images/userheader/small/";

    private Context mContext;
    private List<TeamMember> mList;

    public ListSelectUserDialogAdapter(Context context, List<TeamMember> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TeamMember getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_select_user_item, null);
            holder = new UserViewHolder();
            // The holder keeps the ImageView inside CommonHeadImageView rather than the wrapper,
            // since that inner view is the one the head picture is drawn into.
            holder.mImageViewHead = ((CommonHeadImageView) convertView
                    .findViewById(R.id.dialog_list_select_user_item_head_image)).getHeadImage();
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.dialog_list_select_user_item_text_view_name);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // The member is re-read on every call, so a recycled row gets the name, local path, URL
        // and default avatar of its new position.
        TeamMember member = mList.get(position);
        holder.mTextViewName.setText(member.getName());
        // The head is shown from its local copy, downloaded there first when missing.
        DataUtils.updateImageView(holder.mImageViewHead, USER_HEADER_SMALL_PATH + member.getUserHeader(),
                member.getUserHeaderUrl(), R.drawable.img_avatar_default_user);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the two views of one
     * row.
     */
    private static class UserViewHolder {
        ImageView mImageViewHead;
        TextView mTextViewName;
    }
}
