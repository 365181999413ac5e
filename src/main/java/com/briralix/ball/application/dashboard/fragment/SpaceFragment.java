package com.briralix.ball.application.dashboard.fragment;

public class SpaceFragment {
}
