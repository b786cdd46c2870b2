package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpHandler;
import com.valvinor.texas.manager.WebViewManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts the app as Android does (Host.launch) and ends it, so that the app's static
 * state starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<Activity> controller;
	protected AppActivity activity;
	protected HttpServer server;

	@Before
	public void launch() throws Exception {
		controller = Host.launch();
		activity = (AppActivity) controller.get();
		ShadowLog.clear();
	}

	@After
	public void end() {
		WebViewManager.removeNormalWebView();
		WebViewManager.removeBannerWebView();
		controller.pause().stop().destroy();
		if (server != null) {
			server.stop(0);
		}
	}

	/** What reached Lua through the bridge, one line a call, after the main thread has run. */
	protected List<String> lua() {
		Host.idle();
		return log("Cocos2dxLuaJavaBridge");
	}

	protected List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The views of the given type in the tree under view, in tree order. */
	protected static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Runs the main thread until the condition holds, for work done on other threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			Host.idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	protected void waitForLua(final String line) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lua().contains(line);
			}
		});
	}

	/** Starts an HTTP server on 127.0.0.1 and answers its url for path. */
	protected String serve(String path, HttpHandler handler) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, handler);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	protected String serve(String path, final int status, final byte[] body) throws Exception {
		return serve(path, new HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
	}
}
