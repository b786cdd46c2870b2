package org.cocos2dx.lua;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the launcher activity under Robolectric through create, start and resume, and
 * prints the app's log. Not a test: run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<Activity> app = Host.launch();
		System.out.println("Started " + app.get().getClass().getName());
	}
}
