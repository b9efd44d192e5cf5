/*
 * An empty Activity subclass; CustomImageActiviy builds on it.
 */
package com.talteto.ui;

import android.app.Activity;

public class AnimationActivity extends Activity {
}
