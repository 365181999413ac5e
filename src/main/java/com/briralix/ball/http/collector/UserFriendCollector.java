/*
 * Response holder for a user's friend list plus a last_sync_time value. The accessors are named
 * getUserFriendList/setUserFriendList although the field is `users`. toString prints the base text
 * and each non-null friend entry but leaves out last_sync_time.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.UserFriendListItemCollector;

import java.util.List;

public class UserFriendCollector extends BaseCollector {

    /**
     * The element type is erased at runtime, so UserFriendListItemCollector.class is recorded as
     * actualClass for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = UserFriendListItemCollector.class)
    private List<UserFriendListItemCollector> users;
    
    private long last_sync_time;

    public List<UserFriendListItemCollector> getUserFriendList() {
        return users;
    }

    public void setUserFriendList(List<UserFriendListItemCollector> friendList) {
        this.users = friendList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        // A null list and null entries are skipped, so toString does not dereference a missing
        // item.
        if (users != null) {
            for (UserFriendListItemCollector friendInfo : users) {
                if (friendInfo != null) {
                    sb.append(friendInfo.toString());
                }
            }
        }
        return sb.toString();
    }

	public long getLast_sync_time() {
		return last_sync_time;
	}

	public void setLast_sync_time(long last_sync_time) {
		this.last_sync_time = last_sync_time;
	}
    
    
}
