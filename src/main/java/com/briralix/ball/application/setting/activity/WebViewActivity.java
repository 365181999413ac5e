package com.briralix.ball.application.setting.activity;

public class WebViewActivity {
}
