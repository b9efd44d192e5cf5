package com.umeng.fb;

import android.app.Activity;

/**
 * Stand-in for the feedback SDK's conversation screen: a plain screen, no network.
 */
public class ConversationActivity extends Activity {
}
