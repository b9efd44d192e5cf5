package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the feedback SDK's FeedbackAgent: no server, sync() does nothing.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
