/*
 * Robolectric tests walk the app's network screens end to end against a content server started on
 * port 7999 before each test and stopped after it. Each test builds an activity, waits for its
 * list or grid to fill from the server, clicks an item and follows the started intent into the
 * next screen. The static helpers share one pattern: HTTP runs on real threads and results reach
 * views through main-looper callbacks, so waitFor sleeps and idles the looper until a condition
 * holds. Tests also check files in cache directories, database rows, shared preferences and static
 * version fields.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.SudokuAdapter;
import com.talteto.data.bean.NetWorkPatternBean;
import com.talteto.data.bean.SudokuBean;
import com.talteto.db.AppDBManager;
import com.talteto.http.HttpRequest;
import com.talteto.http.HttpURLClient;
import com.talteto.http.IHttpResponse;
import com.talteto.server.ContentServer;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;
import com.talteto.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The network wallpaper screens against the local content server (stubs/server) on 127.0.0.1:7999.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkScreensTest {

	@Before
	public void setUp() throws Exception {
		// The server must be up before any activity is built, because the screens start their
		// requests during setup; every URL in these tests points at this port.
		ContentServer.start(7999);
		// Empties Constant.cacheText so that nothing written by an earlier test carries over into
		// this one.
		delete(new File(Constant.cacheText));
	}

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	/**
	 * Deletes depth-first: children go before their parent, because File.delete fails on a
	 * directory that is not empty. A missing path gives null from listFiles and false from delete,
	 * so nothing throws.
	 */
	static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds (HTTP runs on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of 20 ms, about six seconds of sleeping. The sleep gives worker
		// threads time to post results, and idle runs whatever they posted to the main looper.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a timeout fails the test instead of falling through
		// silently.
		assertTrue(condition.call());
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each started activity can be
	 * followed only once. If nothing was started the intent is null and getComponent throws. The
	 * next activity is built from that same intent so its extras arrive.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static AbsListView filledList(final Activity a, final int id, final int count) throws Exception {
		final AbsListView list = (AbsListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly. A child count above zero means rows have been laid
				// out, so callers can use getChildAt.
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
			}
		});
		return list;
	}

	@Test
	public void siftGridToDetailsDownloadSetsLockBackground() throws Exception {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		final ImageView back = (ImageView) entrance.findViewById(R.id.entrance_layout_backimage);
		final ArrayList<String> broadcasts = new ArrayList<String>();
		// Registered before the click so that every broadcast from the download is counted; the
		// test later expects exactly one.
		LocalBroadcastManager.getInstance(entrance).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("background_changed"));
		entrance.findViewById(R.id.entrance_recommend_rel).performClick();
		NetWorkActivity network = follow(entrance, NetWorkActivity.class);

		AbsListView grid = filledList(network, R.id.nsift_fragment_gridview, 6);
		// Child 1 is the second item in the recommend grid, which the later assertions tie to
		// r2.png.
		grid.getChildAt(1).findViewById(R.id.nsift_item_image).performClick();
		PictureDetailsActivity details = follow(network, PictureDetailsActivity.class);
		assertEquals("精选", ((TextView) details.findViewById(R.id.title_layout_text)).getText().toString());

		final Button down = (Button) details.findViewById(R.id.picture_layout_downLoadBtn);
		down.performClick();
		// The download finishes off the main thread, and the button text changes only once it is
		// done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已下载".equals(down.getText().toString());
			}
		});
		// The file name is derived from the same URL as the clicked item, and the file in
		// Constant.cacheDown must be non-empty.
		String name = FileUtil.convertUrlToImageName("http://127.0.0.1:7999/wp/recommend/r2.png");
		assertTrue(new File(Constant.cacheDown, name).length() > 0);
		// what the lock screen shows: the theme wallpapers' files, told by "background_changed"
		assertTrue(FileUtil.getWallPageFileName(details).contains(name));
		assertEquals(1, broadcasts.size());
		// The entrance activity is still alive, so its background image picks up the change only
		// after the broadcast has been handled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return back.getDrawable() != null;
			}
		});

		// the local wallpaper grid shows the downloaded picture's network thumbnail (90x160)
		PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
		// The downloaded picture is the third entry, index 2; a height of 160 shows that the
		// network thumbnail was loaded.
		AbsListView grid2 = filledList(pictures, R.id.picture_layout_gridview, 3);
		final ImageView thumb = (ImageView) grid2.getChildAt(2).findViewById(R.id.picture_item_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == 160;
			}
		});
	}

	@Test
	public void detailsOfADownloadedPictureOpen() throws Exception {
		// the record that the download button leaves for r2
		AppDBManager db = new AppDBManager(RuntimeEnvironment.getApplication(), "wallpage.db", "wallpaper");
		// Seeding this row before the screen opens lets the test check the downloaded state
		// without clicking download.
		db.addWallPageItem("recommend-r2", "http://127.0.0.1:7999/wp/recommend/r2.png", "http://127.0.0.1:7999/wp/recommend/r2.png", false);
		db.close();
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		filledList(network, R.id.nsift_fragment_gridview, 6).getChildAt(1).findViewById(R.id.nsift_item_image).performClick();
		PictureDetailsActivity details = follow(network, PictureDetailsActivity.class);
		// The button already shows the downloaded text when the details screen opens, with no
		// click needed.
		assertEquals("已下载", ((Button) details.findViewById(R.id.picture_layout_downLoadBtn)).getText().toString());
	}

	@Test
	public void categoriesToDetails() throws Exception {
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		// Switches NetWorkActivity from the recommend grid to the category list.
		network.findViewById(R.id.network_layout_shortText).performClick();
		AbsListView list = filledList(network, R.id.nsort_fragment_list, 2);
		View row = list.getChildAt(0);
		assertEquals("城市", ((TextView) row.findViewById(R.id.nsort_item_nameText)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.nsort_item_numberText)).getText().toString());
		row.performClick();
		NSortDetailsActivity sort = follow(network, NSortDetailsActivity.class);

		AbsListView grid = filledList(sort, R.id.nsortdetails_layout_gridview, 3);
		grid.getChildAt(2).findViewById(R.id.nsift_item_image).performClick();
		// Read directly instead of through follow, because only the extras are checked: the
		// position matches the clicked index 2, and the name carries the category title.
		Intent intent = shadowOf(sort).getNextStartedActivity();
		assertEquals(PictureDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(Constant.PICTUREDETAILS_POSITION, -1));
		assertEquals("城市", intent.getStringExtra(Constant.PICTUREDETAILS_NAME));
	}

	@Test
	public void missingCategoryShowsErrorPanelAndRetries() throws Exception {
		// The list URL comes in as an extra instead of from a category click, and the server has
		// no category at this path.
		Intent intent = new Intent().putExtra(Constant.WNSORTFRAGMENT_URL, "http://127.0.0.1:7999/list_category/none");
		final NSortDetailsActivity sort = Robolectric.buildActivity(NSortDetailsActivity.class,
				intent.setClassName("com.talteto", NSortDetailsActivity.class.getName())).setup().get();
		final View error = sort.findViewById(R.id.nsortdetails_layout_rel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		sort.findViewById(R.id.error_layout_rel_btn).performClick();
		// The retry click hides the panel at once, before its request runs; the panel reappears
		// when the retry fails in turn.
		assertEquals(View.GONE, error.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void droppedServerShowsErrorPanel() throws Exception {
		// Stopped before the activity is built, so the very first request fails.
		ContentServer.stop();
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		final View error = network.findViewById(R.id.nsift_fragment_rel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		// The error panel is shown inside the layout, and the grid view stays in the hierarchy.
		assertNotNull(network.findViewById(R.id.nsift_fragment_gridview));
	}

	@Test
	public void failedRequestFailsAgainWhenSentAgain() throws Exception {
		// One state byte is recorded per onResponseBody call, so the list length counts completed
		// attempts.
		final ArrayList<Byte> states = new ArrayList<Byte>();
		IHttpResponse handler = new IHttpResponse() {
			public boolean onResponseHeader(HttpRequest r, byte s) { return true; }
			public void onResponseBodyPart(HttpRequest r, int n, byte[] d, byte s) {}
			public boolean onResponseBody(HttpRequest r, byte s) { states.add(s); return true; }
			public void onError(HttpRequest r) {}
		};
		// A single request object is registered twice, so the test shows that a request which has
		// failed can be sent again.
		HttpRequest req = new HttpRequest("http://127.0.0.1:7999/none", handler, HttpURLClient.HTTP_GET, HttpRequest.CONNTYPE_PURE_HTTP);
		HttpURLClient client = new HttpURLClient(1, 5);
		// Waiting for size 1 and then 2 keeps the two attempts in order; a second registration
		// that was dropped, or that gave no result, would time out in waitFor.
		for (final int sent : new int[] { 1, 2 }) {
			client.registerRequest(req, false, false);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return states.size() == sent;
				}
			});
		}
		assertEquals(Arrays.asList(IHttpResponse.RESPONSE_STATE_FAILED, IHttpResponse.RESPONSE_STATE_FAILED), states);
	}

	@Test
	public void weChatAlbumList() throws Exception {
		PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
		// In the local picture grid, index 1 opens the WeChat album list.
		filledList(pictures, R.id.picture_layout_gridview, 2).getChildAt(1).performClick();
		WeiXinNetWorkActivity weixin = follow(pictures, WeiXinNetWorkActivity.class);
		AbsListView list = filledList(weixin, R.id.weixinnetwork_layout_list, 2);
		View row = list.getChildAt(0);
		assertEquals("第12期", ((TextView) row.findViewById(R.id.weixinnetwork_item_text)).getText().toString());
		// performItemClick goes through the list's item-click listener rather than a click on the
		// row view.
		list.performItemClick(row, 0, 0);
		Intent page = shadowOf(weixin).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The issue page URL comes from the server's list data and is opened with ACTION_VIEW.
		assertEquals(Uri.parse("http://127.0.0.1:7999/wechat/week12.html"), page.getData());
	}

	@Test
	public void patternFoldersToCellsToNetworkPatternSet() throws Exception {
		// The controller is kept so the folder screen can be paused and resumed at the end.
		ActivityController<SudokuActivity> controller = Robolectric.buildActivity(SudokuActivity.class).setup();
		SudokuActivity sudoku = controller.get();
		AbsListView grid = filledList(sudoku, R.id.sudoku_layout_gridview, 5);
		View folder = grid.getChildAt(2);
		assertEquals("水果", ((TextView) folder.findViewById(R.id.sodoku_item_text)).getText().toString());
		// The folder shows its new mark before it has been opened.
		assertEquals(View.VISIBLE, folder.findViewById(R.id.sodoku_item_newTabImage).getVisibility());
		folder.performClick();
		NetWorkPatternActivity patterns = follow(sudoku, NetWorkPatternActivity.class);
		AbsListView cells = filledList(patterns, R.id.networkpattern_layout_gridview, 6);
		// the cell list's version is its own, the folder list's stays
		assertEquals(13, NetWorkPatternBean.version);
		assertEquals(20, SudokuBean.version);

		// Clicking the first cell stores six icons under key "101", both in the static
		// SudokuAdapter.iconMap and in the sudokuicon database, before SetPasswordActivity starts.
		cells.getChildAt(0).findViewById(R.id.networkpattern_item_image).performClick();
		assertEquals(6, SudokuAdapter.iconMap.get("101").size());
		AppDBManager db = new AppDBManager(patterns, "sudokuicon.db", "sudokuicon");
		Cursor cursor = db.getSudouIconItem("101");
		assertEquals(6, cursor.getCount());
		cursor.close();
		db.close();
		Intent set = shadowOf(patterns).getNextStartedActivity();
		// The flag tells SetPasswordActivity that the pattern came from the network.
		assertTrue(set.getBooleanExtra(Constant.ISNETWORKSETPASSWORD, false));
		final SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
		// Only after the layout becomes visible are both icon files named in the intent extras
		// required to exist, non-empty, in Constant.cacheSudoku.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return password.findViewById(R.id.setpassword_layout_linear).getVisibility() == View.VISIBLE;
			}
		});
		for (String url : new String[] { set.getStringExtra(Constant.SETPASSWORDICONKEYONE), set.getStringExtra(Constant.SETPASSWORDICONKEYTWO) }) {
			assertTrue(new File(Constant.cacheSudoku, FileUtil.convertUrlToImageName(url)).length() > 0);
		}

		// back on the folders: the "new" mark is gone and the six-icon preview shows
		controller.pause().resume();
		// Pausing and resuming runs the folder screen's resume path, and 500 ms of main-looper
		// idling lets the work it posts complete.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// The child is looked up again because the grid may have rebound its rows after the
		// refresh.
		final View again = grid.getChildAt(2);
		assertEquals(View.GONE, again.findViewById(R.id.sodoku_item_newTabImage).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.sodoku_item_SodokuLinear).getVisibility());
	}

	@Test
	public void appListCountAndAppRecoRows() throws Exception {
		// MainActivityGroup's LocalActivityManager cannot start activities under Robolectric (SDK 35),
		// so the theme page is created on its own: its request starts in onCreate
		final ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).create().get();
		final TextView number = (TextView) theme.findViewById(R.id.teme_layout_numberText);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(number.getText().toString());
			}
		});
		SharedUtil sp = new SharedUtil(theme);
		// The theme request stores the recommendation list, which includes the demo apk URL, and
		// version 1 in shared preferences.
		assertTrue(sp.getStringValueByKey(Constant.KEY_RECOMMENDLIST).contains("http://127.0.0.1:7999/app/demo.apk"));
		assertEquals(1, sp.getIntValueByKey(Constant.KEY_RECOMMENDVERSION).intValue());

		theme.findViewById(R.id.teme_layout_numberRel).performClick();
		Intent intent = shadowOf(theme).getNextStartedActivity();
		assertEquals(AppRecoActivity.class.getName(), intent.getComponent().getClassName());
		AppRecoActivity reco = Robolectric.buildActivity(AppRecoActivity.class, intent).setup().get();
		// The single row agrees with the count "1" shown on the theme page.
		AbsListView list = filledList(reco, R.id.appreco_layout_list, 1);
		assertEquals("Demo Locker", ((TextView) list.getChildAt(0).findViewById(R.id.appreco_item_nameText)).getText().toString());
	}
}
