package com.briralix.ball.application.friend.Model;

public class PartnerTeamItem {
}
