/*
 * Robolectric tests of the start path: the splash screen hands off to the intro on a first run and
 * to the entrance otherwise. The intro's last gallery page leads on to the entrance. The entrance
 * reloads its background and rebuilds its pager when local broadcasts arrive. afterSplash runs the
 * splash and advances the main looper, and the start tests depend on that step. The last test
 * checks that values written through SharedUtil are read back through the ConfigManager singleton.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talteto.R;
import com.talteto.util.Common;
import com.talteto.util.ConUtil;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds and starts the splash, then runs main-looper work posted up to 1500 ms ahead. Returns
	 * the next activity the splash started, or null if none has started yet.
	 */
	private Intent afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// If the splash hands off later than 1500 ms, no activity has started yet and the callers
		// fail on a null intent.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsIntroThenEntrance() {
		// No first-run flag is stored here, so the splash is expected to open the intro.
		Intent intro = afterSplash();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.intro_layout_gallery);
		// Selecting position 2 and then measuring and laying out at 480x800 makes the gallery
		// create its child views. Without layout, getSelectedView has no view to return.
		gallery.setSelection(2);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 480, 800);
		// Collects the resource id each page's drawable was created from. A set size of 3 proves
		// the three pages show different pictures.
		HashSet<Integer> pictures = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			Drawable picture = ((ImageView) gallery.getAdapter().getView(i, null, gallery).findViewById(R.id.intro_item_image)).getDrawable();
			assertNotNull(picture);
			pictures.add(shadowOf(picture).getCreatedFromResId());
		}
		assertEquals(3, pictures.size());
		gallery.getSelectedView().findViewById(R.id.intro_item_btn).performClick();
		assertEquals(EntranceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunGoesToEntrance() {
		// Storing true under "firstapplication" marks the app as already started, so the splash is
		// expected to skip the intro.
		new SharedUtil(RuntimeEnvironment.getApplication()).saveBooleanValue("firstapplication", true);
		assertEquals(EntranceActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void entranceShowsWallpaperAndFollowsBroadcasts() throws Exception {
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		ImageView back = (ImageView) activity.findViewById(R.id.entrance_layout_backimage);
		// Before any background is saved, the image is expected to hold a BitmapDrawable with no
		// bitmap. Any other drawable type would throw a ClassCastException in this cast.
		assertNull(((BitmapDrawable) back.getDrawable()).getBitmap());

		// Creates the cache folder first so saveBitmap can write a blank 90x160 bitmap. The
		// returned name is then handed to Common.copyImage.
		new File(Constant.cacheDown).mkdirs();
		String name = ConUtil.saveBitmap(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888), Constant.cacheDown);
		Common.copyImage(activity, name);
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
		broadcasts.sendBroadcast(new Intent(ConfigManager.ACTION_BACKGROUND_CHANGED));
		// LocalBroadcastManager delivers through a handler on the main looper, so the receivers
		// run only after this idle.
		ShadowLooper.idleMainLooper();
		assertNotNull(((BitmapDrawable) back.getDrawable()).getBitmap());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.entrance_layout_viewPage);
		// Keeps the current adapter object so the test can show that the time-changed broadcast
		// installs a new adapter rather than refreshing the old one.
		Object adapter = pager.getAdapter();
		broadcasts.sendBroadcast(new Intent(ConfigManager.ACTION_TIME_CHANGED));
		ShadowLooper.idleMainLooper();
		assertNotSame(adapter, pager.getAdapter());
	}

	@Test
	public void keySavedThroughSharedUtilIsReadByConfigManager() {
		// Two separate SharedUtil instances write the values, and the ConfigManager singleton is
		// expected to see both, e.g. the scale of 55.
		new SharedUtil(RuntimeEnvironment.getApplication()).saveBooleanValue(ConfigManager.KEY_LOCKPATTERN_ENABLED, true);
		new SharedUtil(RuntimeEnvironment.getApplication()).saveIntValue(ConfigManager.KEY_LOCKPATTERN_SCALE, 55);
		assertEquals(true, ConfigManager.getInstance().getBooleanValueByKey(ConfigManager.KEY_LOCKPATTERN_ENABLED));
		assertEquals(55, (int) ConfigManager.getInstance().getIntValueByKey(ConfigManager.KEY_LOCKPATTERN_SCALE));
	}
}
