package com.briralix.ball.common.adapter;

public class ListSelectUserDialogAdapter {
}
