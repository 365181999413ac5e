/*
 * Base class for periodic tasks: a caller invokes run repeatedly, and run calls the subclass's
 * execute only once at least the interval has passed since the last tick. The tick timestamp
 * starts at construction time, so the first execute waits a full interval rather than firing on
 * the first run. Task ID, register and pause flags are only stored and returned here.
 */
package com.briralix.ball.service.task;

import com.briralix.ball.lib.time.DateTime;

/**
 * Abstract base task.
 */
public abstract class ITask 
{
    private int mTaskID;
    private long mInterval = 5 * 1000;
    private DateTime mTickTimeStamp = new DateTime();
    private DateTime mCurrentTime = new DateTime();
    private boolean mRegister = false;
	private boolean mPause = false;

	public int getTaskID() {
		return mTaskID;
	}

	public void setTaskID(int taskID) {
		this.mTaskID = taskID;
	}

	public long getInterval() {
		return mInterval;
	}

	public void setInterval(long interval) {
		this.mInterval = interval;
	}

	public boolean isRegister() {
		return mRegister;
	}

	public void setRegister(boolean register) {
		this.mRegister = register;
	}

	public boolean isPause() {
		return mPause;
	}

	public void setPause(boolean pause) {
		this.mPause = pause;
	}
	
	public void setTickTimeStamp(DateTime timestamp) {
        mTickTimeStamp = timestamp;
    }

    public void run() {
        // Setting the timestamp to null through setTickTimeStamp stops execute from ever being
        // called.
        if(mTickTimeStamp != null)
        {
            mCurrentTime = new DateTime();
            // Math.abs makes the check hold whichever way the two times are ordered.
            if(Math.abs(mCurrentTime.getDiffInTimes(mTickTimeStamp)) >= mInterval)
            {
            	// Resetting the tick before execute measures the next interval from this check,
            	// not from when execute finishes.
            	mTickTimeStamp = mCurrentTime;
                this.execute();
            }
        }
    }

    public abstract void execute();
}
