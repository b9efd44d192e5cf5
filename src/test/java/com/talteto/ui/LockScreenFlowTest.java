/*
 * Drives the lock screen end to end. Broadcasts and call-state changes reach LockerService, which
 * records LockerActivity starts. The tests build those activities as the system would, then act on
 * the views the activity adds to the WindowManager. Helpers find those windows by an id they hold,
 * draw patterns with real touch events, and read private fields or drawn pixels to check results.
 * Every built activity and the service are kept so tearDown can end them.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.db.AppDBManager;
import com.talteto.service.LockerService;
import com.talteto.util.Common;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.SharedUtil;
import com.talteto.util.YueScreenLocker;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;
import com.talteto.widget.MyCustomView;
import com.talteto.widget.Text;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 3: the lock screen, from LockerService through LockerActivity to its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenFlowTest {

	private Application app;
	private ConfigManager cfg;
	private ServiceController<LockerService> service;
	/**
	 * Every lock activity a test builds, kept so tearDown can destroy the ones still alive.
	 */
	private final List<ActivityController<LockerActivity>> started = new ArrayList<ActivityController<LockerActivity>>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cfg = ConfigManager.getInstance();
		// The flag is static and survives between tests, so each test starts from the unlocked
		// state.
		YueScreenLocker.isUnlockNormal = true;
	}

	@After
	public void tearDown() {
		// receivers live in static LocalBroadcastManager: end every lock screen this test made
		for (ActivityController<LockerActivity> c : started) {
			// Some tests destroy their activity themselves; destroying one twice is avoided.
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
		if (service != null) {
			service.destroy();
		}
	}

	// ---- helpers: follow the program as it joins its parts ----

	private void startService() {
		// Created, then given one start command with flags 0 and start id 1, as the system would.
		service = Robolectric.buildService(LockerService.class).create().startCommand(0, 1);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so it is drained before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The LockerActivity start that the service recorded, or null. */
	private Intent nextLockIntent() {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			// Each call takes one start off the recorded queue, and any start found must be the
			// lock activity.
			assertEquals(LockerActivity.class.getName(), next.getComponent().getClassName());
		}
		return next;
	}

	/** Screen off with the service running, then let the system start what it asked for. */
	private ActivityController<LockerActivity> screenOff() {
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent next = nextLockIntent();
		assertNotNull("screen-off must start the lock screen", next);
		// The service starts the activity from a non-activity context, which needs NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<LockerActivity> c = lock(next);
		// Idled again so work the activity posted while being set up has run before the test looks
		// at windows.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private ActivityController<LockerActivity> lock(Intent intent) {
		ActivityController<LockerActivity> c = Robolectric.buildActivity(LockerActivity.class, intent).setup();
		started.add(c);
		return c;
	}

	private List<View> windowViews() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists the views currently added to the window manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/** The window view that holds the given id, or null. */
	private View window(int id) {
		for (View v : windowViews()) {
			// Windows are told apart by an id only one of them holds, so no activity internals are
			// needed.
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		return null;
	}

	private View lockView() {
		return window(R.id.locker_layout_rootRel);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event in view coordinates with no meta state, dispatched as a finger's
		// would be.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Draws a pattern of digits (row*3+col) on the view with real touch events. */
	private static void draw(LockPatternView v, String digits) {
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			// Digit d is row d/3, column d%3, and a cell centre lies at (2c+1)/6 of the size:
			// digit 5 on a 300x300 view is touched at (250, 150).
			float x = v.getWidth() * (d % 3 * 2 + 1) / 6f;
			float y = v.getHeight() * (d / 3 * 2 + 1) / 6f;
			touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
		}
		touch(v, MotionEvent.ACTION_UP, 0, 0);
	}

	private void setPattern(String digits) {
		// Pattern mode needs both the flag and a saved pattern.
		cfg.saveBooleanValue("enablelockpattern", true);
		new LockPatternUtils(app).savePattern(LockPatternUtils.stringToPattern(digits));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so the field must be declared
		// there, not inherited.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static String writePng(File file, int color) throws Exception {
		// An 8x8 opaque square of one colour, so any pixel of it, scaled or not, shows that
		// colour.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static int centrePixel(View v, int cell) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Samples a cell centre on the same (2c+1)/6 grid that draw uses.
		return b.getPixel(v.getWidth() * (cell % 3 * 2 + 1) / 6, v.getHeight() * (cell / 3 * 2 + 1) / 6);
	}

	private void pressKey(View overlay, int... keys) {
		// Index k is key k: 0 to 9 are digits, 10 is cancel and 11 is delete, as the tests below
		// use them.
		int[] ids = { R.id.passwd_0, R.id.passwd_1, R.id.passwd_2, R.id.passwd_3, R.id.passwd_4, R.id.passwd_5,
				R.id.passwd_6, R.id.passwd_7, R.id.passwd_8, R.id.passwd_9, R.id.passwd_10, R.id.passwd_11 };
		for (int k : keys) {
			// performClick returns true only when a click listener ran, so a key without one fails
			// here.
			assertTrue(overlay.findViewById(ids[k]).performClick());
		}
	}

	/** Slides across the lock screen's slider, as a finger does, far enough to unlock. */
	private void slideUnlock() {
		View slider = lockView().findViewById(R.id.locker_slider);
		touch(slider, MotionEvent.ACTION_DOWN, 5, 10);
		// 60% of the slider's width, beyond the half that unlocking needs.
		touch(slider, MotionEvent.ACTION_UP, 5 + slider.getWidth() * 0.6f, 10);
		assertNull(lockView());
	}

	/** The system makes the face's surface, as it does once the lock view is on the window. */
	private MyCustomView face() {
		MyCustomView face = (MyCustomView) lockView().findViewById(R.id.locker_customview);
		// Robolectric makes no surface by itself, so the surface change is sent by hand at the
		// view's size.
		shadowOf(face).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, face.getWidth(), face.getHeight());
		return face;
	}

	private static String slot(View overlay, int id) {
		return ((TextView) overlay.findViewById(id)).getText().toString();
	}

	// ---- J1 + J2: screen-off locks, slide unlocks, the next screen-off locks again ----

	@Test
	public void screenOffLocksAndSlideUnlocksAndLocksAgain() {
		// With shake feedback on, the unlock must vibrate.
		cfg.saveBooleanValue("ShakeFeedBack", true);
		startService();
		ActivityController<LockerActivity> c = screenOff();
		LockerActivity a = c.get();
		// Locking clears the flag that setUp set.
		assertFalse(YueScreenLocker.isUnlockNormal);
		View lock = lockView();
		assertNotNull("the lock view is added to the WindowManager", lock);
		View slider = lock.findViewById(R.id.locker_slider);
		assertEquals(View.VISIBLE, slider.getVisibility());
		// With no pattern saved, the slider shows and the pattern view is hidden but keeps its
		// space.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.locker_lockpattern).getVisibility());

		// Back must neither finish the activity nor remove the lock window.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertNotNull(lockView());

		// a short slide keeps the lock
		assertTrue(slider.getWidth() > 0);
		touch(slider, MotionEvent.ACTION_DOWN, 10, 10);
		touch(slider, MotionEvent.ACTION_UP, 10 + slider.getWidth() / 4f, 10);
		assertNotNull(lockView());
		assertFalse(YueScreenLocker.isUnlockNormal);

		// more than half the width unlocks, with the vibration asked for
		touch(slider, MotionEvent.ACTION_DOWN, 5, 10);
		touch(slider, MotionEvent.ACTION_UP, 5 + slider.getWidth() * 0.6f, 10);
		assertNull(lockView());
		assertTrue(YueScreenLocker.isUnlockNormal);
		// The unlock asked the vibrator for 50 ms.
		assertEquals(50, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		// the activity stays; the next screen-off restarts and shows it again
		c.pause().stop();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNotNull(nextLockIntent());
		c.restart().resume();
		assertNotNull(lockView());
		assertFalse(YueScreenLocker.isUnlockNormal);
	}

	// ---- J3: pattern unlock, with the saved cell images ----

	@Test
	public void patternRightWrongAndFifthWrong() throws Exception {
		// The saved pattern 012 is the top row; 036 below is the left column, so it is wrong.
		setPattern("012");
		startService();
		LockerActivity a = screenOff().get();
		View lock = lockView();
		LockPatternView p = (LockPatternView) lock.findViewById(R.id.locker_lockpattern);
		assertEquals(View.VISIBLE, p.getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.locker_slider).getVisibility());

		draw(p, "036");
		assertEquals(LockPatternView.DisplayMode.Wrong, field(p, "mDisplayMode"));
		// A wrong pattern shows as wrong at once and is cleared after a delay; 500 ms of looper
		// time covers that delay.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(((List<?>) field(p, "mPattern")).isEmpty());
		assertEquals(LockPatternView.DisplayMode.Correct, field(p, "mDisplayMode"));
		// Three more wrong patterns make four in all.
		for (int i = 2; i <= 4; i++) {
			draw(p, "036");
		}
		assertNull("four wrong patterns do not ask for the backup code", window(R.id.passwd_title));
		draw(p, "036");
		assertNotNull("the fifth wrong pattern shows the backup code", window(R.id.passwd_title));
		// Lets the wrong pattern clear before the next attempt.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		// Cancel closes only the backup overlay; the right pattern still unlocks afterwards.
		pressKey(window(R.id.passwd_title), 10); // cancel
		assertNull(window(R.id.passwd_title));
		draw(p, "012");
		assertNull(lockView());
		assertTrue(YueScreenLocker.isUnlockNormal);
		assertFalse(a.isFinishing());
	}

	@Test
	public void patternCellsUseSavedImagesElseDefaults() throws Exception {
		setPattern("012");
		File dir = app.getFilesDir();
		SharedUtil su = new SharedUtil(app);
		// Distinct green and blue images show which saved image each cell state uses.
		su.saveStringValue("lockpattern_normal", writePng(new File(dir, "n.png"), 0xFF00FF00));
		su.saveStringValue("lockpattern_presed", writePng(new File(dir, "p.png"), 0xFF0000FF));
		startService();
		ActivityController<LockerActivity> c = screenOff();
		LockPatternView p = (LockPatternView) lockView().findViewById(R.id.locker_lockpattern);
		// Cell 4 is the centre cell; touching its centre presses it and turns it blue.
		assertEquals(0xFF00FF00, centrePixel(p, 4));
		touch(p, MotionEvent.ACTION_DOWN, p.getWidth() / 2f, p.getHeight() / 2f);
		assertEquals(0xFF0000FF, centrePixel(p, 4));
		touch(p, MotionEvent.ACTION_CANCEL, 0, 0);
		// The first lock screen is ended fully, so the next screen-off builds a new view that
		// reads the settings again.
		c.pause().stop().destroy();

		// a missing file falls back to the view's own default cell
		su.saveStringValue("lockpattern_normal", new File(dir, "gone.png").getAbsolutePath());
		screenOff();
		p = (LockPatternView) lockView().findViewById(R.id.locker_lockpattern);
		Bitmap def = BitmapFactory.decodeResource(app.getResources(), R.drawable.circle_normal);
		// Compared against the centre pixel of the built-in normal cell image.
		assertEquals(def.getPixel(def.getWidth() / 2, def.getHeight() / 2), centrePixel(p, 4));
	}

	// ---- J4: backup code ----

	@Test
	public void backupCodeWrongDeleteRight() {
		setPattern("012");
		// The stored code is the digits followed by the package name; the keys pressed are only 1,
		// 2, 3, 4.
		cfg.savePasswd("1234" + app.getPackageName());
		startService();
		screenOff();
		LockPatternView p = (LockPatternView) lockView().findViewById(R.id.locker_lockpattern);
		for (int i = 0; i < 5; i++) {
			// A one-cell pattern is wrong five times, which opens the backup code overlay.
			draw(p, "4");
		}
		View o = window(R.id.passwd_title);
		assertNotNull(o);
		assertEquals("取消", slot(o.findViewById(R.id.passwd_10), R.id.passwd_item_text));

		// Four wrong digits are rejected and the entry is cleared.
		pressKey(o, 5, 5, 5, 5);
		assertEquals("", slot(o, R.id.passwd_first));
		assertNotNull("a wrong code keeps the lock", lockView());

		// Delete removes the last digit, so only the first slot keeps 1.
		pressKey(o, 1, 2, 11); // delete takes back the 2
		assertEquals("1", slot(o, R.id.passwd_first));
		assertEquals("", slot(o, R.id.passwd_sec));
		// The rest of 1234 unlocks and closes both windows.
		pressKey(o, 2, 3, 4);
		assertNull(window(R.id.passwd_title));
		assertNull(lockView());
	}

	// ---- J5: calls and alarms ----

	@Test
	public void callUnlocksAndCallEndLocksAgain() {
		startService();
		screenOff();
		TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow tells registered listeners about the new call state.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a call unlocks", lockView());
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// While the phone rings, screen-off starts no lock.
		assertNull("no lock during a call", nextLockIntent());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Going idle starts the lock again without any screen-off.
		assertNotNull("the lock comes back after the call", nextLockIntent());

		// a stopped service follows calls no more
		service.destroy();
		service = null;
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(nextLockIntent());
	}

	@Test
	public void samsungAlarmUnlocksAndDoneLocksAgain() {
		startService();
		screenOff();
		// The alarm start broadcast removes the lock; the alarm's info broadcast counts as the
		// alarm being done and brings the lock back.
		broadcast(new Intent(LockerService.ALARM_SAMSUMG_ALERT_ACTION));
		assertNull(lockView());
		broadcast(new Intent("com.samsung.sec.android.clockpackage.alarm.START_INFO_ALARM"));
		assertNotNull("the lock comes back when the alarm is done", nextLockIntent());
	}

	@Test
	public void callDuringTheBootLockLocksAgainOnIdle() {
		// With locking enabled and the shutdown flag set, boot starts a lock.
		cfg.saveBooleanValue("enable", true);
		cfg.saveBooleanValue("poweroffflag", true);
		startService();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot lock is built as the system would, so the call can end it.
		lock(nextLockIntent());
		TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a call unlocks", lockView());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNotNull("the boot-time lock comes back after the call", nextLockIntent());
	}

	// ---- J6: boot ----

	@Test
	public void bootLocksOnlyAfterCleanShutdownAndAlwaysStartsService() {
		cfg.saveBooleanValue("enable", true);
		// Without the shutdown flag, boot only starts the service.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull("no lock after an unclean shutdown", shadowOf(app).getNextStartedActivity());
		assertEquals(LockerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Shutdown sets the flag, and the next boot both locks and clears it, so only the first
		// boot after a shutdown locks.
		broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertTrue(cfg.getBooleanValueByKey("poweroffflag"));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(nextLockIntent());
		assertFalse(cfg.getBooleanValueByKey("poweroffflag"));
		assertEquals(LockerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	// ---- J7: live refresh ----

	@Test
	public void mediaMountedReloadsWallpapersAndTimeChangedRebuildsPages() throws Exception {
		startService();
		ActivityController<LockerActivity> c = screenOff();
		View lock = lockView();
		// With no downloaded wallpapers, the switcher is hidden.
		assertEquals(View.GONE, lock.findViewById(R.id.locker_switcher).getVisibility());

		// A wallpaper file in the download cache and its database row together make one wallpaper.
		writePng(new File(Constant.cacheDown, "w1.png"), 0xFF336699);
		AppDBManager db = new AppDBManager(app, "wallpagetheme.db", "wallpapertheme");
		db.addThemeWallPagerItem("w1", "w1.png", "w1.png", "t1");
		db.close();
		// Mounted storage makes the live lock screen reload wallpapers: the switcher shows and the
		// single background hides.
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.locker_switcher).getVisibility());
		assertEquals(View.GONE, lock.findViewById(R.id.locker_background).getVisibility());

		ViewPager pager = (ViewPager) lock.findViewById(R.id.locker_layout_viewPage);
		Object before = pager.getAdapter();
		// time_changed goes through the app's local broadcasts and gives the pager a new adapter
		// without finishing the activity.
		android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("time_changed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, pager.getAdapter());
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void restartActionsFinishTheLockScreen() {
		// Each of these actions finishes the lock screen so the next one is built fresh; its
		// window must be gone after destroy.
		for (String action : new String[] { "lockpattern_changed", "restart", "action_lockpattern_pathchanged" }) {
			ActivityController<LockerActivity> c = lock(new Intent(app, LockerActivity.class));
			android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(action, c.get().isFinishing());
			c.pause().stop().destroy();
			assertNull(lockView());
		}
	}

	@Test
	public void addedModuleIsTheNextLockScreensPage() {
		// Modules 0 and 1 make the first lock screen's pages.
		Common.addTimeModule(app, "0");
		Common.addTimeModule(app, "1");
		startService();
		ActivityController<LockerActivity> c = screenOff();
		slideUnlock();
		c.pause().stop();
		// the time-element list adds the count-up and says so as it goes back
		Common.addTimeModule(app, "2");
		android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("time_changed"));
		shadowOf(Looper.getMainLooper()).idle();

		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNotNull(nextLockIntent());
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) lockView().findViewById(R.id.locker_layout_viewPage);
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll is the one on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		assertNotNull("a page fills the pager", shown);
		// The shown page must be the one for module 2, added while the lock screen was in the
		// background.
		assertEquals("和你一起走过", ((TextView) shown.findViewById(R.id.entrance_top_item_text1)).getText().toString());
	}

	// ---- J8: the saved time module shows with its saved size ----

	@Test
	public void savedTextModuleShowsWithSavedSize() {
		Common.addTimeModule(app, "4");
		// Only module 4 is saved, with a saved text size of 33.
		new SharedUtil(app).saveIntValue("twoseekbar20", 33);
		ActivityController<LockerActivity> c = lock(new Intent(app, LockerActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) lockView().findViewById(R.id.locker_layout_viewPage);
		// One saved module gives exactly one page.
		assertEquals(1, pager.getAdapter().getCount());
		TextView text = (TextView) pager.getChildAt(0).findViewById(R.id.entrance_top_item_text1);
		assertEquals("你在我心中是最美", text.getText().toString());
		// Compared in pixels, after converting 33 sp with the display metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33,
				app.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
		c.pause().stop().destroy();
	}

	// ---- J9: the themed face ----

	@Test
	public void firstShowRunsTheThemesResumeCommand() {
		// Theme id 1 selects the theme whose resume command runs when the face's surface appears.
		new SharedUtil(app).saveIntValue("save_themeid_key", 1);
		startService();
		screenOff();
		// as the surface comes, b.xml's "slide" starts the greeting at x -200 (it ends at 220)
		assertEquals(-200f, ((Text) face().findSpiritById("hello")).x, 0f);
	}

	@Test
	public void chosenThemeReachesTheNextLockScreen() {
		startService();
		ActivityController<LockerActivity> c = screenOff();
		// The face shown first has a camera spirit.
		assertNotNull(face().findSpiritById("camera"));
		slideUnlock();
		c.pause().stop();

		ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).create().get();
		GridView grid = (GridView) theme.findViewById(R.id.theme_layout_gridview);
		// Clicking the image of the grid's fourth item chooses that theme.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.theme_item_image_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the live lock screen ends, so the next one builds the chosen face", c.get().isFinishing());
		c.destroy();
		screenOff();
		// The newly built face holds ringTap, an event from the chosen theme.
		assertNotNull(face().findEventById("ringTap"));
	}
}
