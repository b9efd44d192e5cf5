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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.server.ContentServer;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The network wallpaper screens against the local content server (stubs/server) on 127.0.0.1:7999.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkScreensTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start(7999);
		delete(new File(Constant.cacheText));
	}

	@After
	public void tearDown() {
		ContentServer.stop();
	}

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
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static AbsListView filledList(final Activity a, final int id, final int count) throws Exception {
		final AbsListView list = (AbsListView) a.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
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
		LocalBroadcastManager.getInstance(entrance).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("background_changed"));
		entrance.findViewById(R.id.entrance_recommend_rel).performClick();
		NetWorkActivity network = follow(entrance, NetWorkActivity.class);

		AbsListView grid = filledList(network, R.id.nsift_fragment_gridview, 6);
		grid.getChildAt(1).findViewById(R.id.nsift_item_image).performClick();
		PictureDetailsActivity details = follow(network, PictureDetailsActivity.class);
		assertEquals("精选", ((TextView) details.findViewById(R.id.title_layout_text)).getText().toString());

		final Button down = (Button) details.findViewById(R.id.picture_layout_downLoadBtn);
		down.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已下载".equals(down.getText().toString());
			}
		});
		String name = FileUtil.convertUrlToImageName("http://127.0.0.1:7999/wp/recommend/r2.png");
		assertTrue(new File(Constant.cacheDown, name).length() > 0);
		// what the lock screen shows: the theme wallpapers' files, told by "background_changed"
		assertTrue(FileUtil.getWallPageFileName(details).contains(name));
		assertEquals(1, broadcasts.size());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return back.getDrawable() != null;
			}
		});
	}

	@Test
	public void categoriesToDetails() throws Exception {
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		network.findViewById(R.id.network_layout_shortText).performClick();
		AbsListView list = filledList(network, R.id.nsort_fragment_list, 2);
		View row = list.getChildAt(0);
		assertEquals("城市", ((TextView) row.findViewById(R.id.nsort_item_nameText)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.nsort_item_numberText)).getText().toString());
		row.performClick();
		NSortDetailsActivity sort = follow(network, NSortDetailsActivity.class);

		AbsListView grid = filledList(sort, R.id.nsortdetails_layout_gridview, 3);
		grid.getChildAt(2).findViewById(R.id.nsift_item_image).performClick();
		Intent intent = shadowOf(sort).getNextStartedActivity();
		assertEquals(PictureDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra(Constant.PICTUREDETAILS_POSITION, -1));
		assertEquals("城市", intent.getStringExtra(Constant.PICTUREDETAILS_NAME));
	}

	@Test
	public void missingCategoryShowsErrorPanelAndRetries() throws Exception {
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
		assertEquals(View.GONE, error.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void droppedServerShowsErrorPanel() throws Exception {
		ContentServer.stop();
		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		final View error = network.findViewById(R.id.nsift_fragment_rel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE;
			}
		});
		assertNotNull(network.findViewById(R.id.nsift_fragment_gridview));
	}
}
