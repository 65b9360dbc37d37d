package com.bravalio.ChocChocPop;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.bravalio.jni.ShadowBravalioJNI;

/**
 * Starts ChocChocPop in Robolectric as Android would (create, start, resume), lets the polling
 * loop tick, and prints the views on screen and what the engine was told. Run it with the README's
 * start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ChocChocPopLauncher {
	@Test
	public void launch() {
		ChocChocPop activity = Robolectric.buildActivity(ChocChocPop.class).setup().get();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		System.out.println("ChocChocPop started: " + shadowOf(activity.getWindow()).getTitle());
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("The engine was told:");
		for (String call : ShadowBravalioJNI.calls())
			System.out.println("  " + call);
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
				+ view.getHeight() + (view.isShown() ? " shown" : " hidden"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
