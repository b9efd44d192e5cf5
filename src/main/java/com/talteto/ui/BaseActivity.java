/*
 * Turns Back into a double-press exit. The first press shows a toast and stores the time; a second
 * press within 2000 ms finishes the activity.
 */
package com.talteto.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class BaseActivity extends Activity {

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK://返回键
				long times = System.currentTimeMillis();
			
				// exitTime starts at 0, so the first press always shows the toast. Example: a
				// press at t, then one at t+1500, finishes the activity; a press at t+2500 instead
				// shows the toast again and restarts the window.
				if( times - exitTime > 2000)
				{
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			
					exitTime = System.currentTimeMillis();
				}
				else
				{
					finish();
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	
}
