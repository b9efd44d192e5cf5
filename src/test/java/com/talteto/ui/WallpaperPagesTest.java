/*
 * Robolectric tests cover the picture and theme pages that MainActivityGroup hosts in a
 * ScrollLayout. openGroup() reaches the group as a user does, from the entrance. The tests then
 * switch pages by buttons and swipes, tick wallpapers and read the theme table back with
 * themeRows(). The shadows in @Config let embedded pages see their group. The @Before step must
 * run before any group is built so that LocalActivityManager can start the pages.
 */
package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.talteto.R;
import com.talteto.db.AppDBManager;
import com.talteto.util.ConUtil;
import com.talteto.util.SharedUtil;
import com.talteto.view.ScrollLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The wallpaper and theme pages inside MainActivityGroup, reached from the entrance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperGroupShadows.RealParent.class, WallpaperGroupShadows.RealCurrent.class})
public class WallpaperPagesTest {

	// openGroup() sets both fields, and every test calls it first; gridCell reads the group's
	// current page through this field.
	private MainActivityGroup group;
	private ScrollLayout scroll;

	/**
	 * Robolectric's ActivityThread has no system context, which LocalActivityManager reaches through
	 * the sandbox-activity check; switch that check's flag off.
	 */
	@Before
	public void localActivities() throws Exception {
		// Flags.FEATURE_FLAGS is a private static, so it is swapped by reflection for a
		// FakeFeatureFlagsImpl built over the current flags, with only the sandbox flag set to
		// false.
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) f.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		f.set(null, flags);
	}

	/** entrance wallpaper area → group, as the user gets there */
	private void openGroup() {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// The entrance's background area starts the group, and its intent is reused so the group
		// sees the same extras.
		entrance.findViewById(R.id.entrance_layout_backRel).performClick();
		Intent next = shadowOf(entrance).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		scroll = (ScrollLayout) group.findViewById(R.id.main_scrolllayout);
		// The looper is idled so the group's posted work runs and both pages are in place before
		// any assert.
		ShadowLooper.idleMainLooper();
	}

	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The gesture is a down, four evenly spaced moves and an up, all at y 300 and 10 ms apart.
		// For example, 300 to 20 passes through 230, 160, 90 and 20, which the ScrollLayout takes
		// as a swipe to the next page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 4; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 300, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	private View gridCell(int gridId, int position) {
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) group.getCurrentActivity().findViewById(gridId);
		// getChildAt counts from the first visible cell, so the adapter position is offset by it;
		// without this a scrolled grid gives the wrong cell or null.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	// The method returns one column from every theme-table row as strings, in cursor order.
	private ArrayList<String> themeRows(String column) {
		AppDBManager db = new AppDBManager(RuntimeEnvironment.getApplication(), "wallpagetheme.db", "wallpapertheme");
		Cursor c = db.getThemeAllData();
		ArrayList<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(column)));
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void entranceOpensGroupAndBothPagesSwitch() {
		openGroup();
		assertEquals(2, scroll.getChildCount());
		assertTrue(group.getCurrentActivity() instanceof PictureActivity);

		group.findViewById(R.id.main_layout_themeBtn).performClick();
		assertTrue(group.getCurrentActivity() instanceof ThemeActivity);
		// the theme page hides the group's edit button
		assertEquals(View.GONE, group.findViewById(R.id.main_layout_editRel).getVisibility());
		group.findViewById(R.id.main_layout_pictureBtn).performClick();
		assertTrue(group.getCurrentActivity() instanceof PictureActivity);
		assertEquals(View.VISIBLE, group.findViewById(R.id.main_layout_editRel).getVisibility());

		swipe(300, 20); // finger to the left: next page
		assertTrue(group.getCurrentActivity() instanceof ThemeActivity);
		swipe(20, 300);
		assertTrue(group.getCurrentActivity() instanceof PictureActivity);

		group.findViewById(R.id.main_layout_setRel).performClick();
		assertEquals(SetActivity.class.getName(),
				shadowOf(group).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tickUntickDeleteAndBackgroundChanged() {
		// wp1 is saved before the group opens, so the picture grid lists it at position 2, after
		// the two fixed cells.
		ConUtil.saveWallPageDB(RuntimeEnvironment.getApplication(), "wp1", true);
		openGroup();
		PictureActivity page = (PictureActivity) group.getCurrentActivity();

		// Ticking wp1 writes a theme row with wp1 as its raw url, and the second click removes
		// that row. The third click ticks wp1 again before delete mode is entered.
		gridCell(R.id.picture_layout_gridview, 2).performClick();
		assertEquals("[wp1]", themeRows("wallpaper_raw_url").toString());
		gridCell(R.id.picture_layout_gridview, 2).performClick();
		assertTrue(themeRows("wallpaper_raw_url").isEmpty());
		gridCell(R.id.picture_layout_gridview, 2).performClick();

		// the group's edit button and the page's own both toggle delete mode
		group.findViewById(R.id.main_layout_editRel).performClick();
		assertTrue(page.mPictureAdapter.isDelete);
		page.findViewById(R.id.title_layout_rightRel).performClick();
		assertFalse(page.mPictureAdapter.isDelete);
		// The group's button turned delete mode on and the page's own button turned it off, so
		// this second click on the page's button turns it on again.
		page.findViewById(R.id.title_layout_rightRel).performClick();
		assertTrue(page.mPictureAdapter.isDelete);
		ShadowLooper.idleMainLooper();
		View delete = gridCell(R.id.picture_layout_gridview, 2).findViewById(R.id.picture_item_deleteImage);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting the ticked wallpaper also drops its theme row, and the adapter keeps only the
		// two fixed cells.
		delete.performClick();
		assertTrue(themeRows("wallpaper_raw_url").isEmpty());
		assertEquals(2, page.mPictureAdapter.getCount());

		// leaving the page tells the lock screen its backgrounds changed
		final boolean[] changed = {false};
		// The receiver is registered just before Back, so only a broadcast sent while leaving the
		// page sets the flag.
		LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changed[0] = true;
			}
		}, new IntentFilter("background_changed"));
		// Back is delivered straight to the page's onKeyDown rather than through the group.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(changed[0]);
	}

	@Test
	public void themeChoiceTagsTheNextWallpaper() {
		// wp2 is saved before the group opens, so it appears at grid position 2.
		ConUtil.saveWallPageDB(RuntimeEnvironment.getApplication(), "wp2", true);
		openGroup();
		group.findViewById(R.id.main_layout_themeBtn).performClick();
		ThemeActivity theme = (ThemeActivity) group.getCurrentActivity();
		// The first image in theme cell 2 stores theme id 2 under save_themeid_key, the same key
		// the lock screen reads.
		gridCell(R.id.theme_layout_gridview, 2).findViewById(R.id.theme_item_image_1).performClick();
		assertEquals(2, new SharedUtil(theme).getIntValueByKey("save_themeid_key").intValue());

		theme.findViewById(R.id.teme_layout_numberRel).performClick();
		assertEquals(AppRecoActivity.class.getName(),
				shadowOf(theme).getNextStartedActivity().getComponent().getClassName());

		// The bottom button goes back to the picture page, and ticking wp2 now tags its row with
		// the chosen theme's id string.
		theme.findViewById(R.id.theme_layout_bottom_btn).performClick();
		assertTrue(group.getCurrentActivity() instanceof PictureActivity);
		gridCell(R.id.picture_layout_gridview, 2).performClick();
		assertEquals("[themeidthree]", themeRows("wallpaper_themeid").toString());

		// unticking it here keeps another theme's tick of the same wallpaper
		AppDBManager db = new AppDBManager(theme, "wallpagetheme.db", "wallpapertheme");
		// A second row for wp2 is added under another theme, reusing the first row's icon id. The
		// untick below must then remove only the current theme's row.
		db.addThemeWallPagerItem(themeRows("wallpaper_iconId").get(0), "", "wp2", "themeidone");
		db.close();
		gridCell(R.id.picture_layout_gridview, 2).performClick();
		assertEquals("[themeidone]", themeRows("wallpaper_themeid").toString());
	}
}
