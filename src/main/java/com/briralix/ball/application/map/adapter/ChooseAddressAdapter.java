/*
 * Adapts a list of Address places to two-line rows of name and address text, using a view holder
 * so recycled rows skip the view lookups. The list is held by reference and there is no method to
 * replace it. Changes to it show only when the caller edits the same list and notifies the
 * adapter.
 */
package com.briralix.ball.application.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.map.model.Address;

import java.util.List;

/**
 * Lists the places found near the user, each with its name and address.
 */
public class ChooseAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<Address> mAddressList;

    public ChooseAddressAdapter(Context context, List<Address> addressList) {
        mContext = context;
        mAddressList = addressList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is requested and getItem and getView are not
        // reached.
        return mAddressList == null ? 0 : mAddressList.size();
    }

    @Override
    public Address getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id; places have no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address_info, null);
            holder = new ViewHolder();
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.list_item_address_info_text_view_name);
            holder.mTextViewAddress = (TextView) convertView
                    .findViewById(R.id.list_item_address_info_text_view_address);
            // The holder is stored as the tag so the else branch can rebind a recycled row without
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Address address = mAddressList.get(position);
        holder.mTextViewName.setText(address.getName());
        holder.mTextViewAddress.setText(address.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        TextView mTextViewName;
        TextView mTextViewAddress;
    }
}
