/*
 * Robolectric tests cover drawing and confirming a pattern in SetPasswordActivity and the path
 * settings of SetPasswordLineActivity. They also check PreviewClass, and what the entrance and
 * lock screens then read back. The draw and drag helpers feed real touch events into
 * LockPatternView and SeekBar. Private LockPatternView fields are read by reflection to see the
 * scale, path and cell bitmaps each screen applied. Saved state passes through LockPatternUtils,
 * ConfigManager and SharedUtil, plus the local broadcasts collected in actions. Later assertions
 * in a test depend on the clicks and looper idles before them.
 */
package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.talteto.R;
import com.talteto.util.ConfigManager;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.PreviewClass;
import com.talteto.view.LockPatternUtils;
import com.talteto.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Setting the pattern: drawing and confirming it, the path settings and the preview of the lock
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternSetTest {

	private Context context;
	private SharedUtil shared;
	/**
	 * Paths of two blank PNGs, 40 and 50 pixels wide, so the bitmap width tells which file a view
	 * loaded.
	 */
	private String normalPath, pressedPath;
	private final List<String> actions = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		shared = new SharedUtil(context);
		normalPath = cellFile("normal.png", 40);
		pressedPath = cellFile("pressed.png", 50);
		// The restart, pattern-changed and path-changed broadcasts are all collected into actions.
		IntentFilter filter = new IntentFilter("restart");
		filter.addAction("lockpattern_changed");
		filter.addAction("action_lockpattern_pathchanged");
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
	}

	private String cellFile(String name, int size) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A transparent size-by-size bitmap; PNG is lossless, so the quality of 100 has no effect.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static Object field(LockPatternView view, String name) throws Exception {
		// Throws NoSuchFieldException if the named field is missing, so a renamed view field fails
		// the test.
		Field f = LockPatternView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	/** Draws a pattern like "0124" with one finger through the cell centres. */
	private static void draw(LockPatternView view, String pattern) {
		// All events share one down time t; event i is stamped t+i and the UP t+20.
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < pattern.length(); i++) {
			// Digits 0 to 8 number the 3 by 3 grid row by row, e.g. 5 is column 2, row 1, giving x
			// = 2.5·w/3 and y = 1.5·h/3.
			int d = pattern.charAt(i) - '0';
			x = (d % 3 + 0.5f) * view.getWidth() / 3f;
			y = (d / 3 + 0.5f) * view.getHeight() / 3f;
			// The first digit is the DOWN and the others are MOVEs; the UP at 384 repeats the last
			// point.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags a seek bar's thumb with one finger to the given fraction of its track. */
	private static void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Point along the track inside the padding, e.g. width 300, padding 10 on each side and
		// fraction 0.5 give 10 + 280·0.5 = 150.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		// Pressed near the left edge, then moved to x, so the progress follows the move.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void patternIsConfirmedSavedAndShownOnEntrance() throws Exception {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent(context, SetPasswordActivity.class).putExtra("setpasswordiconkeyone", normalPath)
						.putExtra("setpasswordiconkeytwo", pressedPath)).setup().get();
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.setpassword_lockpattern);
		// Width 40 shows the normal cell came from the first extra.
		assertEquals(40, ((Bitmap) field(view, "mBitmapNormal")).getWidth());

		// The first pattern only asks for confirmation; a different second one shows the error.
		draw(view, "01258");
		assertEquals(context.getString(R.string.passwdconfirm), text(activity, R.id.setpassword_status));
		draw(view, "0124");
		assertEquals(context.getString(R.string.passwderror), text(activity, R.id.setpassword_status));
		// Without a confirmed pattern, sure only toasts and nothing is settled.
		activity.findViewById(R.id.setpassword_layout_bottom_sureBtn).performClick();
		assertEquals("请完成密码设置", ShadowToast.getTextOfLatestToast());
		assertFalse(new LockPatternUtils(context).isPatternSettled());

		// Reset starts again: the next pattern is a new first pattern.
		activity.findViewById(R.id.setpassword_layout_bottom_resetBtn).performClick();
		assertEquals(context.getString(R.string.passwordset), text(activity, R.id.setpassword_status));
		draw(view, "03678");
		assertEquals(context.getString(R.string.passwdconfirm), text(activity, R.id.setpassword_status));
		draw(view, "03678");
		assertEquals(context.getString(R.string.passwdsuccess), text(activity, R.id.setpassword_status));

		// The progress is read back rather than assumed, since the thumb's position maps to a
		// whole number.
		drag((SeekBar) activity.findViewById(R.id.seekbar_layout_seekbar), 0.5f);
		int scale = ((SeekBar) activity.findViewById(R.id.seekbar_layout_seekbar)).getProgress();
		// The view's scale is progress / 100, e.g. 50 gives 0.5.
		assertEquals(scale / 100f, (Float) field(view, "mScale"), 0.001f);
		activity.findViewById(R.id.setpassword_layout_bottom_sureBtn).performClick();
		// Runs the posted work and broadcasts the sure button set off.
		shadowOf(Looper.getMainLooper()).idle();

		// What the lock screen reads: the pattern, the switch, the scale and the two cell files.
		LockPatternUtils utils = new LockPatternUtils(context);
		// Only the confirmed pattern is stored; the one rejected earlier does not match.
		assertTrue(utils.checkPattern(LockPatternUtils.stringToPattern("03678")));
		assertFalse(utils.checkPattern(LockPatternUtils.stringToPattern("01258")));
		ConfigManager config = ConfigManager.getInstance();
		assertTrue(config.getBooleanValueByKey("enablelockpattern"));
		assertEquals(scale, (int) config.getIntValueByKey("lockpatternscale"));
		assertEquals(normalPath, shared.getStringValueByKey("lockpattern_normal"));
		assertEquals(pressedPath, shared.getStringValueByKey("lockpattern_presed"));
		assertTrue(actions.contains("restart"));
		assertTrue(actions.contains("lockpattern_changed"));
		assertEquals(EntranceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		LockPatternView entrancePattern = (LockPatternView) entrance.findViewById(R.id.entrance_lockpattern);
		// The entrance built before the save now shows the new scale and the 50-pixel pressed
		// cell.
		assertEquals(scale / 100f, (Float) field(entrancePattern, "mScale"), 0.001f);
		assertEquals(50, ((Bitmap) field(entrancePattern, "mBitmapPressed")).getWidth());

		// The lock screen asks for that pattern, with those cells and that scale.
		ActivityController<LockerActivity> locker = Robolectric.buildActivity(LockerActivity.class).setup();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		View lock = null;
		// Keeps the last added window view that holds the lock pattern.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			lock = v.findViewById(R.id.locker_lockpattern) != null ? v : lock;
		}
		LockPatternView lockPattern = (LockPatternView) lock.findViewById(R.id.locker_lockpattern);
		assertEquals(View.VISIBLE, lockPattern.getVisibility());
		assertEquals(40, ((Bitmap) field(lockPattern, "mBitmapNormal")).getWidth());
		assertEquals(scale / 100f, (Float) field(lockPattern, "mScale"), 0.001f);
		// A wrong pattern leaves the lock view attached; the right one removes it.
		draw(lockPattern, "01258");
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(lock));
		draw(lockPattern, "03678");
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(lock));
		locker.destroy();
	}

	@Test
	public void lineSettingsAreSavedAndReadBack() throws Exception {
		// Scale 60 is passed in, as the pattern screen would.
		Intent intent = new Intent(context, SetPasswordLineActivity.class).putExtra("setpasswordiconkeyone", normalPath)
				.putExtra("setpasswordiconkeytwo", pressedPath).putExtra("key_setpasswordiconscale", 60);
		ActivityController<SetPasswordLineActivity> controller = Robolectric.buildActivity(SetPasswordLineActivity.class, intent).setup();
		SetPasswordLineActivity line = controller.get();
		SeekBar width = (SeekBar) line.findViewById(R.id.setpasswordline_layout_seekBar_rel1).findViewById(R.id.seekbar_layout_seekbar);
		SeekBar alpha = (SeekBar) line.findViewById(R.id.setpasswordline_layout_seekBar_rel2).findViewById(R.id.seekbar_layout_seekbar);
		drag(width, 0.3f);
		drag(alpha, 0.8f);
		// The tolerance of 3 allows for rounding from touch position to progress.
		assertEquals(30, width.getProgress(), 3);
		// Width and alpha are saved as soon as they are dragged, before any pause.
		assertEquals(width.getProgress(), (int) shared.getIntValueByKey("key_passworddiameterfactor"));
		assertEquals(alpha.getProgress(), (int) shared.getIntValueByKey("key_passwordstrokealpha"));

		line.findViewById(R.id.colour_layout_image3).performClick();
		// The tab saves hide-path at once; the colour is saved only at 485 when the screen pauses,
		// along with the path-changed broadcast.
		line.findViewById(R.id.passwordtab_layout_btn_rel).performClick();
		assertTrue(shared.getBooleanValueByKey("lockpatternhidepath"));
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		int colour = context.getResources().getColor(R.color.colour_itm_3);
		assertEquals(colour, (int) shared.getIntValueByKey("key_passworddcolor"));
		assertTrue(actions.contains("action_lockpattern_pathchanged"));

		// Read back by a new line screen and by the pattern screen.
		SetPasswordLineActivity again = Robolectric.buildActivity(SetPasswordLineActivity.class, intent).setup().get();
		assertEquals(width.getProgress(), ((SeekBar) again.findViewById(R.id.setpasswordline_layout_seekBar_rel1)
				.findViewById(R.id.seekbar_layout_seekbar)).getProgress());
		assertEquals(alpha.getProgress(), ((SeekBar) again.findViewById(R.id.setpasswordline_layout_seekBar_rel2)
				.findViewById(R.id.seekbar_layout_seekbar)).getProgress());
		LockPatternView pattern = (LockPatternView) Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent(context, SetPasswordActivity.class).putExtra("setpasswordiconkeyone", normalPath)
						.putExtra("setpasswordiconkeytwo", pressedPath)).setup().get().findViewById(R.id.setpassword_lockpattern);
		// Path scale is progress / 100 and alpha is progress · 2.55 cast to int, e.g. 80 gives
		// 204; hide-path on means mShowPath is false.
		assertEquals(width.getProgress() / 100f, (Float) field(pattern, "mPathScale"), 0.001f);
		assertEquals((int) (alpha.getProgress() * 2.55f), field(pattern, "mPathAlpha"));
		assertEquals(colour, field(pattern, "mPathColor"));
		assertEquals(false, field(pattern, "mShowPath"));
	}

	@Test
	public void previewShowsSavedPatternSettingsAfresh() throws Exception {
		// Every setting the preview reads is written directly, without going through the setting
		// screens.
		new LockPatternUtils(context).savePattern(LockPatternUtils.stringToPattern("01258"));
		shared.saveBooleanValue("enablelockpattern", true);
		shared.saveStringValue("lockpattern_normal", normalPath);
		shared.saveStringValue("lockpattern_presed", pressedPath);
		shared.saveIntValue("lockpatternscale", 80);
		shared.saveIntValue("key_passworddiameterfactor", 25);
		shared.saveIntValue("key_passwordstrokealpha", 40);
		shared.saveIntValue("key_passworddcolor", 0xff123456);
		shared.saveBooleanValue("lockpatternhidepath", true);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout rel = new RelativeLayout(activity);
		activity.setContentView(rel);
		PreviewClass preview = new PreviewClass(activity, shared, rel, -1);
		preview.Show();
		LockPatternView pattern = (LockPatternView) rel.findViewById(R.id.preview_layout_lockpattern);
		assertEquals(View.VISIBLE, pattern.getVisibility());
		assertEquals(40, ((Bitmap) field(pattern, "mBitmapNormal")).getWidth());
		assertEquals(50, ((Bitmap) field(pattern, "mBitmapPressed")).getWidth());
		// The saved ints convert as on the pattern screen: 80 to 0.8, 25 to 0.25 and 40 · 2.55 to
		// 102.
		assertEquals(0.8f, (Float) field(pattern, "mScale"), 0.001f);
		assertEquals(0.25f, (Float) field(pattern, "mPathScale"), 0.001f);
		assertEquals(102, field(pattern, "mPathAlpha"));
		assertEquals(0xff123456, field(pattern, "mPathColor"));
		assertEquals(false, field(pattern, "mShowPath"));

		// Settings changed between two shows are read again; the given cells win over the saved ones.
		shared.saveBooleanValue("lockpatternhidepath", false);
		shared.saveIntValue("lockpatternscale", 50);
		// A given normal cell (30 wide) replaces the saved 40-wide file on the next Show.
		preview.setBitMap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), null);
		preview.Show();
		assertEquals(true, field(pattern, "mShowPath"));
		assertEquals(0.5f, (Float) field(pattern, "mScale"), 0.001f);
		assertEquals(30, ((Bitmap) field(pattern, "mBitmapNormal")).getWidth());

		// Slide unlock: a time-module preview shows its one module and no pattern.
		ConfigManager.getInstance().saveBooleanValue("enablelockpattern", false);
		RelativeLayout headRel = new RelativeLayout(activity);
		// A second preview built with 0 instead of -1, after the pattern switch is turned off.
		new PreviewClass(activity, shared, headRel, 0).Show();
		// The pattern view is made INVISIBLE rather than removed, so it can still be found.
		assertEquals(View.INVISIBLE, headRel.findViewById(R.id.preview_layout_lockpattern).getVisibility());
		assertEquals(1, ((ViewPager) headRel.findViewById(R.id.preview_layout_viewPage)).getAdapter().getCount());
	}
}
