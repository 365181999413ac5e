package com.briralix.ball.application.feed.model;

public class CustomLinkMovement {
}
