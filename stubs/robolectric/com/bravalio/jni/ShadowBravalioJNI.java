/*
 * Records each call made into BravalioJNI as name(arguments) text, in call order, instead of
 * running a native engine under Robolectric. raise(getter, value) makes the named getter answer
 * value once, and a getter with nothing raised answers an empty string. gameAppInit always answers
 * true here. reset() clears both the record and pending requests.
 */
package com.bravalio.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine behind BravalioJNI, as a Robolectric shadow: it records each call
 * the game makes, with its arguments, in order, and hands out once each request that a caller has
 * raised with raise(getter, value). Its record lasts until reset().
 */
@Implements(BravalioJNI.class)
public class ShadowBravalioJNI {
	private static final List<String> calls = new ArrayList<>();
	private static final Map<String, String> requests = new HashMap<>();

	public static synchronized void reset() {
		calls.clear();
		requests.clear();
	}

	/** Each call as name(arguments), e.g. gameAppMouseDown(10.0, 20.0). */
	public static synchronized List<String> calls() {
		return new ArrayList<>(calls);
	}

	/** The next call of the getter named answers value, once. */
	public static synchronized void raise(String getter, String value) {
		requests.put(getter, value);
	}

	private static synchronized void record(String name, Object... args) {
		calls.add(Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ", name + "(", ")")));
	}

	private static synchronized String take(String getter) {
		String value = requests.remove(getter);
		return value == null ? "" : value;
	}

	@Implementation
	protected static String getHTTPAddress() {
		return take("getHTTPAddress");
	}

	@Implementation
	protected static String getAppStoreAddress() {
		return take("getAppStoreAddress");
	}

	@Implementation
	protected static String getPopUpDialogBoxText() {
		return take("getPopUpDialogBoxText");
	}

	@Implementation
	protected static boolean gameAppInit(int wWidth, int wHeight, int rTextures, int eqOrientation) {
		record("gameAppInit", wWidth, wHeight, rTextures, eqOrientation);
		return true;
	}

	@Implementation
	protected static void gameAppUpdate(float dt) {
		record("gameAppUpdate", dt);
	}

	@Implementation
	protected static void gameAppRender() {
		record("gameAppRender");
	}

	@Implementation
	protected static void gameAppPause() {
		record("gameAppPause");
	}

	@Implementation
	protected static void gameAppResume() {
		record("gameAppResume");
	}

	@Implementation
	protected static void gameAppDestroy() {
		record("gameAppDestroy");
	}

	@Implementation
	protected static void gameAppSetButtonCount(int count) {
		record("gameAppSetButtonCount", count);
	}

	@Implementation
	protected static void gameAppMouseDown(float x, float y) {
		record("gameAppMouseDown", x, y);
	}

	@Implementation
	protected static void gameAppMouseDragged(float x, float y) {
		record("gameAppMouseDragged", x, y);
	}

	@Implementation
	protected static void gameAppMouseUp(float x, float y) {
		record("gameAppMouseUp", x, y);
	}

	@Implementation
	protected static void gameAppMouse2ndDown(float x, float y) {
		record("gameAppMouse2ndDown", x, y);
	}

	@Implementation
	protected static void gameAppMouse2ndUp(float x, float y) {
		record("gameAppMouse2ndUp", x, y);
	}

	@Implementation
	protected static void gameAppSetAcc(float x, float y, float z) {
		record("gameAppSetAcc", x, y, z);
	}

	@Implementation
	protected static void gameAppKeyDown(int keyCode) {
		record("gameAppKeyDown", keyCode);
	}

	@Implementation
	protected static void setAPKPackageName(String apkPath) {
		record("setAPKPackageName", apkPath);
	}

	@Implementation
	protected static void setAssetsPackageName(String assetsPath) {
		record("setAssetsPackageName", assetsPath);
	}

	@Implementation
	protected static void setExternalDir(String externalDir) {
		record("setExternalDir", externalDir);
	}

	@Implementation
	protected static void setDocumentDir(String documentDir) {
		record("setDocumentDir", documentDir);
	}
}
