/*
 * The static instance is cleared before super.onCreate(), so the singleton that the app sets up
 * there is tied to this test's Application.
 */
package com.talteto.util;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application for the tests (robolectric.properties): Robolectric makes a new Application
 * for each test, so the ConfigManager singleton is made anew for it, as it is in a new process.
 */
public class TestYueScreenLocker extends YueScreenLocker {

	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(ConfigManager.class, "mInstance", null);
		super.onCreate();
	}
}
