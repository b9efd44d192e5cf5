/*
 * An event type holding an ordered list of commands. Subclasses decide in handleEvent whether a
 * sample concerns them, and in execute how the commands run.
 */
package com.talteto.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 我是事件, 触发时依次执行我的命令
 */
public abstract class BaseEvent extends Base implements Comparable<BaseEvent> {
	List<Runnable> runnables = new ArrayList<Runnable>();

	public void addRunnable(Runnable runnable) {
		runnables.add(runnable);
	}

	abstract void execute(Controller controller);

	abstract boolean handleEvent(Controller controller);

	/**
	 * Higher priority handles a sample first. Only TouchEvent has a priority; other events count
	 * as its default, -1.
	 */
	@Override
	public int compareTo(BaseEvent another) {
		// For priorities 5 and 2, the result is 2 - 5 = -3 for the 5, so the higher one sorts
		// first.
		return priorityOf(another) - priorityOf(this);
	}

	private static int priorityOf(BaseEvent event) {
		return event instanceof TouchEvent ? ((TouchEvent) event).priority : -1;
	}
}
