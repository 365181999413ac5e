package com.briralix.ball.application.team.work;

import com.briralix.ball.common.Interface.IFeedBack;

/**
 * The invited user refuses a group's invitation to join it, with an optional reason. A requesting
 * user id of -999 is left out of the request.
 */
public class BackgroundTaskRefuseInvitationToJoinTeam extends BackgroundTaskRefuseJoinTeam {

    /**
     * Only the status differs from the group's refusal of an application; all other arguments pass
     * through unchanged.
     */
    public BackgroundTaskRefuseInvitationToJoinTeam(int groupId, int userId, int requestUserId,
            String content, IFeedBack callback, int callBackState) {
        // state 3: the invited user refuses the invitation
        super(3, groupId, userId, requestUserId, content, callback, callBackState);
    }
}
