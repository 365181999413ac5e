/*
 * Builds display rows for challenge lists from the local database. Each method loads Challenge
 * rows, looks up the creating group for each and copies challenge and group fields into a
 * ChallengeEntity. It then assigns a show type from the challenge and apply statuses. Rows whose
 * group is not found or whose statuses match no rule are left out. The self page maps own-group
 * challenges by challenge status and others by apply status, while the board page keeps only
 * challenges with status 1, and results keep the database order.
 */
package com.briralix.ball.application.challenge;

import android.content.Context;

import com.briralix.ball.application.challenge.model.ChallengeEntity;
import com.briralix.ball.common.database.ChallengeDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.lib.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class ChallengeApplication {
    private static final String LOG_TAG = ChallengeApplication.class.getSimpleName();
    private static ChallengeApplication mInstance;

    /**
     * Lazily created on the first call, and the same instance is returned afterwards; the class
     * holds no other state.
     */
    public static ChallengeApplication getInstance() {
        if (mInstance == null) {
            mInstance = new ChallengeApplication();
        }
        return mInstance;
    }

    /**
     * Get user Challenge List from Local Database.
     * 
     * @param context Context.
     * @param loginId User id.
     * @param loginGroupId User group id.
     * @return Challenge list from local.
     */
    public List<ChallengeEntity> getChallengeListOnSelfPage(Context context, int loginId, int loginGroupId) {

        // The self-list query takes the group id before the user id, the reverse of this method's
        // parameter order.
        List<Challenge> list = ChallengeDatabaseHelper.getInstance(context).getChallengeListInSelfList(loginGroupId, loginId);
        ChallengeEntity entity;
        boolean isSelfGroup;
        Group group;
        List<ChallengeEntity> tempList = new ArrayList<ChallengeEntity>();
        if (list != null && list.size() > 0) {
            for (Challenge c : list) {
                // A new entity is built per challenge but is only added once the group is found
                // and a show type is set.
                entity = new ChallengeEntity();
                // query group info from database
                group = GroupDatabaseHelper.getInstatnce(context).getGroupInfoByGroupId(c.getCreateGroupId(), loginId);
                // Challenges whose creating group is not in the local group table are dropped.
                if (null != group) {
                    if (loginGroupId == group.getGroupId()) {
                        isSelfGroup = true;
                    } else {
                        isSelfGroup = false;
                    }
                    // set value to ChallengeEntity
                    entity.setLoginId(loginId);
                    entity.setChallengeId(c.getChallengeId());
                    entity.setLocation(c.getSite());
                    entity.setPostDate(new DateTime(c.getCreatedTime()));
                    entity.setStartTime(new DateTime(c.getStartTime()));
                    entity.setExtraInfo(c.getContent());
                    entity.setReplyGroups(c.getApplyCount());
                    entity.setGroupId(group.getGroupId());
                    entity.setGroupNamePinyin(group.getNamePinyin());
                    entity.setGroupName(group.getName());
                    entity.setGroupHeadUrl(group.getHeaderImageUrl());
                    entity.setStatus(c.getChallengeStatus());
                    entity.setApplyStatus(c.getApplyStatus());

                    // own group: show type follows the challenge status,
                    // other groups: show type follows the apply status
                    if (isSelfGroup) {
                        if (c.getChallengeStatus() == 1) {
                            entity.setShowType(2);
                        } else if (c.getChallengeStatus() == 2) {
                            entity.setShowType(3);
                        } else {
                            // A challenge status other than 1 or 2 yields no row, because continue
                            // skips the add below; for example, status 3 from the user's own group
                            // is omitted.
                            continue;
                        }
                    } else {
                        // For example, a challenge from another group with apply status 2 gets
                        // show type 3, the same as an own-group challenge with status 2.
                        if (c.getApplyStatus() == 1) {
                            entity.setShowType(1);
                        } else if (c.getApplyStatus() == 2) {
                            entity.setShowType(3);
                        } else {
                            continue;
                        }
                    }
                    tempList.add(entity);
                }
            }
        }
        // Empty, never null, when the query returns null or nothing, or when every row is filtered
        // out.
        return tempList;
    }

    /**
     * Get public Challenge List from Local Database.
     * 
     * @param context Context.
     * @param loginId User id.
     * @param loginGroupId User group id.
     * @return Challenge list from local.
     */
    public List<ChallengeEntity> getChallengeListOnBoardPage(Context context, int loginId, int loginGroupId) {

        // The public query is filtered by user id only; loginGroupId is used just to tell
        // own-group challenges apart.
        List<Challenge> list = ChallengeDatabaseHelper.getInstance(context).getChallengeListInPublicList(loginId);
        ChallengeEntity entity;
        boolean isSelfGroup;
        Group group;
        int groupId;
        List<ChallengeEntity> tempList = new ArrayList<ChallengeEntity>();
        if (list != null && list.size() > 0) {
            for (Challenge c : list) {
                entity = new ChallengeEntity();
                groupId = c.getCreateGroupId();
                // query group info from database
                group = GroupDatabaseHelper.getInstatnce(context).getGroupInfoByGroupId(groupId, loginId);
                if (null != group) {
                    if (loginGroupId == group.getGroupId()) {
                        isSelfGroup = true;
                    } else {
                        isSelfGroup = false;
                    }
                    // set value to ChallengeEntity
                    entity.setLoginId(loginId);
                    entity.setChallengeId(c.getChallengeId());
                    entity.setLocation(c.getSite());
                    entity.setPostDate(new DateTime(c.getCreatedTime()));
                    entity.setStartTime(new DateTime(c.getStartTime()));
                    entity.setExtraInfo(c.getContent());
                    entity.setReplyGroups(c.getApplyCount());
                    entity.setGroupId(group.getGroupId());
                    entity.setGroupNamePinyin(group.getNamePinyin());
                    entity.setGroupName(group.getName());
                    entity.setGroupHeadUrl(group.getHeaderImageUrl());
                    entity.setStatus(c.getChallengeStatus());
                    entity.setApplyStatus(c.getApplyStatus());

                    // Only challenge status 1 is shown on the board; every other status is skipped
                    // by continue.
                    if (c.getChallengeStatus() == 1) {
                        if (isSelfGroup) {
                            entity.setShowType(2);
                        } else if (c.getApplyStatus() == 1) {
                            entity.setShowType(1);
                        } else {
                            // For example, status 1 from another group with apply status 0 or 2
                            // gets show type 4, while apply status 1 gets 1 and the user's own
                            // group gets 2 regardless of apply status.
                            entity.setShowType(4);
                        }
                    } else {
                        continue;
                    }

                    tempList.add(entity);
                }
            }
        }
        // As on the self page, the result is an empty list rather than null when nothing
        // qualifies.
        return tempList;
    }

}
