package com.briralix.ball.application.friend.adapter;

public class PhoneContactAdapter {
}
