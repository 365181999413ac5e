package com.briralix.ball.application.space.helper;

public class AlbumImageLoader {
}
