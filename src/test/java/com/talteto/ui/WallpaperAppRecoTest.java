/*
 * A Robolectric test of the recommended-apps screen. AppRecoActivity builds its rows from the JSON
 * stored under "recommendlist". A row's button starts DownloadService, which queues one
 * DownloadManager request for that row's package link. The completion broadcast with the request's
 * id brings the row's button back and starts an install intent. The title bar's right area opens
 * ConversationActivity.
 */
package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.service.DownloadService;
import com.talteto.util.SharedUtil;
import com.umeng.fb.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/** The recommended apps of the saved list, one downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAppRecoTest {

	/**
	 * Stored list with a version and two entries, each with a name, description, icon link and
	 * package link.
	 */
	private static final String LIST = "{\"version\":3,\"result\":["
			+ "{\"name\":\"App A\",\"desc\":\"a\",\"icon\":\"http://127.0.0.1:7999/a.png\",\"url\":\"http://127.0.0.1:7999/a.apk\"},"
			+ "{\"name\":\"App B\",\"desc\":\"b\",\"icon\":\"http://127.0.0.1:7999/b.png\",\"url\":\"http://127.0.0.1:7999/b.apk\"}]}";

	@Test
	public void savedListShowsAndADownloadCompletes() {
		Application app = RuntimeEnvironment.getApplication();
		new SharedUtil(app).saveStringValue("recommendlist", LIST);
		AppRecoActivity reco = Robolectric.buildActivity(AppRecoActivity.class).setup().get();
		ListView list = (ListView) reco.findViewById(R.id.appreco_layout_list);
		// The idle lets the list adapter bind its rows before the count and child lookups.
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("App B", ((TextView) row.findViewById(R.id.appreco_item_nameText)).getText().toString());

		// Tapping the second row's button starts DownloadService, and after an idle that row shows
		// its progress bar.
		row.findViewById(R.id.appreco_item_btn).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.appreco_item_progessBar).getVisibility());

		// Robolectric records a started service but does not run it, so the service is created and
		// given its start command here with startId 1.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		// Request ids come from the shadow download manager. Scanning up from 0 finds the single
		// request, and the count of 1 asserted above guarantees the loop ends.
		long id = 0;
		while (downloads.getRequest(id) == null) {
			id++;
		}
		assertEquals("http://127.0.0.1:7999/b.apk", shadowOf(downloads.getRequest(id)).getUri().toString());

		// The completion broadcast carries that id. After an idle the row's button is visible
		// again and an install intent with the package-archive MIME type has been started.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.appreco_item_btn).getVisibility());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		reco.findViewById(R.id.title_layout_rightRel).performClick();
		assertEquals(ConversationActivity.class.getName(),
				shadowOf(reco).getNextStartedActivity().getComponent().getClassName());
	}
}
