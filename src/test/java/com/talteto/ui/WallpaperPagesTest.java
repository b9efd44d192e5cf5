package com.talteto.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Field;
import android.view.View;
import android.widget.GridView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.talteto.R;
import com.talteto.view.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WallpaperGroupShadows.RealParent.class, WallpaperGroupShadows.RealCurrent.class})
public class WallpaperPagesTest {

	/**
	 * Robolectric's ActivityThread has no system context, which LocalActivityManager reaches through
	 * the sandbox-activity check; switch that check's flag off.
	 */
	@Before
	public void localActivities() throws Exception {
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) f.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		f.set(null, flags);
	}

	@Test
	public void entranceOpensGroupWithBothPages() {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		entrance.findViewById(R.id.entrance_layout_backRel).performClick();
		Intent next = shadowOf(entrance).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());

		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		ScrollLayout scroll = (ScrollLayout) group.findViewById(R.id.main_scrolllayout);
		assertEquals(2, scroll.getChildCount());
		assertTrue(group.getCurrentActivity() instanceof PictureActivity);

		group.findViewById(R.id.main_layout_themeBtn).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("scrollX cur=" + group.getCurrentActivity() + " act1=" + group.getLocalActivityManager().getActivity("1"));
		assertTrue(group.getCurrentActivity() instanceof ThemeActivity);
		System.out.println("scrollX=" + scroll.getScrollX() + " w=" + scroll.getWidth());
	}
}
