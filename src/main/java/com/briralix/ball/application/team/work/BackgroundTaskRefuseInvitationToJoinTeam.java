package com.briralix.ball.application.team.work;

public class BackgroundTaskRefuseInvitationToJoinTeam {
}
