package com.briralix.ball.application.news.view;

public class CustomRefreshView {
}
