/*
 * One cancel call taking a flag allowing interruption of running work.
 */
package com.briralix.ball.lib.qiniu.utils;

public  interface ICancel {

    boolean cancel(boolean mayInterruptIfRunning);
}
