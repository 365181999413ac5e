package com.briralix.ball.common.model;

public class Message extends BaseEntity {
}
