package com.briralix.ball.application.dashboard.adapter;

public class TeamFragmentAdapter {
}
