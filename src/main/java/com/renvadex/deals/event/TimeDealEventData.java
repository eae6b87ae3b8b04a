/*
 * Holds a Handler and a Runnable together; both stay null until set, and no method here posts or
 * cancels the task.
 */
package com.renvadex.deals.event;

import android.os.Handler;

public class TimeDealEventData {

	private Handler handler = null;
	private Runnable task = null;

	public Handler getHandler() {
		return handler;
	}
	public Runnable getTask() {
		return task;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setTask(Runnable task) {
		this.task = task;
	}
}
