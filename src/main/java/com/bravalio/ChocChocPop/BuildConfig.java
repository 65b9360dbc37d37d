package com.bravalio.ChocChocPop;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
