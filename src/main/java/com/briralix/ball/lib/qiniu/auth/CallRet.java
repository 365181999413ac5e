/*
 * Callback base for an operation: subclasses must handle success bytes and failure, while the
 * init, progress and pause hooks do nothing.
 */
package com.briralix.ball.lib.qiniu.auth;

import com.briralix.ball.lib.qiniu.utils.IOnProcess;

public abstract class CallRet implements IOnProcess {
    public abstract void onSuccess(byte[] data);

    public abstract void onFailure(Exception ex);

    public void onInit(int totalSize) {

    }

    @Override
    public void onProcess(long current, long total) {

    }

    public void onPause(Object sender) {

    }
}
