package com.briralix.ball.application.news.adapter;

public class NewsSearchRecommendAdapter {
}
