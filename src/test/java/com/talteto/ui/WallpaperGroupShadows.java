/*
 * Two Robolectric shadows, listed in WallpaperPagesTest's @Config, replace test-set fields with
 * the framework's own state. Activity.getParent() reads the real mParent field.
 * ActivityGroup.getCurrentActivity() asks the group's LocalActivityManager. With both in place, a
 * page embedded in MainActivityGroup finds its host and the group finds its shown page.
 */
package com.talteto.ui;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows answer getParent() and ActivityGroup.getCurrentActivity() from fields
 * that only a test sets; these give the framework's answers, so embedded pages behave as on a phone.
 */
public class WallpaperGroupShadows {

	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// This is null for a top-level activity and holds the group for a page that
			// LocalActivityManager started inside it.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealCurrent extends ShadowActivityGroup {
		@RealObject
		ActivityGroup real;

		@Implementation
		protected Activity getCurrentActivity() {
			// The answer is the activity the manager last switched to, so it follows button clicks
			// and swipes between pages.
			return real.getLocalActivityManager().getCurrentActivity();
		}

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}
}
