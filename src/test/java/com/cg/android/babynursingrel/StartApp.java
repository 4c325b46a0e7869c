/*
 * Serves as a manual walk through the launch path rather than a check, since it asserts nothing.
 * Starting at SplashScreen, it follows each started activity for at most five further screens,
 * opening each one and printing its title and visible text. Printing walks the window's view tree
 * depth first.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.waitForNextStart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: builds the launcher, SplashScreen, lets the app's
 * own code route on, and prints each screen it lands on. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = open(SplashScreen.class);
		print(screen);
		// The five-step cap keeps a screen that keeps relaunching from looping forever; a null
		// from waitForNextStart ends the walk sooner.
		for (int step = 0; step < 5; step++) {
			Intent next = waitForNextStart(screen);
			if (next == null) {
				break;
			}
			screen = open(next);
			print(screen);
		}
	}

	static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
		System.out.println(texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped together with its whole subtree, so text in a hidden
		// container is not printed even if the child itself is visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and contents are printed;
		// empty text is skipped to avoid blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("   ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
