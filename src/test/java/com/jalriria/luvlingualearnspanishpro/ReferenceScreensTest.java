/*
 * Starts the alphabet, grammar and privacy activities with an empty intent and works through their
 * dialogs and lists. Dialogs are reached with TestSupport.dialog, which returns the most recently
 * shown one, so each check follows right after the tap that opens it. The sound pool plays a
 * letter only after its shadow reports the clip loaded. Locked grammar entries open a purchase
 * dialog instead of a screen.
 */
package com.jalriria.luvlingualearnspanishpro;

import static com.jalriria.luvlingualearnspanishpro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Alphabet, grammar and privacy screens, started by intent as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensTest {

	@Test
	public void alphabetShowsLettersWithWordPictureAndSound() {
		ZAlphabetMenuES alphabet = start(ZAlphabetMenuES.class, new Intent());
		Dialog intro = dialog();
		// The intro cannot be cancelled, so only its iButton closes it.
		assertFalse(shadowOf(intro).isCancelable());
		intro.findViewById(R.id.iButton).performClick();
		assertFalse(intro.isShowing());

		GridView grid = (GridView) alphabet.findViewById(R.id.gridView);
		// The grid holds 27 letters, with Ñ at position 14.
		assertEquals(27, grid.getAdapter().getCount());
		assertEquals("Ñ", ((TextView) grid.getAdapter().getView(14, null, grid)).getText().toString());

		grid.performItemClick(null, 0, 0);
		Dialog letter = dialog();
		View view = letter.getWindow().getDecorView();
		assertEquals("A", text(view, R.id.tAlphabet));
		assertEquals("abrigo", text(view, R.id.tWord));
		assertEquals("p_abrigo", picture(view.findViewById(R.id.iPic)));
		SoundPool pool = ReflectionHelpers.getField(alphabet, "soundPool");
		// A tap before the load is reported plays nothing. After notifyResourceLoaded, the same
		// tap plays alp_a.
		view.findViewById(R.id.iSpeak).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.alp_a));
		shadowOf(pool).notifyResourceLoaded(R.raw.alp_a, true);
		view.findViewById(R.id.iSpeak).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alp_a));
		view.findViewById(R.id.bExit).performClick();
		assertFalse(letter.isShowing());

		// without premium the twelfth tap opens nothing
		for (int tap = 2; tap <= 12; tap++) {
			int shown = ShadowDialog.getShownDialogs().size();
			grid.performItemClick(null, 1, 1);
			assertEquals(tap == 12 ? shown : shown + 1, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void grammarOpensFreeEntriesAndOffersTheRest() {
		ZGrammarMenuES menu = start(ZGrammarMenuES.class, new Intent());
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Articles", text(list.getAdapter().getView(1, null, list), R.id.tTitle));
		// Entry 4 shows the arrow drawable and entry 5 the lock drawable, both compared by
		// resource name.
		assertEquals("icon_arrow", picture(list.getAdapter().getView(4, null, list).findViewById(R.id.iArrow)));
		assertEquals("i_lock100", picture(list.getAdapter().getView(5, null, list).findViewById(R.id.iArrow)));

		list.performItemClick(null, 1, 1);
		ZGrammarES entry = (ZGrammarES) follow(menu);
		assertEquals("Articles", text(entry, R.id.tTitle));
		// An entry with an example prefixes its info with Rule: and shows the example. Entry 4
		// hides tExample and drops the prefix.
		assertTrue(text(entry, R.id.tInfo).startsWith("Rule:\nEl and la"));
		assertEquals("Example:\nel gato, los gatos, una casa", text(entry, R.id.tExample));

		list.performItemClick(null, 4, 4);
		ZGrammarES ruleOnly = (ZGrammarES) follow(menu);
		assertEquals(View.INVISIBLE, ruleOnly.findViewById(R.id.tExample).getVisibility());
		assertFalse(text(ruleOnly, R.id.tInfo).startsWith("Rule:"));

		list.performItemClick(null, 5, 5);
		// A locked entry starts no activity. Its dialog shows d_pro2_en, and OK opens the market
		// page for app_url.
		assertNull(shadowOf(menu).getNextStartedActivity());
		Dialog buy = dialog();
		assertEquals(menu.getString(R.string.d_pro2_en), text(buy.getWindow().getDecorView(), R.id.tDialog2));
		buy.findViewById(R.id.bOk).performClick();
		assertEquals(Uri.parse("market://details?id=" + menu.getString(R.string.app_url)),
				shadowOf(menu).getNextStartedActivity().getData());
		// Entry 6 also opens a dialog, and bExit closes it.
		list.performItemClick(null, 6, 6);
		dialog().findViewById(R.id.bExit).performClick();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void privacyShowsThePolicyAndUpCloses() {
		PrivacyAct privacy = start(PrivacyAct.class, new Intent());
		assertEquals("Privacy Policy & Terms Of Use", ((Toolbar) privacy.findViewById(R.id.toolbar)).getTitle());
		assertTrue(text(privacy, R.id.textView).startsWith("PRIVACY POLICY"));
		// The Up item, android.R.id.home, finishes the activity.
		shadowOf(privacy).clickMenuItem(android.R.id.home);
		assertTrue(privacy.isFinishing());
	}
}
