package com.briralix.ball.application.competition.adapter;

public class CompetitionInfoAdapter {
}
