package com.briralix.ball.application.search.model;

public class SearchConditionEntity {
}
