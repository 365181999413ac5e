/*
 * Runs one pass of background dispatch over the space, message, pre-comment and comment managers,
 * on a new thread for each call to excuteQueue, but only while the network is available and a user
 * is logged in. Threads are tracked in a running list and a waiting list, both guarded by the
 * waiting list's monitor. Each finishing thread removes itself and starts the oldest waiting one
 * if the running count has dropped below RUNNING_THREAD_MAX_NUMBER.
 */
package com.briralix.ball.service;

import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.comment.CommentManager;
import com.briralix.ball.application.comment.PreCommentManager;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.message.MessageManager;
import com.briralix.ball.application.space.SpaceManager;
import com.briralix.ball.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseManager {
    private static final String LOG_TAG = BaseManager.class.getSimpleName();

    private static final int RUNNING_THREAD_MAX_NUMBER = 2;

    private static BaseManager mInstance;

    private List<Thread> mRunningThread = new ArrayList<Thread>();

    private List<Thread> mWaitingThread = new ArrayList<Thread>();

    private BaseManager() {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards, so
     * every caller uses the same running and waiting lists.
     */
    public static BaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new BaseManager();

        }
        return mInstance;
    }

    public void excuteQueue() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (NetworkUtils.isNetWorkAvailable(FindBallApp.getContext())
                        && LoginApplication.getInstance().isLogin()) {
                    // The four dispatches are called one after another on this thread. When the
                    // check fails nothing is dispatched, and the thread only logs before releasing
                    // its slot.
                    SpaceManager.getInstance().dispatch();
                    MessageManager.getInstance().dispatch();
                    PreCommentManager.getInstance().dispatch();
                    CommentManager.getInstance().dispatch();

                } else {
                    Log.v(LOG_TAG, "Net work unavailable.");
                }

                // Removal happens under the same lock that excuteQueue holds when it adds to the
                // list from the caller thread.
                synchronized (mWaitingThread) {
                    mRunningThread.remove(this);

                    // A waiting thread is only started here, by a finishing one, and only when the
                    // running list is below the limit; waiting threads leave in the order they
                    // were queued.
                    if (!mWaitingThread.isEmpty()
                            && mRunningThread.size() < RUNNING_THREAD_MAX_NUMBER) {
                        Thread unrunThread = mWaitingThread.remove(0);
                        mRunningThread.add(unrunThread);
                        unrunThread.start();
                    }
                }
            }
        };
        synchronized (mWaitingThread) {
            // A new thread starts at once unless the running list already holds more than
            // RUNNING_THREAD_MAX_NUMBER threads. With 2 running it still starts, making 3, and
            // only a call that finds 3 queues its thread.
            if (mRunningThread.size() > RUNNING_THREAD_MAX_NUMBER) {
                mWaitingThread.add(thread);
            }
            else {
                mRunningThread.add(thread);
                thread.start();
            }
        }
    }
}
