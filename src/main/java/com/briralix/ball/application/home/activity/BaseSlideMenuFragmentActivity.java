package com.briralix.ball.application.home.activity;

public class BaseSlideMenuFragmentActivity {
}
