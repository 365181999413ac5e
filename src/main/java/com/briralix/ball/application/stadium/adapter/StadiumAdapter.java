/*
 * Binds a list of StadiumEntity items to list rows, filling in the title, type, site and a
 * recommend marker, and loads each row's head image through the shared AsyncImageLoader. The
 * owning pull-refresh list view reports its scroll state through OnScrolling, and getView passes
 * that flag to every image load it starts. Data can be given at construction or later through
 * updateData, which replaces the list and asks the view to redraw.
 */
package com.briralix.ball.application.stadium.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.stadium.model.StadiumEntity;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class StadiumAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

	private Context mContext;
	private List<StadiumEntity> mEntityList;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Holds the scroll state last reported by the list view; getView reads it for each image load.
	 */
	private boolean mIsScrolling;
	
	public StadiumAdapter(Context context, List<StadiumEntity> list) {

		this.mContext = context;
		this.mEntityList = list;
		this.mAsyncImageLoader = AsyncImageLoader.getInstance();
	}

	/**
	 * Leaves the list null, so getCount reports 0 and getItem returns null until updateData
	 * supplies data.
	 */
	public StadiumAdapter(Context context) {

		this.mContext = context;
		this.mAsyncImageLoader = AsyncImageLoader.getInstance();
	}

	public void updateData(List<StadiumEntity> list) {

		this.mEntityList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mEntityList == null ? 0 : mEntityList.size();
	}

	@Override
	public Object getItem(int position) {

		return mEntityList == null ? null : mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the row position itself, so ids follow row order rather than which stadium is
		// shown.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		StadiumEntity stadiumEntity = mEntityList.get(position);

		if (convertView == null) {

			// Inflated without a parent, so the row does not take layout params from the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_stadium_list_item, null);

			int[] imageIds = new int[] { R.id.layout_stadium_list_item_imageview_head_image };

			// The holder is built only for a newly inflated row and keeps the position string it
			// got then, even after the row is recycled for other positions.
			viewHolder = new ViewHolder(convertView, imageIds, String.valueOf(position));
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Concatenating with an empty string turns a null value into the text "null" instead of
		// throwing.
		viewHolder.mTextViewTitle.setText("" + stadiumEntity.getTitle());
		viewHolder.mTextViewType.setText("" + stadiumEntity.getType());
		viewHolder.mTextViewSite.setText("" + stadiumEntity.getSite());

		if (stadiumEntity.isRecommend()) {
			viewHolder.mImageViewRecommand.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImageViewRecommand.setVisibility(View.GONE);
		}
		
		// Head image
		ImageView headImageView = viewHolder.getImageView(0);

		if (headImageView != null) {

			String imageUrl = stadiumEntity.getImageUrl();
			String cacheFullName = null;
			// A null or empty URL leaves cacheFullName null; otherwise the cache file is named by
			// the MD5 of the URL inside a fixed folder on external storage.
			if (!StrUtils.isEmpty(imageUrl)) {
				String prefixPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/";
				cacheFullName = prefixPath + MD5Utils.genMD5String(imageUrl);
			}

			// Passes the loader, the scroll flag, the target view, the cache path, the URL and the
			// loading placeholder to DataUtils, which performs the load.
			DataUtils.asycnLoadImage(mAsyncImageLoader, mIsScrolling, headImageView,
					cacheFullName, imageUrl, R.drawable.img_loading_stadium);
		}

		return convertView;
	}
	
	
	/**
	 * Keeps a row's views so that recycled rows skip findViewById; the base class receives the
	 * head image id array, which getView reads back with getImageView(0).
	 */
	class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {

		TextView mTextViewTitle;
		TextView mTextViewType;
		TextView mTextViewSite;
		ImageView mImageViewRecommand;

		public ViewHolder(View baseView, int[] imageIds, String id) {

			super(baseView, imageIds, id);
			mTextViewTitle = (TextView) baseView.findViewById(R.id.layout_stadium_list_item_textview_title);
			mTextViewType = (TextView) baseView.findViewById(R.id.layout_stadium_list_item_textview_type);
			mTextViewSite = (TextView) baseView.findViewById(R.id.layout_stadium_list_item_textview_site);
			mImageViewRecommand = (ImageView) baseView.findViewById(R.id.layout_stadium_list_item_imageview_recommand);
		}
	}


	@Override
	public void OnScrolling(boolean isscrolling) {

		mIsScrolling = isscrolling;
	}
}
