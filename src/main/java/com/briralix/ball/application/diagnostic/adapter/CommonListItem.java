/*
 * Holds one list entry: an integer id, a display label, an attached data object of any type and a
 * flag that marks it as a separator row. The constructor always starts the item as a normal row,
 * and setIsSeparator switches it, which makes CommonListAdapter draw it from its separator layout.
 */
package com.briralix.ball.application.diagnostic.adapter;

public class CommonListItem {
	public static final int INVALID_ITEM_ID = -1;
	private int mItemId = INVALID_ITEM_ID;
	private String mLabel;
	private Object mData;
	private boolean mIsSeparator;
	
	public CommonListItem(int itemId, String label, Object data)
	{
		mItemId = itemId;
		mLabel = label;
		mData = data;
		mIsSeparator = false;
	}
	
	public int getItemId() {
		return mItemId;
	}
	public void setItemId(int mItemId) {
		this.mItemId = mItemId;
	}
	public String getLabel() {
		return mLabel;
	}
	public void setLabel(String mLabel) {
		this.mLabel = mLabel;
	}
	public Object getData() {
		return mData;
	}
	public void setData(Object mData) {
		this.mData = mData;
	}
	public boolean isSeparator() {
		return mIsSeparator;
	}
	public void setIsSeparator(boolean mIsSeparator) {
		this.mIsSeparator = mIsSeparator;
	}
}
