/*
 * Robolectric tests that start ChocChocPop and check, in order, the engine calls that
 * ShadowBravalioJNI recorded for its lifecycle, touch, tilt, back key and engine requests.
 * launch() builds and starts the activity and then clears the record, so a test sees only calls
 * made after start. engine() reads the record only after the render thread has run all input
 * queued before it. tick() lets the main looper run for 100 ms, which is how requests raised on
 * the shadow get picked up and acted on.
 */
package com.bravalio.ChocChocPop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import com.bravalio.UserImport.EFUImBannerView;
import com.bravalio.jni.ShadowBravalioJNI;
import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class ChocChocPopTest {
	ActivityController<ChocChocPop> controller;
	ChocChocPop activity;
	SensorManager sensors;

	/** Starts the activity (create, start, resume), then forgets what the engine was told. */
	void launch(boolean withAccelerometer) {
		controller = Robolectric.buildActivity(ChocChocPop.class);
		// The sensor manager is fetched before setup() runs create, so the accelerometer, when
		// wanted, is added before the activity starts and looks for it.
		sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		if (withAccelerometer)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = controller.setup().get();
		// Clearing after setup() drops the startup calls, such as the directory paths and
		// gameAppResume(), so later assertions can start from index 0.
		ShadowBravalioJNI.reset();
	}

	/** What the engine was told, once all input queued before reached it on the render thread. */
	List<String> engine() throws InterruptedException {
		// The latch's countDown is queued behind all earlier input events; queueEvent keeps order,
		// so once it runs every earlier event has reached the engine.
		CountDownLatch done = new CountDownLatch(1);
		activity.mView.queueEvent(done::countDown);
		// The test fails, rather than hangs, if the render thread does not run the latch within 5
		// seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return ShadowBravalioJNI.calls();
	}

	void tick() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void startDeletesOldAssetsGivesPathsAndShowsGameAndBanners() throws Exception {
		// The files are created before the activity exists, and the record is reset before
		// building it, because launch() would clear the startup calls this test needs.
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BravaLio/ChocChocPop");
		File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File[] old = { new File(cache, "assets.eab"), new File(cache, "assets_CRC.eab"),
				new File(external, "assets.eab") };
		cache.mkdirs();
		for (File f : old)
			assertTrue(f.createNewFile());
		ShadowBravalioJNI.reset();
		activity = Robolectric.buildActivity(ChocChocPop.class).setup().get();

		for (File f : old)
			assertFalse(f.exists());
		String apk = activity.getApplicationInfo().sourceDir;
		// The startup order is APK path, the same APK path for assets, documents dir, then resume.
		// No gameAppInit appears, because no GL surface is made under Robolectric.
		assertEquals(Arrays.asList("setAPKPackageName(" + apk + ")", "setAssetsPackageName(" + apk + ")",
				"setDocumentDir(" + activity.getFilesDir() + ")", "gameAppResume()"), ShadowBravalioJNI.calls());
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// There are three children: game view first, then the AdView, then the house banner, and
		// all are shown.
		assertEquals(3, layout.getChildCount());
		assertTrue(layout.getChildAt(0) == activity.mView && activity.mView.isShown());
		assertTrue(layout.getChildAt(1) instanceof AdView && layout.getChildAt(1).isShown());
		assertTrue(layout.getChildAt(2) instanceof EFUImBannerView && layout.getChildAt(2).isShown());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void renderInitsEnginePortraitThenUpdatesAndRendersEachFrame() {
		launch(false);
		// No surface is made here, so the test plays the GL host.
		activity.mView.onSurfaceChanged(null, 320, 480);
		activity.mView.onDrawFrame(null);
		activity.mView.onDrawFrame(null);

		List<String> calls = ShadowBravalioJNI.calls();
		// Even indices hold init and the two renders. Init gets 0 retina textures because the test
		// display's density is below 2, and portrait code 2.
		assertEquals(Arrays.asList("gameAppInit(320, 480, 0, 2)", "gameAppRender()", "gameAppRender()"),
				Arrays.asList(calls.get(0), calls.get(2), calls.get(4)));
		// Each update carries real elapsed seconds, so only its form is checked. The exponent is
		// allowed because a float under 0.001 prints like 1.0E-4.
		for (String update : Arrays.asList(calls.get(1), calls.get(3)))
			assertTrue(update, update.matches("gameAppUpdate\\(\\d+\\.\\d+(E-?\\d+)?\\)"));
	}

	static MotionEvent touch(int action, float... xy) {
		return touchIds(action, 0, xy);
	}

	/** Pointers at index i get id firstId + i. */
	static MotionEvent touchIds(int action, int firstId, float... xy) {
		// xy holds x,y pairs, so count is half its length; integer division drops an odd trailing
		// value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The arguments are downTime and eventTime 0, the action, the pointers, meta and button
		// state 0, precision 1, and device, edge flags, source and flags 0.
		return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchFirstFingerIsPrimaryAnotherIsSecondButtonAndCancelIsUp() throws Exception {
		launch(false);
		// ACTION_POINTER_INDEX_SHIFT is 8, so this is 256. ORed with POINTER_DOWN (5) it gives
		// 261, meaning that pointer index 1 went down.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (MotionEvent ev : new MotionEvent[] { touch(MotionEvent.ACTION_DOWN, 10, 20),
				touch(MotionEvent.ACTION_MOVE, 15, 25),
				touch(MotionEvent.ACTION_POINTER_DOWN | second, 15, 25, 100, 200),
				touch(MotionEvent.ACTION_POINTER_UP | second, 15, 25, 100, 200),
				touch(MotionEvent.ACTION_UP, 15, 25),
				touch(MotionEvent.ACTION_DOWN, 1, 2),
				touch(MotionEvent.ACTION_CANCEL, 3, 4),
				// The primary (id 1) is held at index 1 once a lower id goes down before it.
				touchIds(MotionEvent.ACTION_DOWN, 1, 50, 60), touchIds(MotionEvent.ACTION_POINTER_DOWN, 0, 5, 6, 50, 60),
				touchIds(MotionEvent.ACTION_MOVE, 0, 5, 6, 55, 65),
				touchIds(MotionEvent.ACTION_POINTER_UP | second, 0, 5, 6, 55, 65) })
			assertTrue(activity.mView.dispatchTouchEvent(ev));

		// A first finger sets one button, then sends MouseDown. A second finger sets two, then
		// sends 2ndDown at its own coordinates. CANCEL ends as MouseUp at the cancel point. In the
		// last sequence, the move and the index-1 POINTER_UP report the primary (id 1) at (55,
		// 65), not pointer index 0.
		assertEquals(Arrays.asList("gameAppSetButtonCount(1)", "gameAppMouseDown(10.0, 20.0)",
				"gameAppMouseDragged(15.0, 25.0)", "gameAppSetButtonCount(2)", "gameAppMouse2ndDown(100.0, 200.0)",
				"gameAppMouse2ndUp(100.0, 200.0)", "gameAppMouseUp(15.0, 25.0)",
				"gameAppSetButtonCount(1)", "gameAppMouseDown(1.0, 2.0)", "gameAppMouseUp(3.0, 4.0)",
				"gameAppSetButtonCount(1)", "gameAppMouseDown(50.0, 60.0)", "gameAppSetButtonCount(2)",
				"gameAppMouse2ndDown(5.0, 6.0)", "gameAppMouseDragged(55.0, 65.0)", "gameAppMouseUp(55.0, 65.0)"), engine());
	}

	@Test
	public void tiltReachesEngineTurnedToRotationAndNeedsAnAccelerometer() throws Exception {
		launch(false);
		// With no accelerometer present, no sensor listener is registered at all.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());

		// This builds a second activity, this time with an accelerometer, and its listener is what
		// the rest of the test checks.
		launch(true);
		assertTrue(shadowOf(sensors).hasListener(activity.accelerationSensorListener));
		SensorEvent tilt = SensorEventBuilder.newBuilder(activity.accelerationSensor, new float[] { 1, 2, 3 }).build();
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		// At ROTATION_90 the same reading (1, 2, 3) reaches the engine as (-2, 1, 3): x becomes -y
		// and y becomes x, while z is kept.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		assertEquals(Arrays.asList("gameAppSetAcc(1.0, 2.0, 3.0)", "gameAppSetAcc(-2.0, 1.0, 3.0)"), engine());
	}

	@Test
	public void backGoesToEngineAsKeyZeroAndKeepsActivity() throws Exception {
		launch(false);
		activity.onBackPressed();
		assertEquals(Arrays.asList("gameAppKeyDown(0)"), engine());
		// Back is handed to the engine instead of closing the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void engineRequestsOpenBrowserStoreAndExitDialog() {
		launch(false);
		// With no app to open a link, the request is dropped and the loop goes on.
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowBravalioJNI.raise("getHTTPAddress", "http://example.com/");
		ShadowBravalioJNI.raise("getAppStoreAddress", "market://details?id=x");
		tick();
		// Both earlier requests were taken once each, so nothing is left to reopen after checking
		// is turned off.
		shadowOf(activity.getApplication()).checkActivities(false);

		ShadowBravalioJNI.raise("getHTTPAddress", "http://example.com/");
		tick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/", web.getDataString());
		// A second tick starts nothing, which shows a raised request is acted on only once.
		tick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowBravalioJNI.raise("getAppStoreAddress", "market://details?id=x");
		tick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=x", store.getDataString());
		// Only these two flags are masked, so other flags the activity may add do not fail the
		// check.
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
		assertEquals(flags, store.getFlags() & flags);

		ShadowBravalioJNI.raise("getPopUpDialogBoxText", "exit");
		tick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to exit ChocChocPop ?", shadowOf(dialog).getMessage());
		// The negative button only hides the dialog; the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Raising exit again reshows the same dialog instance, which is why the earlier reference
		// is checked with isShowing().
		ShadowBravalioJNI.raise("getPopUpDialogBoxText", "exit");
		tick();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesEngineStopsPollingAndDestroyUnregisters() throws Exception {
		launch(true);
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity.accelerationSensorListener));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity.accelerationSensorListener));
		assertEquals(Arrays.asList("gameAppPause()", "gameAppResume()"), engine());

		// After stop, a raised request goes unserved even across a full second, so request polling
		// has ended.
		controller.pause().stop();
		ShadowBravalioJNI.raise("getHTTPAddress", "http://example.com/");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());

		controller.destroy();
		assertFalse(shadowOf(sensors).hasListener(activity.accelerationSensorListener));
		// Index 3 follows pause, resume and the second pause; stop adds no engine call.
		assertEquals("gameAppDestroy()", ShadowBravalioJNI.calls().get(3));
	}

	@Test
	public void rulesOfDialogTextsAndDirectories() {
		// An unrecognised confirmation text gives an empty string; it is static, so it is called
		// before launch.
		assertEquals("", ChocChocPop.getConfirmationLocaleText("Maybe"));
		launch(false);
		// An unknown dialog id gives no dialog.
		assertNull(activity.onCreateDialog(7));

		activity.initDirectories(true);
		File external = activity.getExternalFilesDir(null);
		// With true, assets come from assets.eab in the external files dir rather than the APK,
		// and setExternalDir comes before the documents dir. No resume is sent, unlike at startup.
		assertEquals(Arrays.asList("setAPKPackageName(" + activity.getApplicationInfo().sourceDir + ")",
				"setAssetsPackageName(" + new File(external, "assets.eab") + ")", "setExternalDir(" + external + ")",
				"setDocumentDir(" + activity.getFilesDir() + ")"), ShadowBravalioJNI.calls());
	}
}
