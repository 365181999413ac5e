package com.briralix.ball.application.search.adapter;

public class CommonSearchAdapter {
}
