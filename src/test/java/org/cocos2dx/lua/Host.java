package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What Android and the user do around the app, which the app's own code never does: grant the
 * manifest's install-time permissions, bind the billing stand-in as Google Play's billing
 * service, launch the manifest's launcher activity, and create and start the services that the
 * app starts.
 */
public class Host {
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billing.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn(app));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(pkg);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) type, launcher).setup();
		startServices(app);
		return controller;
	}

	@SuppressWarnings("unchecked")
	public static void startServices(Application app) throws Exception {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.getComponent() == null) {
				continue; // a bound service's intent, such as the billing service's
			}
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildService((Class<Service>) type, started).create().startCommand(0, 1);
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
