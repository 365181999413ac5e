package com.briralix.ball.application.message.activity;

public class ChatFriendActivity {
}
