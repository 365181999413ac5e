/*
 * One group in a bulk comment delete: a reply id and the CommentDeleteParams entries that belong
 * to it, nested inside CommentDeleteFullParams. There are only plain accessors; the int id
 * defaults to 0 and the list to null until set.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.http.collector.BaseParamsCollector;
import com.briralix.ball.http.collector.CommentDeleteParams;

import java.util.List;

public class CommentDeleteListParams extends BaseParamsCollector {

    private int mReplyId;
    private List<CommentDeleteParams> mCommentDeleteParamsList;

    public int getReplyId() {
        return mReplyId;
    }

    public void setReplyId(int mReplyId) {
        this.mReplyId = mReplyId;
    }

    public List<CommentDeleteParams> getCommentDeleteParamsList() {
        return mCommentDeleteParamsList;
    }

    public void setCommentDeleteParamsList(List<CommentDeleteParams> mCommentDeleteParamsList) {
        this.mCommentDeleteParamsList = mCommentDeleteParamsList;
    }

}
