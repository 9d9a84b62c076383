/*
 * Static helpers shared by the screen tests. start builds an activity and runs setup, and follow
 * starts whatever activity the given one last launched, with the same intent. idle advances the
 * main looper's clock, dialog returns the latest shown dialog, and text reads a TextView. prefs
 * opens the one preferences file all tests write to, and picture maps a view's background back to
 * its drawable resource name.
 */
package com.jalriria.luvlingualearnspanishpro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

/** Shared steps of the screen tests: start screens, follow intents, let time pass. */
final class TestSupport {

	private TestSupport() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, and every caller gets the same prefs_string file.
		return app().getSharedPreferences("prefs_string", 0);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the given one started last, as the system would. */
	static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each follow consumes one
		// started activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		try {
			// The class is taken from the intent's component, so the started intent must name its
			// class explicitly.
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long millis) {
		// idleFor moves the paused looper clock forward and runs every posted task that falls due
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void playInstall() {
		// Records the Play Store package as this app's installer, which is the condition
		// isVerified needs in RulesTest.
		app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
	}

	/** Every course row (picture, sound, words), by its Spanish word. */
	static HashMap<String, HashMap<String, String>> courseWords() {
		HashMap<String, HashMap<String, String>> words = new HashMap<>();
		for (String file : new String[]{"course1_1", "course2_1"}) {
			// Rows from both course files are keyed by their es word, so a word found in both
			// keeps the row from course2_1.
			for (HashMap<String, String> row : QuestionLoader.loadRows(app(), file, 5)) {
				words.put(row.get("es"), row);
			}
		}
		return words;
	}

	/** Name of the drawable a view shows as its background. */
	static String picture(View view) {
		// The drawable's shadow gives the resource id it was created from, which works only for a
		// background loaded from a resource.
		return app().getResources().getResourceEntryName(
				shadowOf(view.getBackground()).getCreatedFromResId());
	}
}
