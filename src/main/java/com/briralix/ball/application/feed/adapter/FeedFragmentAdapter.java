package com.briralix.ball.application.feed.adapter;

public class FeedFragmentAdapter {
}
