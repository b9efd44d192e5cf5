/*
 * Robolectric tests walk through choosing how pattern cells look, from the entrance screen's
 * pattern area to the files the cell editor writes. SudokuActivity fills its GridView after a list
 * request on another thread, so the grid helper pumps the main looper until an adapter appears.
 * With the network off, the cells come from built-in entries plus any cached list file. Clicking a
 * cell starts CustomTextActiviy, CustomImageActiviy or NetWorkPatternActivity, or opens the
 * slide-unlock dialog. The image and text tests feed each captured intent into ImageEditActivity
 * and then decode the bitmaps it saved at the Constant paths. State carried between steps is the
 * ConfigManager flags, those files and the "restart" broadcasts that setUp collects into actions.
 */
package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.talteto.R;
import com.talteto.util.ConfigManager;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the pattern look: entrance to the grid, the grid's cells, slide unlock, custom image and
 * text cells through the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternChoiceTest {

	/**
	 * Application context shared by all steps of a test; it owns the cache dir and the local
	 * broadcast manager.
	 */
	private Context context;
	/**
	 * Actions of the "restart" broadcasts received so far, in arrival order; tests check that it
	 * is empty or count its entries to see whether a restart was asked for.
	 */
	private final List<String> actions = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Offline: the grid's list request fails at once instead of reaching any server.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Only "restart" is listened for, so other local broadcasts never show up in actions.
		IntentFilter filter = new IntentFilter("restart");
		// Registered on the application's LocalBroadcastManager, so only in-process sends through
		// that manager are seen; asynchronous sends arrive when the main looper runs, which is why
		// tests idle it before reading actions.
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
	}

	/** Runs main-looper work until the grid has an adapter (the list request runs on a thread). */
	private GridView grid(SudokuActivity activity) throws InterruptedException {
		// The adapter appears only after the list request thread posts back, so it is absent right
		// after setup().
		GridView grid = (GridView) activity.findViewById(R.id.sudoku_layout_gridview);
		// At most 100 rounds of a 20 ms sleep and a looper idle, about two seconds; the sleep lets
		// the worker post its result and the idle runs it. The loop stops early once an adapter is
		// set.
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if no adapter appeared within the rounds above.
		assertNotNull(grid.getAdapter());
		return grid;
	}

	private String cellText(GridView grid, int position) {
		// Builds a fresh cell from the adapter with no recycled view, so the text is what the
		// adapter binds, not what an unlaid GridView child may hold.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.sodoku_item_text)).getText()
				.toString();
	}

	@Test
	public void entrancePatternAreaOpensGridWithFixedCells() throws Exception {
		// setup() runs the lifecycle through resume and makes the window visible, so the views
		// have sizes.
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		// a finger on the pattern sample: the sample takes no touch, its area opens the grid
		View area = entrance.findViewById(R.id.entrance_layout_linear_relbottom_rel);
		View sample = entrance.findViewById(R.id.entrance_lockpattern);
		// Guards that layout has run; with zero size the centre would be at the area's corner and
		// the tap could miss.
		assertTrue(sample.getWidth() > 0);
		// Centre from the sample's position in its parent, e.g. left 20 and width 100 give x 70.
		float x = sample.getLeft() + sample.getWidth() / 2f, y = sample.getTop() + sample.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart make a tap; the area gets it even though
		// it lands over the sample.
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the posted click so the started activity is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(entrance).getNextStartedActivity();
		assertEquals(SudokuActivity.class.getName(), next.getComponent().getClassName());

		// Built from the captured intent so SudokuActivity sees exactly what the entrance sent.
		SudokuActivity activity = Robolectric.buildActivity(SudokuActivity.class, next).setup().get();
		GridView grid = grid(activity);
		// Offline with no cache there are only the built-in cells: two custom cells first and
		// slide unlock last.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("自定义文字", cellText(grid, 0));
		assertEquals("自定义图片", cellText(grid, 1));
		assertEquals("全屏滑动解锁", cellText(grid, 2));

		// The cell view is detached, but performClick still runs the listener the adapter set on
		// it.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(CustomTextActiviy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(CustomImageActiviy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cachedFolderListShowsFoldersThatOpenTheirPatterns() throws Exception {
		// The file name must match the one SudokuActivity builds from the list URL, including the
		// "7" prefix, or the cache is not found.
		File cache = new File(Constant.cacheText, "7" + FileUtil.convertUrlToImageName(Constant.SUDOKULIST));
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		// One theme entry; its themeid, themeUrl and name are what the folder intent must carry
		// later.
		out.write(("{\"result\":true,\"version\":3,\"theme\":[{\"themeid\":\"101\",\"icon\":\"i\","
				+ "\"themeUrl\":\"http://127.0.0.1:7999/lockpatternicon/101/list.json\",\"name\":\"Fruits\",\"version\":1}]}")
				.getBytes("UTF-8"));
		out.close();

		SudokuActivity activity = Robolectric.buildActivity(SudokuActivity.class).setup().get();
		GridView grid = grid(activity);
		// The cached theme goes between the custom cells and slide unlock, giving four cells with
		// the theme at 2 and slide unlock moved to 3.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Fruits", cellText(grid, 2));
		assertEquals("全屏滑动解锁", cellText(grid, 3));

		grid.getAdapter().getView(2, null, grid).performClick();
		Intent folder = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetWorkPatternActivity.class.getName(), folder.getComponent().getClassName());
		// Each extra is taken from the cached JSON: themeid, then themeUrl, then name.
		assertEquals("101", folder.getStringExtra("sudokuidkey"));
		assertEquals("http://127.0.0.1:7999/lockpatternicon/101/list.json", folder.getStringExtra("sudokunetworkkey"));
		assertEquals("Fruits", folder.getStringExtra("sudokunetworknamekey"));
	}

	@Test
	public void slideUnlockCellTurnsPatternOffAndRestarts() throws Exception {
		// Starts with the pattern on, so that turning it off can be seen.
		ConfigManager.getInstance().saveBooleanValue("enablelockpattern", true);
		SudokuActivity activity = Robolectric.buildActivity(SudokuActivity.class).setup().get();
		GridView grid = grid(activity);

		// With no cached list, position 2 is the slide-unlock cell and opens a confirmation
		// dialog.
		grid.getAdapter().getView(2, null, grid).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button leaves the flag as it was and sends no restart.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ConfigManager.getInstance().getBooleanValueByKey("enablelockpattern"));
		assertTrue(actions.isEmpty());

		grid.getAdapter().getView(2, null, grid).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button clears the flag and sends exactly one "restart".
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ConfigManager.getInstance().getBooleanValueByKey("enablelockpattern"));
		assertEquals(1, actions.size());
	}

	/** Picker stand-in: answers the MediaStore DATA query with the picked file's path. */
	public static class PickProvider extends ContentProvider {
		/**
		 * Set by the test before the provider is created; read on every query.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query answers one row holding path, whatever the uri or selection; addRow
			// throws unless the projection has exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture whose left half is red and right half blue. */
	private static Bitmap halves() {
		// 200 by 200 filled blue, then the clip limits the red fill to columns 0 to 99, so x below
		// 100 is red and the rest blue.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		c.clipRect(0, 0, 100, 200);
		c.drawColor(Color.RED);
		return b;
	}

	@Test
	public void imageCellIsPickedEditedAndSavedCutToShape() throws Exception {
		File picked = new File(context.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		halves().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The provider will hand this path to CustomImageActiviy when it resolves the picked uri.
		PickProvider.path = picked.getAbsolutePath();
		// The authority here must match the one in the uri passed back at 218.
		Robolectric.buildContentProvider(PickProvider.class).create("com.talteto.test.pick");

		CustomImageActiviy custom = Robolectric.buildActivity(CustomImageActiviy.class).setup().get();
		// The bottom button before any cell image is saved only toasts and starts nothing.
		custom.findViewById(R.id.customimage_layout_bottom_btn).performClick();
		assertEquals("请完成图片设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(custom).getNextStartedActivity());

		custom.findViewById(R.id.customimage_layout_leftBtn).performClick();
		Intent pick = shadowOf(custom).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Plays the picker's answer: a content uri of the test provider, which the activity
		// resolves to the file path and passes on to the editor.
		shadowOf(custom).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.talteto.test.pick/1")));
		Intent edit = shadowOf(custom).getNextStartedActivity();
		assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isimageedit", false));

		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
		// The first shape (a circle) is chosen; its cell keeps the picture inside and is clear outside.
		editor.findViewById(R.id.imageedit_layout_bottom_rightBtn).performClick();
		// The editor's save for the left cell writes Constant.leftImage.
		Bitmap cell = BitmapFactory.decodeFile(Constant.leftImage);
		// Pixel (1,1) lies outside the circle, so it is fully transparent.
		assertEquals(0, Color.alpha(cell.getPixel(1, 1)));
		// A quarter across and halfway down lies inside the circle and in the red left half.
		assertEquals(Color.RED, cell.getPixel(cell.getWidth() / 4, cell.getHeight() / 2));

		// Right cell: square shape, turned by 90 degrees, so the red half is now on top.
		edit.putExtra("leftbutton", false);
		// The same intent with leftbutton false makes the editor save to Constant.rightImage
		// instead.
		editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
		editor.findViewById(R.id.shap_layout_image2).performClick();
		// The order is: pick the shape, turn the picture, then save.
		editor.findViewById(R.id.imageedit_layout_bottom_leftBtn).performClick();
		editor.findViewById(R.id.imageedit_layout_bottom_rightBtn).performClick();
		cell = BitmapFactory.decodeFile(Constant.rightImage);
		// A square covers its corners, so pixel (1,1) stays opaque.
		assertEquals(255, Color.alpha(cell.getPixel(1, 1)));
		// Middle column, a quarter down: after the turn this point is in the red half.
		assertEquals(Color.RED, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 4));

		// A fresh CustomImageActiviy loads the saved cells when it is created, so its left image
		// is now a bitmap.
		custom = Robolectric.buildActivity(CustomImageActiviy.class).setup().get();
		assertTrue(((ImageView) custom.findViewById(R.id.customimage_layout_leftImage)).getDrawable() instanceof BitmapDrawable);
		custom.findViewById(R.id.customimage_layout_bottom_btn).performClick();
		// With both cell files present, the bottom button starts SetPasswordActivity and passes
		// both paths.
		Intent set = shadowOf(custom).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(Constant.leftImage, set.getStringExtra("setpasswordiconkeyone"));
		assertEquals(Constant.rightImage, set.getStringExtra("setpasswordiconkeytwo"));
	}

	@Test
	public void textCellIsDrawnInChosenColourAndSaved() throws Exception {
		CustomTextActiviy custom = Robolectric.buildActivity(CustomTextActiviy.class).setup().get();
		// Empty left text: only a toast, nothing is started.
		custom.findViewById(R.id.customtext_layout_leftBtn).performClick();
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(custom).getNextStartedActivity());

		((EditText) custom.findViewById(R.id.customtext_layout_leftEdit)).setText("锁");
		custom.findViewById(R.id.customtext_layout_leftBtn).performClick();
		// A text cell goes to the same editor with isimageedit false and the text as an extra.
		Intent edit = shadowOf(custom).getNextStartedActivity();
		assertFalse(edit.getBooleanExtra("isimageedit", true));
		assertEquals("锁", edit.getStringExtra("text"));

		ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
		// The fourth colour swatch; 267 reads the same colour resource for the comparison.
		editor.findViewById(R.id.colour_layout_image4).performClick();
		editor.findViewById(R.id.imageedit_layout_bottom_rightBtn).performClick();
		Bitmap cell = BitmapFactory.decodeFile(Constant.leftText);
		int orange = context.getResources().getColor(R.color.colour_itm_4);
		boolean hasOrange = false;
		// Scans every pixel for an exact match; anti-aliased edges blend with clear, so only solid
		// glyph pixels can match.
		for (int x = 0; x < cell.getWidth(); x++) {
			for (int y = 0; y < cell.getHeight(); y++) {
				hasOrange |= cell.getPixel(x, y) == orange;
			}
		}
		assertTrue(hasOrange);
		// Text is drawn on a clear cell, so the corner stays transparent.
		assertEquals(0, Color.alpha(cell.getPixel(1, 1)));

		// With only the left cell done, the bottom button toasts instead of starting anything.
		custom.findViewById(R.id.customtext_layout_bottom_btn).performClick();
		assertEquals("请完成文字设置", ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.customtext_layout_rightEdit)).setText("开");
		custom.findViewById(R.id.customtext_layout_rightBtn).performClick();
		// The intent started by the right button goes straight into an editor, whose save writes
		// Constant.rightText.
		Robolectric.buildActivity(ImageEditActivity.class, shadowOf(custom).getNextStartedActivity()).setup().get()
				.findViewById(R.id.imageedit_layout_bottom_rightBtn).performClick();
		custom.findViewById(R.id.customtext_layout_bottom_btn).performClick();
		Intent set = shadowOf(custom).getNextStartedActivity();
		// Both text cell paths reach SetPasswordActivity under the same keys the image flow uses.
		assertEquals(Constant.leftText, set.getStringExtra("setpasswordiconkeyone"));
		assertEquals(Constant.rightText, set.getStringExtra("setpasswordiconkeytwo"));
	}

}
