package com.briralix.ball.application.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.briralix.ball.R;
import com.briralix.ball.common.view.CommonPullRefreshView;

/**
 * The pull-to-refresh container of the news lists: the common one, with the news list's own
 * "allowRefresh" attribute deciding whether pulling may refresh (default yes).
 */
public class CustomRefreshView extends CommonPullRefreshView {

    public CustomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction. Pulling refreshes unless the layout sets allowRefresh to
        // false. The array is recycled and must not be used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRefreshView);
        setAllowRefresh(typedArray.getBoolean(R.styleable.CustomRefreshView_allowRefresh, true));
        typedArray.recycle();
    }
}
