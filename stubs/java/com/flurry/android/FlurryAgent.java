package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Small replacement for the Flurry analytics client, with the calls the game makes: it keeps the
 * session and logs it instead of sending it anywhere. A start within continueSessionMillis of the
 * last end continues that session; a later one begins a new session.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private static long continueSessionMillis = 10000L;
	private static boolean captureUncaughtExceptions;
	private static boolean handlerInstalled;
	private static boolean sessionActive;
	private static long lastEndMillis = -1;
	private static int sessionCount;

	private FlurryAgent() {
	}

	public static synchronized void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	/** With capture on, an uncaught exception is logged, then handed to the handler before. */
	public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
		if (capture && !handlerInstalled) {
			handlerInstalled = true;
			final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				if (captureUncaughtExceptions) {
					Log.e(TAG, "uncaught exception in " + thread.getName(), e);
				}
				if (before != null) {
					before.uncaughtException(thread, e);
				}
			});
		}
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		if (sessionActive) {
			return;
		}
		sessionActive = true;
		if (lastEndMillis >= 0 && SystemClock.elapsedRealtime() - lastEndMillis <= continueSessionMillis) {
			Log.i(TAG, "session " + sessionCount + " continued");
		} else {
			sessionCount++;
			Log.i(TAG, "session " + sessionCount + " started for " + apiKey);
		}
	}

	public static synchronized void onEndSession(Context context) {
		if (sessionActive) {
			sessionActive = false;
			lastEndMillis = SystemClock.elapsedRealtime();
			Log.i(TAG, "session " + sessionCount + " ended");
		}
	}
}
