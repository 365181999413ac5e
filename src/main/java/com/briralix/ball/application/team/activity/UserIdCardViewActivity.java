package com.briralix.ball.application.team.activity;

public class UserIdCardViewActivity {
}
