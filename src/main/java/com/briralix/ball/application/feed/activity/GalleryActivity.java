package com.briralix.ball.application.feed.activity;

public class GalleryActivity {
}
