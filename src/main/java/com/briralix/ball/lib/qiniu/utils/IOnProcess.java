/*
 * Callback that receives progress as an amount done and a total.
 */
package com.briralix.ball.lib.qiniu.utils;

public interface IOnProcess {

    void onProcess(long now, long total);
}
