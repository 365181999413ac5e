package com.briralix.ball.common.model;

public class Match extends BaseEntity {
}
