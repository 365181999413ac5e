/*
 * Response holder for user search results, shaped like the friend-list holder. Its `users` list of
 * UserSearchListItemCollector is exposed as getUserFriendList/setUserFriendList, and it has no
 * sync timestamp. toString appends each non-null entry after the base text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.UserSearchListItemCollector;

import java.util.List;

public class UserSearchCollector extends BaseCollector {

    /**
     * The element type is erased at runtime, so UserSearchListItemCollector.class is recorded as
     * actualClass for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = UserSearchListItemCollector.class)
    private List<UserSearchListItemCollector> users;

    public List<UserSearchListItemCollector> getUserFriendList() {
        return users;
    }

    public void setUserFriendList(List<UserSearchListItemCollector> friendList) {
        this.users = friendList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        if (users != null) {
            for (UserSearchListItemCollector friendInfo : users) {
                if (friendInfo != null) {
                    sb.append(friendInfo.toString());
                }
            }
        }
        return sb.toString();
    }
}
