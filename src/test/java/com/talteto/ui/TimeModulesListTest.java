/*
 * Robolectric tests for HeadTextActivity, the list of time modules. The entrance opens it for a
 * result, and a RESULT_OK return makes the entrance rebuild its pager from the stored module list.
 * Tapping a tab toggles a module in that stored list, which CustomItemAdapter and
 * GetKeyValue.getShowTab both read. Head6 is opened for a result with request code 100, and its
 * add or cancel decides tab 6's state when the list resumes. The static tab flags are cleared
 * before each test because they are shared across activity instances.
 */
package com.talteto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talteto.R;
import com.talteto.adapter.CustomItemAdapter;
import com.talteto.util.Common;
import com.talteto.util.GetKeyValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The list of time elements: reached from the entrance pager, its tabs add and remove the pages
 * the lock screen shows, and Head6 keeps its own tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeModulesListTest {

	@Before
	public void clearTabFlags() {
		// static flags outlive an activity; every test starts as a fresh process would
		HeadTextActivity.isTabBtn1Visible = HeadTextActivity.isTabBtn2Visible = false;
		HeadTextActivity.isTabBtn3Visible = HeadTextActivity.isTabBtn4Visible = false;
		HeadTextActivity.isTabBtn5Visible = HeadTextActivity.isTabBtn6Visible = false;
	}

	/**
	 * Returns the resource id the background was created from. headtext_btn_p marks a selected tab
	 * and headtext_btn_n an unselected one in every assertion here.
	 */
	private static int backgroundRes(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void entranceTapOpensListAndPagerRefreshesOnReturn() {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		ViewPager pager = (ViewPager) entrance.findViewById(R.id.entrance_layout_viewPage);
		// With no stored modules the pager starts with zero pages.
		assertEquals(0, pager.getAdapter().getCount());

		// no module yet: the empty time area leads to the list
		entrance.findViewById(R.id.entrance_layout_linear_reltop_rel).performClick();
		ShadowActivity.IntentForResult started = shadowOf(entrance).getNextStartedActivityForResult();
		assertEquals(HeadTextActivity.class.getName(), started.intent.getComponent().getClassName());

		// first opening adds the default modules "0" and "1" and selects their tabs
		HeadTextActivity list = Robolectric.buildActivity(HeadTextActivity.class, started.intent).setup().get();
		assertEquals(R.drawable.headtext_btn_p, backgroundRes(list.findViewById(R.id.headtext_layout_1_btn)));
		assertEquals(R.drawable.headtext_btn_p, backgroundRes(list.findViewById(R.id.headtext_layout_2_btn)));
		assertEquals(R.drawable.headtext_btn_n, backgroundRes(list.findViewById(R.id.headtext_layout_3_btn)));
		// The title bar's left area finishes the list with RESULT_OK. Handing that result to the
		// entrance yields two pages, one for each default module.
		list.findViewById(R.id.title_layout_leftRel).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(entrance).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(2, pager.getAdapter().getCount());

		// a tap on a page opens the list again
		ShadowLooper.idleMainLooper();
		pager.getChildAt(0).performClick();
		started = shadowOf(entrance).getNextStartedActivityForResult();
		assertEquals(HeadTextActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void tabAddsAndRemovesTheLockScreenPage() {
		HeadTextActivity list = Robolectric.buildActivity(HeadTextActivity.class).setup().get();
		View tab3 = list.findViewById(R.id.headtext_layout_3_btn_rel);

		tab3.performClick();
		assertEquals(R.drawable.headtext_btn_p, backgroundRes(list.findViewById(R.id.headtext_layout_3_btn)));
		// The adapter's data equals the stored show list. Tab 3 adds module number 2, because
		// module numbers start at 0.
		CustomItemAdapter adapter = new CustomItemAdapter(list, -1);
		assertEquals(GetKeyValue.getShowTab(list), adapter.data);
		assertTrue(adapter.data.contains(2));
		// the count-up page shows the default label
		View page = (View) adapter.instantiateItem(new FrameLayout(list), adapter.data.indexOf(2));
		assertEquals("和你一起走过", ((TextView) page.findViewById(R.id.entrance_top_item_text1)).getText().toString());
		// "add" moves the lock screen's first page to the module just added
		assertEquals(2, Common.getLastTimeModle(list));

		// A second tap on the same tab removes the module and unselects the tab.
		tab3.performClick();
		assertEquals(R.drawable.headtext_btn_n, backgroundRes(list.findViewById(R.id.headtext_layout_3_btn)));
		assertFalse(new CustomItemAdapter(list, -1).data.contains(2));
	}

	@Test
	public void head6AddAndRemoveKeepTheBarcodeTab() {
		ActivityController<HeadTextActivity> controller = Robolectric.buildActivity(HeadTextActivity.class).setup();
		HeadTextActivity list = controller.get();
		// Opening Head6 must use request code 100. The list is paused as it would be behind the
		// new screen.
		list.findViewById(R.id.headtext_layout_linear6).performClick();
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Head6Activity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);
		controller.pause();

		Head6Activity head6 = Robolectric.buildActivity(Head6Activity.class, started.intent).setup().get();
		head6.findViewById(R.id.head_bottom_rightBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(head6).getResultCode());
		// Module 5 is already stored before the list resumes, so Head6 itself writes the addition.
		assertTrue(new CustomItemAdapter(list, -1).data.contains(5));
		// On resume the list redraws its tabs from the stored state: tab 6 selected and tab 4 not.
		controller.resume();
		assertEquals(R.drawable.headtext_btn_p, backgroundRes(list.findViewById(R.id.headtext_layout_6_btn)));
		assertEquals(R.drawable.headtext_btn_n, backgroundRes(list.findViewById(R.id.headtext_layout_4_btn)));
		// a detail screen's RESULT_OK closes the list as well
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());

		// A second round with a fresh list: Head6's left button finishes with RESULT_CANCELED, and
		// afterwards tab 6 is unselected and module 5 is gone from the stored list.
		controller = Robolectric.buildActivity(HeadTextActivity.class).setup();
		controller.pause();
		head6 = Robolectric.buildActivity(Head6Activity.class).setup().get();
		head6.findViewById(R.id.head_bottom_leftBtn).performClick();
		assertTrue(head6.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(head6).getResultCode());
		controller.resume();
		assertEquals(R.drawable.headtext_btn_n, backgroundRes(controller.get().findViewById(R.id.headtext_layout_6_btn)));
		assertFalse(new CustomItemAdapter(list, -1).data.contains(5));
	}
}
