package com.briralix.ball.application.map.adapter;

public class ChooseCityAdapter {
}
