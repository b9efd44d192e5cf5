/*
 * Robolectric tests drive the switches and rows of SetActivity and the screens they open. They
 * check the ConfigManager keys saved, the switch backgrounds, the services and intents started,
 * and how LockerActivity acts on the saved settings. Helpers read a view's background resource,
 * unwrap chooser intents and tap digit keys on a code pad. lockScreenAskingForCode brings a
 * LockerActivity to the point where its code overlay is attached, which the backup-code tests then
 * type into. LockerActivity's private views are read through ReflectionHelpers to see whether they
 * are still attached.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;


import com.talteto.R;
import com.talteto.service.LockerService;
import com.talteto.util.ConfigManager;
import com.talteto.util.YueScreenLocker;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;
import com.umeng.fb.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Settings, backup code, setup guide, about, thanks, feedback and share (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SetActivity startSet() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/**
	 * Resource id the background drawable was built from, so a switch's state reads as
	 * bg_switch_on or bg_switch_off.
	 */
	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static boolean key(String k) {
		// The switches are read back through the same ConfigManager singleton they save to.
		return ConfigManager.getInstance().getBooleanValueByKey(k);
	}

	/** The Intent wrapped by a chooser, or the Intent itself. */
	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		// A chooser carries the real intent in EXTRA_INTENT; otherwise the started intent is
		// returned as is.
		return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
	}

	private static void assertView(Intent i, String url) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	private static void assertOpens(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Compares the explicit component, so a started intent without a component fails here.
		assertEquals(new ComponentName(a, cls), i.getComponent());
	}

	private static void type(View pad, String digits) {
		// Index n holds the id of digit n, so keys[c - '0'] is the key for a character.
		int[] keys = {R.id.passwd_0, R.id.passwd_1, R.id.passwd_2, R.id.passwd_3, R.id.passwd_4,
				R.id.passwd_5, R.id.passwd_6, R.id.passwd_7, R.id.passwd_8, R.id.passwd_9};
		for (char c : digits.toCharArray())
			assertTrue(pad.findViewById(keys[c - '0']).performClick());
	}

	// Job 1: the lock switch starts and stops the service, saves "enable" and shows its state.
	@Test
	public void lockSwitchStartsAndStopsService() {
		SetActivity set = startSet();
		Button lock = set.findViewById(R.id.set_layout_openLock_Btn);
		assertEquals(R.drawable.bg_switch_off, bg(lock));

		// The first click turns the lock on, saves "enable" and starts LockerService; the second
		// stops it.
		lock.performClick();
		assertTrue(key("enable"));
		assertEquals(R.drawable.bg_switch_on, bg(lock));
		assertEquals(LockerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		lock.performClick();
		assertFalse(key("enable"));
		assertEquals(R.drawable.bg_switch_off, bg(lock));
		assertEquals(LockerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// A stored "on" is shown when the screen opens again.
		ConfigManager.getInstance().saveBooleanValue("enable", true);
		// A new SetActivity takes the switch state from the stored key, not from the earlier
		// screen.
		assertEquals(R.drawable.bg_switch_on, bg(startSet().findViewById(R.id.set_layout_openLock_Btn)));
	}

	// Job 1: the status bar switch saves "showstatusbar" and the showing lock screen restarts with it.
	@Test
	public void statusBarSwitchRestartsLockScreen() {
		// A showing lock screen is needed so that the switch has one to finish.
		ActivityController<LockerActivity> locker = Robolectric.buildActivity(LockerActivity.class).setup();
		SetActivity set = startSet();
		Button status = set.findViewById(R.id.set_layout_goneLock_Btn);
		assertEquals(R.drawable.bg_switch_off, bg(status));

		status.performClick();
		// The restart runs on the main looper, so it is idled before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(key("showstatusbar"));
		assertEquals(R.drawable.bg_switch_on, bg(status));
		assertTrue(locker.get().isFinishing());

		// The next lock screen no longer lays itself over the status bar.
		LockerActivity again = Robolectric.buildActivity(LockerActivity.class).setup().get();
		View global = ReflectionHelpers.getField(again, "globalView");
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) global.getLayoutParams();
		// The FLAG_LAYOUT_IN_SCREEN bit is clear once the status bar is to be shown.
		assertEquals(0, lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	// Job 1: random background, vibration and unlock sound save their keys and show their state;
	// the lock screen then vibrates on touch.
	@Test
	public void otherSwitchesSaveTheirKeys() {
		SetActivity set = startSet();
		// The ids and keys are parallel arrays; the key passed as the assertion message names the
		// failing switch.
		int[] ids = {R.id.set_layout_randomBack_btn, R.id.set_layout_shakeFeedBack_Btn, R.id.set_layout_lockSound_Btn};
		String[] keys = {"backgroundrandom", "ShakeFeedBack", "lockSound"};
		for (int i = 0; i < ids.length; i++) {
			Button b = set.findViewById(ids[i]);
			assertEquals(keys[i], R.drawable.bg_switch_off, bg(b));
			b.performClick();
			assertTrue(keys[i], key(keys[i]));
			assertEquals(keys[i], R.drawable.bg_switch_on, bg(b));
		}

		LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
		// With ShakeFeedBack on, the start of a pattern vibrates for 50 ms.
		locker.onPatternStart();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		// A second click turns each switch off again and shows the off background.
		for (int i = 0; i < ids.length; i++) {
			Button b = set.findViewById(ids[i]);
			b.performClick();
			assertFalse(keys[i], key(keys[i]));
			assertEquals(keys[i], R.drawable.bg_switch_off, bg(b));
		}
	}

	// Job 2: the code is saved only after two equal entries; the lock screen's overlay then
	// accepts that code only.
	@Test
	public void backupCodeSetThenAcceptedOnLockScreen() {
		SetActivity set = startSet();
		View pad = set.findViewById(R.id.set_passowrdoverlay);
		TextView title = pad.findViewById(R.id.passwd_title);
		// The pad stays hidden until its row is clicked.
		assertEquals(View.GONE, pad.getVisibility());

		set.findViewById(R.id.set_layout_resPassword_rel).performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals("取消", ((TextView) pad.findViewById(R.id.passwd_10).findViewById(R.id.passwd_item_text)).getText());
		type(pad, "1234");
		assertEquals("请确认刚刚输入的密码", title.getText());
		// A mismatched confirmation shows the error and saves nothing.
		type(pad, "1235");
		assertEquals("密码错误，请重新输入", title.getText());
		assertNull(ConfigManager.getInstance().getStringValueByKey("passwd"));
		// Delete takes back the last digit.
		type(pad, "125");
		pad.findViewById(R.id.passwd_11).performClick();
		assertEquals("", ((TextView) pad.findViewById(R.id.passwd_third)).getText());
		type(pad, "34");
		assertEquals(View.GONE, pad.getVisibility());

		String pkg = app.getPackageName();
		// checkPasswd is given the code followed by the package name.
		assertTrue(ConfigManager.getInstance().checkPasswd("1234" + pkg));
		assertFalse(ConfigManager.getInstance().checkPasswd("4321" + pkg));

		LockerActivity locker = lockScreenAskingForCode();
		View global = ReflectionHelpers.getField(locker, "globalView");
		View overlay = ReflectionHelpers.getField(locker, "passwordOverlay");
		YueScreenLocker.isUnlockNormal = false;

		// A wrong code keeps both views attached and clears the entered digits.
		type(overlay, "4321");
		assertNotNull(overlay.getParent());
		assertNotNull(global.getParent());
		assertEquals("", ((TextView) overlay.findViewById(R.id.passwd_first)).getText());

		// The right code removes the overlay and the lock view and marks the unlock as normal.
		type(overlay, "1234");
		assertNull(overlay.getParent());
		assertNull(global.getParent());
		assertTrue(YueScreenLocker.isUnlockNormal);
	}

	/** Lock screen with a pattern: the fifth wrong pattern shows the backup-code overlay. */
	private LockerActivity lockScreenAskingForCode() {
		// The wrong pattern tried below differs from this saved one only in its last cell.
		new LockPatternUtils(app).savePattern(LockPatternUtils.stringToPattern("0124"));
		ConfigManager.getInstance().saveBooleanValue("enablelockpattern", true);
		LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
		View overlay = ReflectionHelpers.getField(locker, "passwordOverlay");
		// The overlay is still absent before each of the five wrong patterns and is attached after
		// the fifth.
		for (int i = 0; i < 5; i++) {
			assertNull(overlay.getParent());
			locker.onPatternDetected(LockPatternUtils.stringToPattern("0125"));
		}
		assertNotNull(overlay.getParent());
		return locker;
	}

	@Test
	public void backupCodePadStartsAgainAfterCancel() {
		SetActivity set = startSet();
		View pad = set.findViewById(R.id.set_passowrdoverlay);
		set.findViewById(R.id.set_layout_resPassword_rel).performClick();
		type(pad, "12");
		// Cancel after two digits hides the pad; the reopened pad starts over, so two entries of
		// 5678 save it.
		pad.findViewById(R.id.passwd_10).performClick();
		assertEquals(View.GONE, pad.getVisibility());

		set.findViewById(R.id.set_layout_resPassword_rel).performClick();
		type(pad, "5678");
		type(pad, "5678");
		assertEquals(View.GONE, pad.getVisibility());
		// The lock screen from the helper checks the code against the code saved just above.
		View overlay = ReflectionHelpers.getField(lockScreenAskingForCode(), "passwordOverlay");
		type(overlay, "5678");
		assertNull("the lock screen takes the new code", overlay.getParent());
	}

	// Job 3: the settings row opens the guide; its buttons open the phone's settings.
	@Test
	public void guideButtonsOpenSystemSettings() {
		SetActivity set = startSet();
		set.findViewById(R.id.set_layout_home_rel).performClick();
		assertOpens(set, GuideActivity.class);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.dis_sys_locker_btn).performClick();
		// The first guide button opens the security settings; the second opens this package's app
		// details.
		assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(guide).getNextStartedActivity().getAction());
		guide.findViewById(R.id.miui_enautorun_btn).performClick();
		Intent app = shadowOf(guide).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
		assertEquals(Uri.parse("package:com.talteto"), app.getData());
	}

	// Job 4: About's rows open their links, its title button opens the thanks screen, whose
	// button opens feedback.
	@Test
	public void aboutRowsAndThanks() {
		SetActivity set = startSet();
		set.findViewById(R.id.set_layout_about_rel).performClick();
		assertOpens(set, AboutActivity.class);

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_layout_sina_rel).performClick();
		assertView(next(about), "http://tieba.baidu.com/f?ie=utf-8&kw=%E6%82%A6%E9%94%81%E5%B1%8F");
		about.findViewById(R.id.set_layout_idea_rel).performClick();
		assertTrue(next(about).getDataString().startsWith("http://mp.weixin.qq.com/s?"));
		about.findViewById(R.id.about_layout_websit_rel).performClick();
		assertView(next(about), "http://www.app-site.example");

		// The title button is visible but not clickable, so clicks go to the row around it.
		View thanksBtn = about.findViewById(R.id.title_layout_reightbtn);
		assertEquals(View.VISIBLE, thanksBtn.getVisibility());
		assertFalse(thanksBtn.isClickable());
		about.findViewById(R.id.title_layout_rightRel).performClick();
		assertOpens(about, SpeThanksActivity.class);

		SpeThanksActivity thanks = Robolectric.buildActivity(SpeThanksActivity.class).setup().get();
		thanks.findViewById(R.id.title_layout_rightRel).performClick();
		assertOpens(thanks, ConversationActivity.class);
		thanks.findViewById(R.id.about_layout_websit_rel).performClick();
		assertView(next(thanks), "http://site.example");
	}

	// Job 5: feedback, version and WeChat rows; share copies the APK and hands it to Bluetooth.
	@Test
	public void feedbackLinksAndShare() throws Exception {
		SetActivity set = startSet();
		set.findViewById(R.id.set_layout_idea_rel).performClick();
		assertOpens(set, ConversationActivity.class);
		// Building the feedback activity checks that it can be created from here.
		Robolectric.buildActivity(ConversationActivity.class).setup();
		set.findViewById(R.id.set_layout_edition_rel).performClick();
		assertView(next(set), "http://www.lockscreen-app.example");
		set.findViewById(R.id.set_layout_bottom).performClick();
		assertView(next(set), "http://www.lockscreen-app.example/wechat");

		// No Bluetooth app: the user is told so.
		set.findViewById(R.id.set_layout_share_rel).performClick();
		// With no activity handling the send, the user gets a toast and nothing is started.
		assertEquals("没有发现合适的蓝牙程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(set).getNextStartedActivity());

		ComponentName bt = new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(bt);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("*/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(bt, filter);
		set.findViewById(R.id.set_layout_share_rel).performClick();
		Intent send = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.android.bluetooth", send.getPackage());
		File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared file is a copy of the installed package file, of equal length and named with
		// .apk.
		assertEquals(new File(app.getPackageCodePath()).length(), copy.length());
		assertTrue(copy.getName().endsWith(".apk"));
	}
}
