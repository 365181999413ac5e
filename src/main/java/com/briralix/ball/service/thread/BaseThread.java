/*
 * Thread base whose canRun flag subclasses poll in their loops; setCanRun(false) asks the loop to
 * end.
 */
package com.briralix.ball.service.thread;

public abstract class BaseThread extends Thread {
    
	private boolean mCanRun = false;

	public boolean canRun() {
		return mCanRun;
	}

	public void setCanRun(boolean can) {
		this.mCanRun = can;
	}

	public abstract void init();
}
