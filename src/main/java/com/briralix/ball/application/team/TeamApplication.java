/*
 * Gathers team operations that keep the local database in step with the server and with the user's
 * actions. It fetches groups and partner groups over HTTP and stores them, and it updates
 * membership, friend and partner rows when members are promoted, demoted or removed, when a team
 * is left or broken up, and when requests are accepted or refused. Almost every method is scoped
 * by a login id, so rows are stored and looked up per signed-in account. The network methods
 * return their HttpResponse whatever the outcome and save data only when the request succeeded.
 * One shared instance is handed out through getInstance.
 */
package com.briralix.ball.application.team;

import android.content.Context;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.FriendDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MemberShipDatabaseHelper;
import com.briralix.ball.common.database.MessageConversationDatabaseHelper;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.database.PartnerDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.Friend;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Partner;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.GroupListCollector;
import com.briralix.ball.http.collector.PartnerGroupListCollector;
import com.briralix.ball.http.collector.model.GroupCollector;
import com.briralix.ball.http.collector.model.GroupPartnerCollector;
import com.briralix.ball.http.collector.model.MemberCollector;
import com.briralix.ball.http.request.GroupListRequest;
import com.briralix.ball.http.request.PartnerGroupListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamApplication extends BaseApplication
{
    /**
     * Created lazily on the first getInstance call; the private constructor makes getInstance the
     * only way to obtain it.
     */
    private static TeamApplication mInstance = null;
    private static String LOG_TAG = TeamApplication.class.getSimpleName();

    private TeamApplication()
    {
    }

    public static TeamApplication getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new TeamApplication();
        }
        return mInstance;
    }

    /**
     * Fetches the groups with the given ids and stores each one under loginId. Data is saved only
     * when the response succeeds and the collector status is 0, and groups whose toGroup returns
     * null are skipped. The response is returned in every case, so callers must check it
     * themselves.
     */
    public HttpResponse retrieveGroupList(List<Integer> groupIds, int loginId)
    {
        HttpRequest groupRequest = new GroupListRequest(groupIds);
        GroupListCollector groupCollectors = new GroupListCollector();
        HttpResponse groupResponse = new HttpResponse(groupCollectors);
        groupRequest.doRequest(groupResponse, true);
        if (groupResponse.isSuccess() && groupCollectors != null
                && groupCollectors.getStatus() == 0)
        {
            List<GroupCollector> groupList = groupCollectors.getGroup();
            if (groupList != null && groupList.size() > 0)
            {
                for (GroupCollector groupC : groupList)
                {
                    Group group = groupC.toGroup(loginId);
                    if (group != null)
                    {
                        // The login id is set again so that the stored row belongs to this
                        // account, whatever toGroup filled in.
                        group.setLoginId(loginId);
                        GroupDatabaseHelper.getInstatnce(FindBallApp.getContext())
                                .insertWithCheck(group);
                    }
                }
            }

        }
        Log.v(LOG_TAG, groupResponse.toString());
        return groupResponse;
    }

    /**
     * check the group id is exist in the list,
     * if not exist will be add into group id list
     * 
     * @param groupIds   the list will check if the Id is exist
     * @param groupId    the new group id will check
     */
    public void addRetrieveGroupId(List<Integer> groupIds, int groupId)
    {
        // The list is kept in ascending order with no duplicates, provided it is already sorted.
        // For [3, 7], adding 5 meets 7 > 5 and inserts at index 1, giving [3, 5, 7]. Adding 9
        // reaches the last element and appends. Adding 7 stops at the match and changes nothing.
        if (!groupIds.isEmpty())
        {
            for (int i = 0; i < groupIds.size(); i++)
            {
                int id = groupIds.get(i);
                if (id == groupId)
                {
                    break;
                }
                if (id > groupId)
                {
                    groupIds.add(i, groupId);
                    break;
                }
                if (i == (groupIds.size() - 1))
                {
                    groupIds.add(groupId);
                    break;
                }
            }
        }
        else
        {
            groupIds.add(groupId);
        }
    }

    /**
     * Stores the membership when one is given, then the user, then a friend row with status 1
     * whose user id and login id are both loginId. user must be non-null because its id is read.
     * The result reflects only the user and friend inserts, not the membership insert.
     */
    public boolean agreeAddFriend(MemberShip memberShip, User user, int loginId)
    {
        boolean isSucceed = true;
        if (memberShip != null)
        {
            MemberShipDatabaseHelper.getInstatnce(FindBallApp.getContext())
                    .insertWithCheck(memberShip);
        }
        boolean isUserUpdated = UserDatabaseHelper.getInstatnce(FindBallApp.getContext())
                .insertWithCheck(user);
        Friend friend = new Friend();
        friend.setCreatedTime(new DateTime());
        friend.setFriendId(user.getUserId());
        friend.setLoginId(loginId);
        friend.setStatus(1);
        friend.setUpdatedTime(new DateTime());
        friend.setUserId(loginId);

        boolean isFriendUpdated = FriendDatabaseHelper.getInstatnce(FindBallApp.getContext())
                .insertWithCheck(friend);
        isSucceed = (isUserUpdated && isFriendUpdated);
        return isSucceed;
    }

    public boolean promoteTeamMember(int memberId, int groupId, int loginId)
    {
        // Writes role value 2 for this member in this group; demoteTeamMember does the same with
        // 0.
        boolean isDBPromoteSucceed = MemberShipDatabaseHelper.getInstatnce(
                FindBallApp.getContext()).updateMemberRole(2, memberId,
                groupId, loginId);
        return isDBPromoteSucceed;
    }

    public boolean demoteTeamMember(int memberId, int groupId, int loginId)
    {
        boolean isDBDemoteSucceed = MemberShipDatabaseHelper.getInstatnce(
                FindBallApp.getContext()).updateMemberRole(0, memberId,
                groupId, loginId);
        return isDBDemoteSucceed;
    }

    public boolean deleteFromTeam(int memberId, int loginId)
    {
        boolean isDBDeleteSucceed = MemberShipDatabaseHelper.getInstatnce(
                FindBallApp.getContext()).deleteUserFromMemberShip(memberId, loginId);
        return isDBDeleteSucceed;
    }

    public Partner getPartnerByGroupIdFriendId(Context context, int hostId, int friendGroupId, int loginId)
    {
        return PartnerDatabaseHelper.getInstance(context)
                .getPartnerByGroupIdFriendId(hostId, friendGroupId, loginId);
    }

    public boolean refusePartnerByPartnerId(Context context, int hostId, int friendGroupId, int loginId)
    {
        // Sets the partner status to 2 for this host and group pair and keeps the row;
        // deletePartnerByPartnerId removes the row instead.
        boolean isRefused = PartnerDatabaseHelper
                .getInstance(context)
                .updatePartnerStatusByPartnerId(2, hostId, friendGroupId,
                        loginId);
        return isRefused;
    }

    public boolean deletePartnerByPartnerId(Context context, int hostId, int friendGroupId, int loginId)
    {
        return PartnerDatabaseHelper.getInstance(context).deletePartnerByPartnerId(hostId,
                friendGroupId, loginId);
    }

    public boolean AgreeAddPartner(Context context, int hostId, int friendId, int loginId)
    {
        // The host group id goes into the partner's group id and friendId into its friend id, with
        // status 1; the row is saved through insertWithCheck below.
        Partner mPartner = new Partner();
        mPartner.setCreatedTime(new DateTime());
        mPartner.setFriendId(friendId);
        mPartner.setLoginId(loginId);
        mPartner.setGroupId(hostId);
        mPartner.setUpdatedTime(new DateTime());
        mPartner.setStatus(1);
        return insertWithCheck(context, mPartner);
    }

    public List<TeamMember> getUserListByGroupId(Context context, int groupId, int loginId)
    {
        return UserDatabaseHelper.getInstatnce(context).getTeamMemberListByGroupId(groupId, loginId);
    }

    public boolean changeTeamCaptain(Context context, int groudId, int memberId,
            int captainId, int loginId)
    {
        // The literals 0 and 1 follow memberId and captainId respectively; what they set is
        // decided by updateTeamCaptain.
        boolean isDBChanged = MemberShipDatabaseHelper.getInstatnce(context).updateTeamCaptain(
                groudId, memberId, 0, captainId, 1,
                loginId);
        return isDBChanged;
    }

    public boolean quitTeam(Context context, int userId, int loginId)
    {
        // delete message and conversation when quit group chat
        MessageConversationDatabaseHelper.getInstance(context).deleteMessageConversationByType(
                5, loginId);
        MessageDatabaseHelper.getInstance(context).deleteMessageByType(
                5, loginId);
        // The type-5 messages and conversations were removed for the whole login, not just this
        // team, before this membership delete; the result reflects only this delete.
        boolean isDBQuit = MemberShipDatabaseHelper.getInstatnce(context).deleteUserFromMemberShip(
                userId, loginId);
        return isDBQuit;
    }

    public boolean breakUpTeam(Context context, int groupId, int memberId, int loginId)
    {
        // delete message and conversation when break up group
        MessageConversationDatabaseHelper.getInstance(context).deleteMessageConversationByType(
                5, loginId);
        MessageDatabaseHelper.getInstance(context).deleteMessageByType(
                5, loginId);

        // Marks the group with status 3 instead of deleting it, then removes the member's row and
        // every membership row of the group. The returned value ignores the group-wide delete.
        boolean isDBUpdatedGroup = GroupDatabaseHelper.getInstatnce(context).updateGroupStatus(
                3, groupId, loginId);
        boolean isDBUpdatedMemberShip = MemberShipDatabaseHelper.getInstatnce(context)
                .deleteUserFromMemberShip(memberId, loginId);
        MemberShipDatabaseHelper.getInstatnce(context).deleteUserFromMemberShipByGroupId(groupId,
                loginId);

        return isDBUpdatedGroup && isDBUpdatedMemberShip;
    }

    public MemberShip getMemberShipByUserId(Context context, int loginId)
    {
        // loginId serves both as the user looked up and as the account scope, with status 0.
        return MemberShipDatabaseHelper.getInstatnce(context).getMemberShipByUserIdStatus(
                loginId, 0, loginId);
    }

    public boolean saveTeamMemberList(Context context, List<MemberCollector> memberCollectorList,
            int loginId, int groupId)
    {
        // Nothing is saved unless the group is already stored locally and the list is non-empty,
        // and the method returns true in every case.
        Group group = GroupDatabaseHelper.getInstatnce(context).getGroupInfoByGroupId(groupId,
                loginId);
        if (group != null && memberCollectorList != null && memberCollectorList.size() > 0)
        {
            // One MemberShip object carries the group id, name and login id; each collector
            // overwrites its role, status and user id before insertWithCheck.
            MemberShip memberShip = new MemberShip();
            memberShip.setLoginId(loginId);
            memberShip.setGroupId(groupId);
            memberShip.setGroupName(group.getName());
            for (MemberCollector memberCollector : memberCollectorList)
            {
                memberShip.setRole(memberCollector.getRole());
                memberShip.setStatus(memberCollector.getStatus());
                memberShip.setUserId(memberCollector.getUser_id());
                MemberShipDatabaseHelper.getInstatnce(context).insertWithCheck(memberShip);
            }
        }

        return true;
    }

    public boolean insertWithCheck(Context context, Partner partner)
    {

        return PartnerDatabaseHelper.getInstance(context).insertWithCheck(partner);
    }

    public boolean deleteFriendByFriendId(Context context, int friendId, int loginId)
    {

        return FriendDatabaseHelper.getInstatnce(context).deleteFriendByFriendId(friendId, loginId);
    }

    public HttpResponse getPartnerListFromServer(Context context, int groupId, int loginId)
    {
        // This setting holds, per login, a map from group id to the last sync time as a string.
        Map<Integer, String> lastSyncTimeMap = SettingDatabaseHelper.getInstatnce(context).getValue(
                loginId, "com.briralix.ball.common.database.SettingDatabaseHelper.partner.last.sync.time");
        String lastSync = null;
        if (null != lastSyncTimeMap && lastSyncTimeMap.containsKey(groupId))
        {
            lastSync = lastSyncTimeMap.get(groupId);
        }
        // A stored value that is not a number makes Long.parseLong throw NumberFormatException out
        // of this method.
        if (!StrUtils.isEmpty(lastSync))
        {
            // the stored time is only parsed; the request always asks for the full list
            Long.parseLong(lastSync);
        }
        long lastSyncTime = 0;
        
        HttpRequest partnerRequest = new PartnerGroupListRequest(lastSyncTime);
        PartnerGroupListCollector partnerGroupCollector = new PartnerGroupListCollector();
        HttpResponse groupResponse = new HttpResponse(partnerGroupCollector);
        partnerRequest.doRequest(groupResponse, true);
        Log.v(LOG_TAG, groupResponse.toString());
        if (groupResponse.isSuccess())
        {
            Map<Integer, String> tem_map = new HashMap<Integer, String>();
            // The server's new sync time is recorded under this group id only after a successful
            // response.
            tem_map.put(groupId, String.valueOf(partnerGroupCollector.getLastSyncTime()));
            SettingDatabaseHelper.getInstatnce(context).insertWithCheck(
                    "com.briralix.ball.common.database.SettingDatabaseHelper.partner.last.sync.time",
                    tem_map, loginId);
            List<GroupPartnerCollector> list = partnerGroupCollector.getGroupPartner();
            if (null != list && list.size() != 0)
            {
                for (GroupPartnerCollector collector : list)
                {
                    Group group = collector.getPartnerInfo();
                    int partnerShip = collector.getPartnership();
                    // Each partner group is saved with groupId as its host, together with its
                    // partnership value.
                    toSaveGroupInfoToLocal(context, groupId, group, partnerShip, loginId);
                }
            }
        }
        return groupResponse;
    }

    /**
     * Inserts a group that is not yet stored, or copies the remote fields listed below onto the
     * stored one, so fields that are not copied, such as its status, keep their local values.
     */
    private void toSaveGroupInfoToLocal(Context context, int hostId, Group group, int partnerShip,
            int loginId)
    {
        // Insert the group, or update the existing local entry with the remote info
        group.setLoginId(loginId);
        Group localGroup = GroupDatabaseHelper.getInstatnce(context).getGroupInfoByGroupId(
                group.getGroupId(), loginId);
        if (null == localGroup)
        {
            GroupDatabaseHelper.getInstatnce(context).insert(group);
        }
        else
        {
            localGroup.setGroupId(group.getGroupId());
            localGroup.setName(group.getName());
            localGroup.setNamePinyin(group.getNamePinyin());
            localGroup.setDistrict(group.getDistrict());
            localGroup.setSite(group.getSite());
            localGroup.setIsRecruiting(group.isRecruiting());
            localGroup.setHeaderImageUrl(group.getHeaderImageUrl());
            // The header image field stores the MD5 of the header image URL, not the URL itself.
            localGroup.setHeaderImage(MD5Utils.genMD5String(group.getHeaderImageUrl()));
            localGroup.setTotalMembers(group.getTotalMembers());
            GroupDatabaseHelper.getInstatnce(context).update(localGroup);
        }

        // Save partner to the partner table
        if (group.getStatus() != 1)
        { // when the group is no longer active.
            PartnerDatabaseHelper.getInstance(context).deletePartnerByPartnerId(hostId,
                    group.getGroupId(), loginId);
        }
        else
        {
            Partner partner = new Partner();
            partner.setFriendId(group.getGroupId());
            partner.setGroupId(hostId);
            partner.setLoginId(loginId);
            partner.setStatus(partnerShip);
            PartnerDatabaseHelper.getInstance(context).insertWithCheck(partner);
        }

    }

    public List<String> getSpaceImageUrlListByGroupId(Context context, int groupId, int loginId)
    {
        // get the post list of this group
        List<Post> postList = PostDatabaseHelper.getInstance(context).getAllPostByUserId(groupId,
                loginId);
        List<String> imageUrlList = null;
        if (postList != null)
        {
            // get the image list of each post
            imageUrlList = new ArrayList<String>();
            for (Post post : postList)
            {
                int postId = post.getPostId();
                List<SpaceImage> innerSpaceImageList = SpaceImageDatabaseHelper
                        .getInstance(context).getSpaceImageByPostId(postId, loginId);
                if (innerSpaceImageList != null)
                {
                    for (SpaceImage spaceImage : innerSpaceImageList)
                    {
                        String url = spaceImage.getImageUrl();
                        if (url != null)
                        {
                            imageUrlList.add(url);
                        }
                    }
                }
            }
        }
        // Null when the post lookup returned null; otherwise the non-null image URLs of every post
        // in post order, which may be an empty list.
        return imageUrlList;
    }

}
