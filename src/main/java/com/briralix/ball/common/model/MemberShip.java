package com.briralix.ball.common.model;

public class MemberShip extends BaseEntity {
}
