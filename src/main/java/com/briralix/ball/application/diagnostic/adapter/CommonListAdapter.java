/*
 * Backs an Android list view with CommonListItem entries, drawing each one from either a separator
 * layout or a normal row layout and writing the item's label into that layout's text view. The row
 * layout and label ids are fixed at construction; the two-argument constructor picks the default
 * row layout, and both constructors set the built-in separator layout. Recycled views are told
 * apart by a tag string, so a separator view is not reused for a normal row or the other way
 * round.
 */
package com.briralix.ball.application.diagnostic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.ball.R;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {
	/**
	 * Marks a layout or view id as unset; getView skips the separator layout or the label fill
	 * when the matching id equals this.
	 */
	private static final int INVALID_RID = -1;
	private int mItemRID = -1;
	private int mLabelRID = -1;
	private int mSepratorRID = -1;
	private int mSepratorLabelRID = -1;
	private Context mContext;
	
	private List<CommonListItem> mItemList;
	
	/**
	 * These tags record which layout a row view was inflated from; getView compares them with
	 * convertView.getTag() before reusing a view.
	 */
	private String NORMAL_TAG = "com.briralix.ball.common.view.adapter.CommonListAdapter.normal.tag";
	private String SEPRATOR_TAG = "com.briralix.ball.common.view.adapter.CommonListAdapter.seprator.tag";
	
	public CommonListAdapter(Context context, int itemRID, int labelRID, List<CommonListItem> itemList)
	{
		mSepratorRID = R.layout.layout_common_list_seprator_item;
		mSepratorLabelRID = R.id.common_list_seprator_item_text_view;
		mContext = context;
		mItemRID = itemRID;
		mLabelRID = labelRID;
		mItemList = itemList;
	}
	
	public CommonListAdapter(Context context, List<CommonListItem> itemList)
	{
		this(context, R.layout.layout_common_list_item, R.id.common_list_item_text_view, itemList);
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return null == mItemList ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int index) {
		if (null == mItemList || 0 == mItemList.size())
		{
			return null;
		}
		else
		{
			return mItemList.get(index);
		}
	}

	@Override
	public long getItemId(int position) {
		if (null == mItemList || 0 == mItemList.size())
		{
			return -1;
		}
		else
		{
			return mItemList.get(position).getItemId();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonListItem item = mItemList.get(position);
		// Separator items use the separator layout only while its id is set; otherwise they drop
		// to the normal row branch and still show their label.
		if (item.isSeparator() && INVALID_RID != mSepratorRID)
		{
			// A recycled view is reused only when it carries the separator tag; an untagged or
			// normal-row view is replaced by a fresh inflation.
			if (null == convertView || !SEPRATOR_TAG.equals(convertView.getTag()))
			{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(mSepratorRID, null);
			}
			if (INVALID_RID != mSepratorLabelRID)
			{
				TextView textViewSepratorLabel = (TextView) convertView.findViewById(mSepratorLabelRID);
				textViewSepratorLabel.setText(item.getLabel());
			}
			// Tagging after every bind lets the next getView call recognise this view as a
			// separator row.
			convertView.setTag(SEPRATOR_TAG);
		}
		else
		{
			// The same rule applies to normal rows: only a view tagged as a normal row is reused.
			if (null == convertView || !NORMAL_TAG.equals(convertView.getTag()))
			{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(mItemRID, null);
			}
			
			if (INVALID_RID != mLabelRID)
			{
				TextView textViewLabel = (TextView) convertView.findViewById(mLabelRID);
				textViewLabel.setText(item.getLabel());
			}
			convertView.setTag(NORMAL_TAG);
		}
		
		return convertView;
	}
}
