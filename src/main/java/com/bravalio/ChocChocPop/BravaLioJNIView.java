package com.bravalio.ChocChocPop;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.bravalio.jni.BravalioJNI;

/**
 * Game view: a GLSurfaceView that is its own renderer. The native engine is initialised with the
 * surface size, updated and rendered every frame, and gets its input on the render thread.
 */
public class BravaLioJNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
	public final InputData inputdata = new InputData();

	boolean ready = false;
	long lastFrameTime;

	public BravaLioJNIView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Portrait (2), as the game area is 320x480; retina textures from density 2 on.
		int rTextures = getResources().getDisplayMetrics().density >= 2 ? 1 : 0;
		ready = BravalioJNI.gameAppInit(width, height, rTextures, 2);
		lastFrameTime = System.nanoTime();
	}

	public void onDrawFrame(GL10 gl) {
		if (!ready)
			return;
		long now = System.nanoTime();
		BravalioJNI.gameAppUpdate((now - lastFrameTime) / 1e9f);
		lastFrameTime = now;
		BravalioJNI.gameAppRender();
	}

	@Override
	public void onPause() {
		BravalioJNI.gameAppPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		BravalioJNI.gameAppResume();
	}

	public void onDestroy() {
		BravalioJNI.gameAppDestroy();
	}

	/**
	 * Each input is queued to the render thread, so the engine gets it there, in the order it
	 * came.
	 */
	public class InputData {
		public void setButtonCount(int count) {
			queueEvent(() -> BravalioJNI.gameAppSetButtonCount(count));
		}

		public void setMouseDown(float x, float y) {
			queueEvent(() -> BravalioJNI.gameAppMouseDown(x, y));
		}

		public void setMouseDragged(float x, float y) {
			queueEvent(() -> BravalioJNI.gameAppMouseDragged(x, y));
		}

		public void setMouseUp(float x, float y) {
			queueEvent(() -> BravalioJNI.gameAppMouseUp(x, y));
		}

		public void setMouse2ndDown(float x, float y) {
			queueEvent(() -> BravalioJNI.gameAppMouse2ndDown(x, y));
		}

		public void setMouse2ndUp(float x, float y) {
			queueEvent(() -> BravalioJNI.gameAppMouse2ndUp(x, y));
		}

		public void setAcc(float x, float y, float z) {
			queueEvent(() -> BravalioJNI.gameAppSetAcc(x, y, z));
		}

		public void setKeyDown(int keyCode) {
			queueEvent(() -> BravalioJNI.gameAppKeyDown(keyCode));
		}
	}
}
