/*
 * Creates no UI of its own and hands both creation and the back press to
 * PluginLoader.invokePluginActivity, with codes 1 and 2 and the same string argument.
 */
package com.talteto.ui;

import android.app.Activity;
import android.os.Bundle;

public class AkxActivity extends Activity {

    @Override
    public void onBackPressed() {
    	PluginLoader.getInstance(getApplicationContext()).invokePluginActivity(this, 2, "v");
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		PluginLoader.getInstance(getApplicationContext()).invokePluginActivity(this, 1, "v");
    }
}
