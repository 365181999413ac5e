/*
 * Request parameters for deleting comments in bulk: one table type shared by all entries plus a
 * list of CommentDeleteListParams, each grouping deletions under a reply id. There are only
 * accessors and no checks on null or empty lists.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;

import java.util.List;

public class CommentDeleteFullParams extends BaseParamsCollector {
    //bind the type with the ListParams
    private List<CommentDeleteListParams> mCommentDeleteFullParams;
    
    private int mType; // table type of the comments

    public List<CommentDeleteListParams> getCommentDeleteFullParams() {
        return mCommentDeleteFullParams;
    }

    public void setCommentDeleteFullParams(List<CommentDeleteListParams> mCommentDeleteFullParams) {
        this.mCommentDeleteFullParams = mCommentDeleteFullParams;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
   
}
