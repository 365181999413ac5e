package com.briralix.ball.common.activity;

public class ImageFetchActivity extends android.app.Activity {
}
