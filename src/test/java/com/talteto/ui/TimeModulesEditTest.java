/*
 * Robolectric tests for the Head1 to Head6 edit screens. Each test changes a screen's controls
 * (seek bars, swatches, text fields, date pickers or the colour-picker dialog), adds the module
 * and pauses the screen. It then builds a CustomItemAdapter page for that module and checks the
 * text, size or colour shown there. Module numbers 0 to 5 match Head1 to Head6 in these tests.
 * Shared helpers drive seek bars, dates and picker entries the same way in every test. The last
 * test covers ClockTime views created in code.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.CustomItemAdapter;
import com.talteto.util.SharedUtil;
import com.talteto.utilclass.TextColorDialog;
import com.talteto.view.ClockTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each Head screen saves what the user changes, and the page that the lock screen and the entrance
 * build with CustomItemAdapter then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeModulesEditTest {

	/** Adds the module with the screen's own button and leaves the screen as the system would. */
	private static <T extends Activity> T addAndLeave(ActivityController<T> controller) {
		// The right button must finish with RESULT_OK. The pause that follows runs before page()
		// reads the stored values, so anything the screen writes only on pause is already in
		// place.
		controller.get().findViewById(R.id.head_bottom_rightBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		controller.pause();
		return controller.get();
	}

	/** The lock screen's page of one saved module. */
	private static View page(Activity ctx, int module) {
		// The new adapter reads the saved module list, and data holds module numbers. The contains
		// check fails clearly, where a missing module would otherwise give indexOf -1 and a bad
		// position.
		CustomItemAdapter adapter = new CustomItemAdapter(ctx, -1);
		assertTrue(adapter.data.contains(module));
		return (View) adapter.instantiateItem(new FrameLayout(ctx), adapter.data.indexOf(module));
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	/**
	 * Calls the listener's start and stop callbacks around setProgress the way a finger drag
	 * would. setProgress alone reaches only onProgressChanged, so code in the tracking callbacks
	 * would never run.
	 */
	private static void drag(View seekRel, int progress) {
		SeekBar bar = (SeekBar) seekRel.findViewById(R.id.seekbar_layout_seekbar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	/**
	 * Converts sp to pixels with the display metrics, matching what getTextSize reports. For
	 * example, at a scaled density of 1.0, 30 sp gives 30 px.
	 */
	private static float sp(Activity a, float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
	}

	/**
	 * Resolves a colour resource to the ARGB int that getCurrentTextColor returns.
	 */
	private static int color(Activity a, int res) {
		return a.getResources().getColor(res);
	}

	@Test
	public void head1SizeAndColourShowOnThePage() {
		ActivityController<Head1Activity> c = Robolectric.buildActivity(Head1Activity.class).setup();
		Head1Activity a = c.get();
		drag(a.findViewById(R.id.head1_layout_seekBar_rel), 30);
		a.findViewById(R.id.colour_layout_image3).performClick();
		addAndLeave(c);

		View page = page(a, 0);
		assertEquals(sp(a, 30), text(page, R.id.entrance_top_item_text1).getTextSize(), 0.01f);
		// The second text is expected at half the dragged size: a drag to 30 gives 15 sp.
		assertEquals(sp(a, 15), text(page, R.id.entrance_top_item_text2).getTextSize(), 0.01f);
		assertEquals(color(a, R.color.colour_itm_3), text(page, R.id.entrance_top_item_text1).getCurrentTextColor());
	}

	@Test
	public void head2TextAndPartColourShowOnThePage() {
		ActivityController<Head2Activity> c = Robolectric.buildActivity(Head2Activity.class).setup();
		Head2Activity a = c.get();
		((EditText) a.findViewById(R.id.headtext_elect_layout_edittext1)).setText("早安");
		// The swatch tapped after choosing a part applies to that part. The page is expected to
		// show swatch 2 on numText1.
		a.findViewById(R.id.headtext_elect_layout_linear2_text5).performClick();
		a.findViewById(R.id.colour_layout_image2).performClick();
		addAndLeave(c);

		View page = page(a, 1);
		// The Head2 page shows its linear block, which is hidden on pages of other modules only if
		// the adapter hides it.
		assertEquals(View.VISIBLE, page.findViewById(R.id.entrance_top_item_linear).getVisibility());
		assertEquals("早安", text(page, R.id.entrance_top_item_edittext1).getText().toString());
		assertEquals(color(a, R.color.colour_itm_2), text(page, R.id.entrance_top_item_numText1).getCurrentTextColor());
	}

	/**
	 * Taps the date field, sets the newest DatePickerDialog to today plus the offset and confirms.
	 * Calendar.add rolls months and years, so -10 on the 5th of a month lands late in the previous
	 * month. The idle lets the date callback finish before the caller reads the stored value.
	 */
	private static Calendar pickDate(Activity a, int dateViewId, int daysFromToday) {
		a.findViewById(dateViewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return day;
	}

	/**
	 * Compares year and day of year instead of milliseconds. The picked Calendar keeps the current
	 * clock time, while the stored value is expected at midnight, hour 0.
	 */
	private static void assertSavedDay(Activity a, String key, Calendar day) {
		Calendar saved = Calendar.getInstance();
		saved.setTimeInMillis(new SharedUtil(a).getLongValueByKey(key));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
		assertEquals(day.get(Calendar.YEAR), saved.get(Calendar.YEAR));
		assertEquals(0, saved.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void head3CountUpFromPickedDateShowsOnThePage() {
		ActivityController<Head3Activity> c = Robolectric.buildActivity(Head3Activity.class).setup();
		Head3Activity a = c.get();
		((EditText) a.findViewById(R.id.head3_layout_text1)).setText("相识");
		Calendar day = pickDate(a, R.id.head3_layout_text2, -10);
		assertSavedDay(a, "basetime", day);
		drag(a.findViewById(R.id.head3_layout_seek2), 22);
		addAndLeave(c);

		View page = page(a, 2);
		assertEquals("相识", text(page, R.id.entrance_top_item_text1).getText().toString());
		// Integer division by 86400000, one day in ms, counts whole days. Midnight ten days back
		// gives 10, and the bound of 9 allows for a day shortened by a clock change.
		long days = (System.currentTimeMillis() - new SharedUtil(a).getLongValueByKey("basetime")) / 86400000L;
		assertTrue(days >= 9);
		assertTrue(text(page, R.id.entrance_top_item_text2).getText().toString().startsWith(days + "天"));
		assertEquals(sp(a, 22), text(page, R.id.entrance_top_item_text2).getTextSize(), 0.01f);
	}

	@Test
	public void head4CountdownToPickedDateShowsOnThePage() {
		ActivityController<Head4Activity> c = Robolectric.buildActivity(Head4Activity.class).setup();
		Head4Activity a = c.get();
		Calendar day = pickDate(a, R.id.head4_layout_text2, 3);
		assertSavedDay(a, "dsttime", day);
		addAndLeave(c);

		View page = page(a, 3);
		assertEquals("跟你见面还有", text(page, R.id.entrance_top_item_text1).getText().toString());
		// Midnight three days ahead is between two and three days away, so the truncated count is
		// 2, matching the bound below.
		long days = (new SharedUtil(a).getLongValueByKey("dsttime") - System.currentTimeMillis()) / 86400000L;
		assertTrue(days >= 2);
		assertTrue(text(page, R.id.entrance_top_item_text2).getText().toString().startsWith(days + "天"));
	}

	@Test
	public void head5TextShowsOnThePage() {
		ActivityController<Head5Activity> c = Robolectric.buildActivity(Head5Activity.class).setup();
		Head5Activity a = c.get();
		((EditText) a.findViewById(R.id.head5_layout_edittext)).setText("晚安");
		addAndLeave(c);

		assertEquals("晚安", text(page(a, 4), R.id.entrance_top_item_text1).getText().toString());
	}

	@Test
	public void head6BarcodeTextAndSizeShowOnThePage() {
		ActivityController<Head6Activity> c = Robolectric.buildActivity(Head6Activity.class).setup();
		Head6Activity a = c.get();
		((EditText) a.findViewById(R.id.head6_layout_text2)).setText("20150101");
		// Typing in text2 is mirrored into text1 at once, before the module is added.
		assertEquals("20150101", text(a.getWindow().getDecorView(), R.id.head6_layout_text1).getText().toString());
		drag(a.findViewById(R.id.head6_layout_seek1), 40);
		addAndLeave(c);

		View page = page(a, 5);
		assertEquals("20150101", text(page, R.id.entrance_top_item_text1).getText().toString());
		assertEquals("20150101", text(page, R.id.entrance_top_item_text2).getText().toString());
		// Again the second text is half the dragged size: 40 gives 20 sp.
		assertEquals(sp(a, 40), text(page, R.id.entrance_top_item_text1).getTextSize(), 0.01f);
		assertEquals(sp(a, 20), text(page, R.id.entrance_top_item_text2).getTextSize(), 0.01f);
	}

	/** Opens the colour picker, taps the entry and confirms ("确定"). */
	private static void pickEntry(Activity a, int entry) {
		a.findViewById(R.id.colour_layout_imageSelect).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.dialog_layout_gridview);
		// getView with a null convertView returns a fresh row rather than a child of the grid. The
		// tap goes through the listener that the adapter set on that row.
		grid.getAdapter().getView(entry, null, grid).findViewById(R.id.dialog_item_image).performClick();
		// In this dialog the negative button confirms and the positive button cancels, as the next
		// test relies on.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pickerColourIsSavedAndCancelBeforeAnyPickKeepsTheShadowBarWorking() {
		ActivityController<Head1Activity> c = Robolectric.buildActivity(Head1Activity.class).setup();
		Head1Activity a = c.get();
		TextView time = text(a.getWindow().getDecorView(), R.id.head1_layout_text1);

		// cancel ("取消") before any picker colour was ever saved, then move the shadow bar
		a.findViewById(R.id.colour_layout_imageSelect).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button cancels here, and the dialog is expected to close without any saved
		// picker colour.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// Switching to shadow mode and dragging to 4 must keep the text white, so a cancel made
		// before any pick leaves no invalid colour behind.
		a.findViewById(R.id.textcolor_elect_text2).performClick();
		drag(a.findViewById(R.id.head1_layout_textcolor_seekBar), 4);
		assertEquals(color(a, R.color.colour_itm_white), time.getCurrentTextColor());

		// pick entry 20 and confirm ("确定"): the plain-mode page shows it
		a.findViewById(R.id.textcolor_elect_text1).performClick();
		a.findViewById(R.id.colour_layout_imageSelect).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.dialog_layout_gridview);
		// with the saved choice's row not bound, a second tap still clears the first tap's check mark
		View first = grid.getAdapter().getView(1, null, grid);
		first.findViewById(R.id.dialog_item_image).performClick();
		View second = grid.getAdapter().getView(2, null, grid);
		second.findViewById(R.id.dialog_item_image).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.dialog_item_image1).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.dialog_item_image1).getVisibility());
		// Entry 20 is chosen last and confirmed. The time text must show TextColorDialog.color[20]
		// both on this screen and later on the lock-screen page.
		grid.getAdapter().getView(20, null, grid).findViewById(R.id.dialog_item_image).performClick();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(color(a, TextColorDialog.color[20]), time.getCurrentTextColor());
		addAndLeave(c);
		assertEquals(color(a, TextColorDialog.color[20]), text(page(a, 0), R.id.entrance_top_item_text1).getCurrentTextColor());
	}

	@Test
	public void gradientAfterShadowDropsItAndTheFirstPickerEntryShowsOnThePage() {
		ActivityController<Head1Activity> c = Robolectric.buildActivity(Head1Activity.class).setup();
		Head1Activity a = c.get();
		TextView time = text(a.getWindow().getDecorView(), R.id.head1_layout_text1);
		// shadow on, the gradient swatch, shadow off: the gradient has no shadow left
		a.findViewById(R.id.textcolor_elect_text2).performClick();
		a.findViewById(R.id.colour_layout_image13).performClick();
		a.findViewById(R.id.textcolor_elect_text1).performClick();
		// Back in plain mode the shadow radius must be exactly 0, so the gradient swatch chosen in
		// shadow mode keeps no shadow.
		assertEquals(0f, shadowOf(time.getPaint()).getShadowRadius(), 0f);

		// Picker entry 0 is a valid choice of its own. The page must show color[0] and not treat
		// index 0 as no pick.
		pickEntry(a, 0);
		addAndLeave(c);
		assertEquals(color(a, TextColorDialog.color[0]), text(page(a, 0), R.id.entrance_top_item_text1).getCurrentTextColor());
	}

	@Test
	public void head2PartsKeepTheirOwnColours() {
		Head2Activity a = Robolectric.buildActivity(Head2Activity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// a glow radius set on the first text leaves the bar's text alone when the bar is chosen
		TextView bar = text(root, R.id.headtext_elect_layout_lineText1);
		int barText = bar.getCurrentTextColor();
		a.findViewById(R.id.textcolor_elect_text2).performClick();
		drag(a.findViewById(R.id.head2_layout_textcolor_seekBar), 2);
		// Choosing the bar must leave its text colour as it was before the glow drag.
		bar.performClick();
		assertEquals(barText, bar.getCurrentTextColor());

		// each number keeps its own picker entry when chosen again
		TextView level = text(root, R.id.headtext_elect_layout_numtext1);
		// numtext1 gets entry 20 and numtext2 gets entry 30. When numtext1 is chosen again in
		// plain mode it must still show entry 20, not the last pick.
		level.performClick();
		pickEntry(a, 20);
		root.findViewById(R.id.headtext_elect_layout_numtext2).performClick();
		pickEntry(a, 30);
		level.performClick();
		a.findViewById(R.id.textcolor_elect_text1).performClick();
		assertEquals(color(a, TextColorDialog.color[20]), level.getCurrentTextColor());
	}

	@Test
	public void clocksMadeInCodeShowHoursAndMinutesAndABatteryClockDetachesAgain() {
		// A bare Activity hosts the clocks, so only ClockTime's own code sets their text.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout host = new FrameLayout(a);
		a.setContentView(host);
		ClockTime clock = new ClockTime(a);
		host.addView(clock);
		host.addView(new ClockTime(a, null, 0));
		// Both constructors are expected to show the current time in the 12-hour "hh:mm" format.
		String now = new SimpleDateFormat("hh:mm").format(new Date(System.currentTimeMillis()));
		assertEquals(now, clock.getText().toString());
		assertEquals(now, ((TextView) host.getChildAt(1)).getText().toString());

		// Attaching and detaching with type 3 and then type 0 must complete without throwing;
		// nothing else is asserted.
		ClockTime battery = new ClockTime(a);
		battery.setType(3);
		host.addView(battery);
		host.removeView(battery);
		battery.setType(0);
		host.addView(battery);
		host.removeView(battery);
	}
}
