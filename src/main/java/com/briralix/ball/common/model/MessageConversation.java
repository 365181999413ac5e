package com.briralix.ball.common.model;

public class MessageConversation extends BaseEntity {
}
