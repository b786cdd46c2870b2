/*
 * Stand-in for the cocos2d-x engine's activity. There is no Lua VM and no GL here: the game's
 * view is a plain GLSurfaceView with no renderer, and the "GL thread" is the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	public GLSurfaceView mGLSurfaceView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		mGLSurfaceView = new GLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	/**
	 * Queues the runnable on the main thread, where the engine would queue it on the GL thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		mHandler.post(runnable);
	}
}
