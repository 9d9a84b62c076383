/*
 * Clicks each options-menu item of the course grid through the activity shadow, starts whatever
 * activity that click launched, and checks the resulting screen. Preferences written before start,
 * or changed on the settings screen, shape what the grid, stats and search screens show. Email and
 * share are read from the chooser's EXTRA_INTENT, and rate from the started intent's data.
 */
package com.jalriria.luvlingualearnspanishpro;

import static com.jalriria.luvlingualearnspanishpro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The options menu of the course grid: settings, stats, search, email, share and rate. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * clickMenuItem returns false when no item handled the click, so the failure names the menu
	 * item rather than follow's missing screen.
	 */
	private static Activity open(Activity from, int item) {
		assertTrue(shadowOf(from).clickMenuItem(item));
		return follow(from);
	}

	/**
	 * Builds the grid cell at position through the adapter and returns its title text.
	 */
	private static String titleOf(BeginnerMenu menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		return text(grid.getAdapter().getView(position, null, grid), R.id.tTitle);
	}

	private static ListAdapter list(Activity screen) {
		return ((ListView) screen.findViewById(R.id.listView1)).getAdapter();
	}

	@Test
	public void settingsSwitchTheCourseLanguage() {
		ActivityController<BeginnerMenu> controller = Robolectric.buildActivity(BeginnerMenu.class).setup();
		Activity settings = open(controller.get(), R.id.action_settings);
		ListView languages = (ListView) settings.findViewById(R.id.listView1);
		assertEquals("English", languages.getAdapter().getItem(0));
		assertEquals(0, languages.getCheckedItemPosition());

		// A click on row 1 must store fr. Row 0 is English and is checked at start.
		languages.performItemClick(null, 1, 1);
		assertEquals("fr", prefs().getString("LANGUAGE", ""));
		// The grid is read only after a pause and resume of the menu, so the new language is
		// expected to show from that point: cell 2 reads Nourriture 1 in French and Food 1 in
		// English.
		controller.pause().resume();
		assertEquals("Nourriture 1", titleOf(controller.get(), 2));

		languages.performItemClick(null, 0, 0);
		controller.pause().resume();
		assertEquals("Food 1", titleOf(controller.get(), 2));
	}

	@Test
	public void statsListEachSetWithItsProgress() {
		// Progress is a comma list indexed by set. Entry 5 holds 88, and sets beyond the list's
		// end, such as item 40, show 0%.
		prefs().edit().putString("COURSES_COMPLETED", "0,0,0,0,0,88").commit();
		Activity stats = open(start(BeginnerMenu.class, new Intent()), R.id.action_stats);
		assertEquals(41, list(stats).getCount());
		assertEquals("Animals: 88%", list(stats).getItem(5));
		assertEquals("Travel: 0%", list(stats).getItem(40));
	}

	@Test
	public void searchFindsCourseWordsInBothLanguages() {
		Activity search = open(start(BeginnerMenu.class, new Intent()), R.id.action_search);
		EditText field = (EditText) search.findViewById(R.id.eSearch);
		// The query cat finds gato through its English word and catorce through its Spanish word.
		// The capitalised Billete still matches billete, and a query of only spaces gives an empty
		// list.
		field.setText("cat");
		search.findViewById(R.id.bSearch).performClick();
		assertEquals(2, list(search).getCount());
		assertEquals("gato \u2013 cat", list(search).getItem(0));
		assertEquals("catorce \u2013 fourteen", list(search).getItem(1));

		field.setText("Billete");
		search.findViewById(R.id.bSearch).performClick();
		assertEquals("billete \u2013 ticket", list(search).getItem(0));

		field.setText("  ");
		search.findViewById(R.id.bSearch).performClick();
		assertEquals(0, list(search).getCount());
	}

	@Test
	public void emailShareAndRateSendTheirIntents() {
		// The same three menu items are checked on two different screens that both carry this
		// menu.
		for (Activity screen : new Activity[]{start(BeginnerMenu.class, new Intent()),
				start(ZAlphabetMenuES.class, new Intent())}) {
			shadowOf(screen).clickMenuItem(R.id.action_email);
			// Email and share arrive as chooser intents, so the real intent is taken from
			// EXTRA_INTENT.
			Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SENDTO, email.getAction());
			// The part of the data URI after its scheme must equal the app_email string.
			assertEquals(screen.getString(R.string.app_email), email.getData().getSchemeSpecificPart());
			assertEquals(screen.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

			shadowOf(screen).clickMenuItem(R.id.action_share);
			Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals(screen.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

			shadowOf(screen).clickMenuItem(R.id.action_rate_app);
			// Rate starts the market details URI for this package directly, with no chooser in
			// between.
			assertEquals(Uri.parse("market://details?id=" + screen.getPackageName()),
					shadowOf(screen).getNextStartedActivity().getData());
		}
	}
}
