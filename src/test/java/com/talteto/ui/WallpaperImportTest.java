/*
 * Robolectric tests drive the photo import from end to end. MediaStoreImages, registered under the
 * authority "media", plays the device image table, and photo() writes real JPEG files plus
 * matching rows into it for the import screens to query. Results are read back through the app's
 * own AppDBManager queries, the cache folders named by Constant, started intents and toasts.
 * child() runs the main looper before it reads a grid or list cell. Static state is shared between
 * tests, so each test that needs photos calls mediaStore() before photo().
 */
package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.db.AppDBManager;
import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.RegionDecoder;
import com.talteto.util.YueScreenLocker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Photos from the phone become wallpapers: folders, multi-select, the face scan, photo choice. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperImportTest {

	/** The phone's media store: one table of images, queried with the caller's own SQL. */
	public static class MediaStoreImages extends ContentProvider {
		/**
		 * The database is in memory (create(null)), so each provider instance starts with an empty
		 * images table.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data text, bucket_id integer,"
					+ " bucket_display_name text, width integer, height integer, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The caller's projection, selection and sort go straight to SQLite and the URI is
			// ignored, so any media URI reads this one table.
			return db.query("images", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The URI passed in is returned as given, and the row id from insert is dropped.
			db.insert("images", null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A media store that answers no cursor. */
	public static class NoCursor extends MediaStoreImages {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A null cursor lets noCursorListsNoFolders check that the folder screen copes with a
			// failed query and shows an empty list.
			return null;
		}
	}

	/**
	 * mediaStore() sets this field and photo() inserts through it, so photo() before mediaStore()
	 * in a test would fail on null.
	 */
	private static MediaStoreImages media;

	/**
	 * The method writes a black 1200x1600 JPEG to dir/name and a row with the same size, path and
	 * modification time, then returns the absolute path. The bucket value becomes the folder id
	 * that the pick intent later carries, for example 1L for the Camera folder.
	 */
	private static String photo(File dir, String name, long bucket, String bucketName) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ContentValues v = new ContentValues();
		v.put("_data", f.getAbsolutePath());
		v.put("bucket_id", bucket);
		v.put("bucket_display_name", bucketName);
		v.put("width", 1200);
		v.put("height", 1600);
		v.put("date_added", f.lastModified());
		media.insert(null, v);
		return f.getAbsolutePath();
	}

	private static void mediaStore() {
		media = Robolectric.setupContentProvider(MediaStoreImages.class, "media");
	}

	/**
	 * The theme table is counted through getThemeAllData and any other table through
	 * getWallPaperData. A fresh manager is opened each time, so the count sees what the activities
	 * wrote.
	 */
	private static int rows(String dbName, String table) {
		AppDBManager db = new AppDBManager(RuntimeEnvironment.getApplication(), dbName, table);
		Cursor c = table.equals("wallpapertheme") ? db.getThemeAllData() : db.getWallPaperData();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static View child(android.widget.AbsListView list, int position) {
		// The looper must idle first, because list and grid views create their children only when
		// the posted layout runs, and getChildAt would give null before that.
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position);
	}

	@Test
	public void firstInstallOverlayAndCellZeroOpenTheFolders() {
		// EntranceActivity reads this static flag while building its screen, and true makes it
		// show the first-install overlay.
		YueScreenLocker.isFistInstaill = true;
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		View overlay = entrance.findViewById(R.id.entrance_layout_fistInstallbackRel);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		entrance.findViewById(R.id.entrance_layout_fistInstallBtn).performClick();
		assertTrue(EntranceActivity.isFistSelectPicture);
		assertEquals(ImageDirectoryListActivity.class.getName(),
				shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
		// The flag is static, so it is reset here to keep it from leaking into the PictureActivity
		// steps and later tests.
		EntranceActivity.isFistSelectPicture = false;

		// The page is built on its own, outside the group, and its first two grid cells are fixed
		// entries that come before any wallpaper.
		PictureActivity page = Robolectric.buildActivity(PictureActivity.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.picture_layout_gridview);
		child(grid, 0).performClick();
		assertEquals(ImageDirectoryListActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		child(grid, 1).performClick();
		assertEquals(WeiXinNetWorkActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCursorListsNoFolders() {
		// The provider instance is not kept, and the media field is left as it was, because
		// nothing is inserted here.
		Robolectric.setupContentProvider(NoCursor.class, "media");
		ImageDirectoryListActivity folders = Robolectric.buildActivity(ImageDirectoryListActivity.class).setup().get();
		assertEquals(0, ((ListView) folders.findViewById(R.id.imgdirlst_listview)).getCount());
	}

	@Test
	public void pickedPhotosBecomeWallpapersAndLockBackgrounds() throws Exception {
		mediaStore();
		// Two photos share bucket 1, and a third sits under Android/data, so the folder list
		// should show one folder with a count of 2.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		photo(camera, "a.jpg", 1, "Camera");
		photo(camera, "b.jpg", 1, "Camera");
		photo(new File(Environment.getExternalStorageDirectory(), "Android/data/x/cache"), "c.jpg", 2, "cache");
		// The flag is set as the first-install path leaves it, and the selector must clear it once
		// the import is done, as asserted below.
		EntranceActivity.isFistSelectPicture = true;

		ImageDirectoryListActivity folders = Robolectric.buildActivity(ImageDirectoryListActivity.class).setup().get();
		ListView list = (ListView) folders.findViewById(R.id.imgdirlst_listview);
		assertEquals(1, list.getCount()); // app caches under Android/data are left out
		View row = child(list, 0);
		assertEquals("2张", ((TextView) row.findViewById(R.id.imgdirlst_itm_count)).getText().toString());
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		Intent pick = shadowOf(folders).getNextStartedActivity();
		// The folder's bucket_id travels as the "id" extra, so the selector started with this
		// intent lists a.jpg and b.jpg.
		assertEquals(1L, pick.getLongExtra("id", -1));

		ImageMultiSelectorActivity selector = Robolectric.buildActivity(ImageMultiSelectorActivity.class, pick).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.imgmltslt_gridview);
		child(grid, 0).performClick();
		child(grid, 1).performClick();
		// The title's right button confirms the pick. The import finishes asynchronously, so the
		// loop sleeps and idles the looper up to 200 times (about 10 s) until the selector is
		// finishing.
		selector.findViewById(R.id.title_layout_rightRel).performClick();
		for (int i = 0; i < 200 && !selector.isFinishing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(selector.isFinishing());
		Intent back = shadowOf(selector).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
		assertFalse(EntranceActivity.isFistSelectPicture);
		// Each picked photo gives one wallpaper row, one theme row and one file in each of the two
		// cache folders, hence 2 everywhere.
		assertEquals(2, rows("wallpage.db", "wallpaper"));
		AppDBManager db = new AppDBManager(selector, "wallpage.db", "wallpaper");
		Cursor photos = db.getPhotoWallPaperData(true); // both are flagged as the user's photos
		assertEquals(2, photos.getCount());
		photos.close();
		db.close();
		assertEquals(2, rows("wallpagetheme.db", "wallpapertheme"));
		assertEquals(2, new File(Constant.cacheDown).list().length);
		assertEquals(2, new File(Constant.cacheDownSmall).list().length);
	}

	@Test
	public void faceScanRunsThroughTheStandInAndFindsNothing() throws Exception {
		mediaStore();
		photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "face.jpg", 3, "DCIM");
		// The static is cleared so that the scan builds a new RegionDecoder, which the polling
		// loop below picks up once it is set.
		ReflectionHelpers.setStaticField(RegionDecoder.class, "mRegionDecoder", null);

		// Opening the picture page starts the face scan over the one DCIM photo.
		Robolectric.buildActivity(PictureActivity.class).setup();
		RegionDecoder decoder = null;
		for (int i = 0; i < 200 && decoder == null; i++) {
			Thread.sleep(50);
			decoder = ReflectionHelpers.getStaticField(RegionDecoder.class, "mRegionDecoder");
		}
		// The test waits up to 10 s for the decoder's save thread to end, then idles the main
		// looper so the toast it posted is shown.
		HandlerThread saver = ReflectionHelpers.getField(decoder, "mSaveThread");
		saver.join(10000);
		ShadowLooper.idleMainLooper();
		assertEquals("按下电源键体验", ShadowToast.getTextOfLatestToast());
		// No face was found, so no wallpaper row was written.
		assertEquals(0, rows("wallpage.db", "wallpaper"));
	}

	@Test
	public void photoChoiceKeepsOnlyTickedCrops() {
		// One crop is saved as the user's photo and as a wallpaper with flag true, which the
		// selection page shows as ticked.
		ConUtil.savePhotoWallPageDB(RuntimeEnvironment.getApplication(), "crop1");
		ConUtil.saveWallPageDB(RuntimeEnvironment.getApplication(), "crop1", true);
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.photoselect_layout_gridview);
		View cell = child(grid, 0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.photoselect_item_imageTab).getVisibility());
		// Clicking a ticked cell deletes its wallpaper row, and a second click on the same cell
		// adds the row back.
		cell.performClick();
		assertEquals(0, rows("wallpage.db", "wallpaper"));
		child(grid, 0).performClick();
		assertEquals(1, rows("wallpage.db", "wallpaper"));
	}
}
