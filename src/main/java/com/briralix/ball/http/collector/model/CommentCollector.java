/*
 * Model for a comment as received, with two converters. toComment builds the display-oriented
 * Comment from the nested creator and replied-to users. getComment builds a flat PreComment from
 * the stored ids and flags without touching those nested users. toString prints the scalar fields,
 * then the nested users when present.
 */
package com.briralix.ball.http.collector.model;

import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.lib.time.DateTime;

public class CommentCollector {

	private int comment_id;
	private int table_id;
	private int creator_id;
	private String content;
	private long created_time;
	private int deleted;
	private int creator_group_id;
	private UserCollector user;
	private UserCollector replied_user;

	/**
	 * Returns null when `user` is unset. Otherwise the creator's head url, id and nickname are
	 * read from `user`, not from creator_id.
	 */
	public Comment toComment(int loginUserId) {
		Comment c = null;
		if (user == null) {
			return c;
		} else {
			c = new Comment();
			// The announce id is always 0 and isDeleted always false here, whatever `deleted`
			// holds; table_id and creator_id are not copied.
			c.setAnnounceId(0);
			c.setCommentId(comment_id);
			c.setContent(content);
			// Seconds-style value scaled by 1000 as a long: created_time 5 gives 5000.
			c.setCreateTime(new DateTime(created_time * 1000L));
			c.setCreatorUserGroupId(creator_group_id);
			c.setCreatorUserHeadUrl(user.getHead_image_url());
			c.setCreatorUserId(user.getUser_id());
			c.setCreatorUserName(user.getNickname());
			// Replied-user fields on the Comment are left unset when there is no replied_user.
			if (replied_user != null) {
				c.setRepliedUserHeadUrl(replied_user.getHead_image_url());
				c.setRepliedUserId(replied_user.getUser_id());
				c.setRepliedUserName(replied_user.getNickname());
			}
			c.setIsDeleted(false);
			c.setLoginId(loginUserId);
			return c;
		}
	}

	/**
	 * Unlike toComment, this never returns null and does map `deleted`: only 1 gives true, and any
	 * other value gives false.
	 */
	public PreComment getComment() {
		PreComment cmt = new PreComment();
		cmt.setCommentId(comment_id);
		cmt.setTableId(table_id);
		cmt.setCreatorId(creator_id);
		cmt.setContent(content);
		cmt.setCreateTime(new DateTime(created_time * 1000L));
		cmt.setCreatorGroupId(creator_group_id);
		cmt.setIsDeleted(deleted == 1 ? true : false);
		return cmt;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getTable_id() {
		return table_id;
	}

	public void setTable_id(int table_id) {
		this.table_id = table_id;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setUser(UserCollector aUser) {
		this.user = aUser;
	}

	public UserCollector getUser() {
		return this.user;
	}

	/**
	 * Accessors for creator_group_id, spelled as they stand.
	 */
	public int getCreatorGrooupId() {
		return this.creator_group_id;
	}

	public void setCreatorGrooupId(int creatorGrooupId) {
		this.creator_group_id = creatorGrooupId;
	}

	public UserCollector getReplied_user() {
		return replied_user;
	}

	public void setReplied_user(UserCollector replied_user) {
		this.replied_user = replied_user;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		super.toString();
		sb.append("comment_id=");
		sb.append(this.comment_id);
		sb.append(";");
		sb.append("table_id=");
		sb.append(this.table_id);
		sb.append(";");
		sb.append("creator_id=");
		sb.append(this.creator_id);
		sb.append(";");
		sb.append("content=");
		sb.append(this.content);
		sb.append(";");
		sb.append("created_time=");
		sb.append(this.created_time);
		sb.append(";");
		sb.append("deleted=");
		sb.append(this.deleted);
		sb.append(";");
		sb.append("creator_group_id=");
		sb.append(this.creator_group_id);
		sb.append(";");
		// user and replied_user appear only when non-null, each wrapped as key=...; so an absent
		// user leaves no key in the output.
		if (user != null) {
			sb.append("user=");
			sb.append(this.user.toString());
			sb.append(";");
		}
		if (replied_user != null) {
			sb.append("replied_user=");
			sb.append(this.replied_user.toString());
			sb.append(";");
		}

		return sb.toString();
	}
}
