/*
 * Drives the course screens under Robolectric: the menu grid, flashcards, the two quizzes and the
 * results. It reads screens through TestSupport helpers and the shared preferences. Some tests set
 * preferences before starting a screen and then check what it stores. Purchase state, install
 * source, build tags and the debuggable flag are switched to cover each gate. The long run at the
 * end carries one set from flashcards through both quizzes to the results and back to the menu's
 * progress cell.
 */
package com.jalriria.luvlingualearnspanishpro;

import static com.jalriria.luvlingualearnspanishpro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** The course path: menu, flashcards, picture quiz, word quiz, results. */
@RunWith(RobolectricTestRunner.class)
public class CourseFlowTest {

	/**
	 * Word rows keyed by the text shown in tTop; their "pc", "sf" and "fr" values name the
	 * expected picture, sound and French answer.
	 */
	private final HashMap<String, HashMap<String, String>> words = courseWords();

	@After
	public void noPurchase() {
		// Resets the purchase flag after each test, so a test that sets it does not leak into the
		// next.
		PurchaseChecker.setPurchased(false);
	}

	private static BeginnerMenu menu() {
		return start(BeginnerMenu.class, new Intent());
	}

	private static void tap(BeginnerMenu menu, int position) {
		((GridView) menu.findViewById(R.id.gridView)).performItemClick(null, position, position);
	}

	private static String cell(BeginnerMenu menu, int position, int id) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		// A null convertView makes the adapter build a fresh cell, so no recycled view hides a
		// change.
		return text(grid.getAdapter().getView(position, null, grid), id);
	}

	/** Opens the flashcards of a set as a user does, from the menu. */
	private static BeginnerDemo cards(int set) {
		BeginnerMenu menu = menu();
		tap(menu, set);
		return (BeginnerDemo) follow(menu);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void courseGridShowsProgressOpensSetsAndKeepsPosition() {
		// With progress "10,20", set 1 shows 20%, and set 40, past the stored entries, shows 0%.
		// The saved grid position 6 is reset to 0 on back.
		prefs().edit().putString("COURSES_COMPLETED", "10,20").putInt("G_POS_COURSE", 6).commit();
		BeginnerMenu menu = menu();
		assertEquals("Directions 1", cell(menu, 0, R.id.tTitle));
		assertEquals("20%", cell(menu, 1, R.id.tProgress));
		assertEquals("0%", cell(menu, 40, R.id.tProgress));

		// Set 39 is the last free one, so it opens flashcards with SET_NO 39.
		tap(menu, 39);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(BeginnerDemo.class.getName(), intent.getComponent().getClassName());
		assertEquals(39, intent.getIntExtra("SET_NO", -1));

		menu.onBackPressed();
		assertEquals(0, prefs().getInt("G_POS_COURSE", -1));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void setFortyWithoutProShowsTheBuyDialog() {
		BeginnerMenu menu = menu();
		assertEquals(View.VISIBLE, lockOf(menu, 40));
		assertEquals(View.GONE, lockOf(menu, 39));

		// Tapping set 40 opens the buy dialog and no screen. Its OK button opens the store page
		// for app_url and closes the dialog, while Exit only closes it.
		tap(menu, 40);
		Dialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals(menu.getString(R.string.d_pro_en), text(dialog.getWindow().getDecorView(), R.id.tDialog));
		assertNull(shadowOf(menu).getNextStartedActivity());
		dialog.findViewById(R.id.bOk).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + menu.getString(R.string.app_url)), store.getData());
		assertFalse(dialog.isShowing());

		tap(menu, 40);
		dialog().findViewById(R.id.bExit).performClick();
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	private static int lockOf(BeginnerMenu menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iLock).getVisibility();
	}

	@Test
	public void olderBeginnerAndIntermediateProgressMovesOnce() {
		// Each case is old beginner scores, old intermediate scores, and the expected first three
		// course entries. For null, the test instead checks entries 30 and 31. Every case must end
		// with 41 entries and both old keys reset to "0".
		String[][] cases = {{"30,40", "0", "30,40,0"}, {"0", "70", null}, {"30,40", "70", "30,40,70"}};
		for (String[] c : cases) {
			prefs().edit().clear().putString("BEGINNER_QUESTIONS", c[0]).putString("INTERMEDIATE_QUESTIONS", c[1]).commit();
			menu();
			String[] stored = prefs().getString("COURSES_COMPLETED", "").split(",");
			assertEquals(41, stored.length);
			if (c[2] != null) {
				assertArrayEquals(c[2].split(","), new String[]{stored[0], stored[1], stored[2]});
			} else {
				assertEquals("0", stored[30]);
				assertEquals("70", stored[31]);
			}
			assertEquals("0", prefs().getString("BEGINNER_QUESTIONS", ""));
			assertEquals("0", prefs().getString("INTERMEDIATE_QUESTIONS", ""));
		}
	}

	@Test
	public void flashcardsShowModesFavouritesAndSound() {
		// Set 4 starts on "perro" / "dog" with picture p_perro.
		BeginnerDemo demo = cards(4);
		assertEquals("perro", text(demo, R.id.tTop));
		assertEquals("dog", text(demo, R.id.tBottom));
		assertEquals("p_perro", picture(demo.findViewById(R.id.iPic)));

		// The first tap hides the translation. The second puts the English word on top and stores
		// DISPLAY_MODE 2. The third brings the Spanish word back.
		click(demo, R.id.bRomanisation);
		assertEquals(View.GONE, demo.findViewById(R.id.tBottom).getVisibility());
		click(demo, R.id.bRomanisation);
		assertEquals("dog", text(demo, R.id.tTop));
		assertEquals(2, prefs().getInt("DISPLAY_MODE", -1));
		click(demo, R.id.bRomanisation);
		assertEquals("perro", text(demo, R.id.tTop));

		ImageView favourite = (ImageView) demo.findViewById(R.id.bFavorites);
		favourite.performClick();
		assertEquals(1, favourites().size());
		click(demo, R.id.bNext);
		assertEquals("gato", text(demo, R.id.tTop));
		// Icon xcircle_o3 marks a card that is not a favourite, and xcircle_g3 marks one that is;
		// removing the favourite empties the table again.
		assertEquals("xcircle_o3", picture(favourite));
		click(demo, R.id.bBack);
		assertEquals("xcircle_g3", picture(favourite));
		favourite.performClick();
		assertEquals(0, favourites().size());

		View listen = demo.findViewById(R.id.bListen);
		// Listen stays disabled until both card sounds report loaded, and it then plays the
		// current card's sound.
		assertFalse(listen.isEnabled());
		SoundPool pool = ReflectionHelpers.getField(demo, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.s_perro, true);
		shadowOf(pool).notifyResourceLoaded(R.raw.s_gato, true);
		assertTrue(listen.isEnabled());
		listen.performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s_perro));

		// Back from the first card asks for confirmation: "no" keeps the screen, and "yes"
		// finishes it.
		click(demo, R.id.bBack);
		Dialog confirm = dialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.bno).performClick();
		assertFalse(demo.isFinishing());
		click(demo, R.id.bBack);
		dialog().findViewById(R.id.byes).performClick();
		assertTrue(demo.isFinishing());
	}

	private static java.util.ArrayList<FavoriteItem> favourites() {
		FavoritesDb db = new FavoritesDb(app());
		db.open();
		java.util.ArrayList<FavoriteItem> items = db.getFavorites();
		db.close();
		return items;
	}

	/**
	 * Five taps reach the sixth card, and the sixth tap is the one made on the last card, which
	 * tries to open the quiz.
	 */
	private static BeginnerDemo lastCard(int set) {
		BeginnerDemo demo = cards(set);
		for (int i = 0; i < 5; i++) {
			click(demo, R.id.bNext);
		}
		click(demo, R.id.bNext);
		return demo;
	}

	@Test
	public void lastCardOpensTheQuizOnPlayInstallsOrAfterPurchase() {
		// When the app is not installed from Play, the last card shows contact_string3 and starts
		// nothing. Setting the purchase flag lets it open the quiz for the same set.
		BeginnerDemo sideloaded = lastCard(2);
		assertNull(shadowOf(sideloaded).getNextStartedActivity());
		assertEquals(sideloaded.getString(R.string.contact_string3), text(dialog().getWindow().getDecorView(), R.id.tdialog));

		PurchaseChecker.setPurchased(true);
		click(sideloaded, R.id.bNext);
		assertEquals(2, shadowOf(sideloaded).getNextStartedActivity().getIntExtra("SET_NO", -1));
		PurchaseChecker.setPurchased(false);

		// A Play install opens BeginnerQuiz1 and finishes the flashcards, but test-keys in the
		// build tags blocks the quiz again.
		playInstall();
		BeginnerDemo play = lastCard(2);
		Intent quiz = shadowOf(play).getNextStartedActivity();
		assertEquals(BeginnerQuiz1.class.getName(), quiz.getComponent().getClassName());
		assertTrue(play.isFinishing());

		ShadowBuild.setTags("release-keys,test-keys");
		assertNull(shadowOf(lastCard(2)).getNextStartedActivity());
	}

	@Test
	public void debuggableBuildBlocksTheCourse() {
		BeginnerMenu menu = menu();
		// The flag is set after the menu exists, so the check must run at tap time. The flashcards
		// then skip their layout, and the picture quiz shows contact_string2 with the score still
		// 0.
		app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		tap(menu, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());

		BeginnerDemo demo = start(BeginnerDemo.class, new Intent().putExtra("SET_NO", 1));
		assertNull(demo.findViewById(R.id.tTop));

		BeginnerQuiz1 quiz = start(BeginnerQuiz1.class, new Intent().putExtra("SET_NO", 5));
		click(quiz, R.id.bPic1);
		assertEquals(quiz.getString(R.string.contact_string2), text(dialog().getWindow().getDecorView(), R.id.tdialog));
		assertEquals("Score: 0", text(quiz, R.id.tScoreText));
	}

	/** Picks the picture of the asked word, or another one when wrong is set. */
	private void answerPicture(BeginnerQuiz1 quiz, boolean right) {
		// A "?" means the word is hidden, and tapping the text area reveals it before the lookup.
		if (text(quiz, R.id.tTop).equals("?")) {
			click(quiz, R.id.textLayout);
		}
		String wanted = words.get(text(quiz, R.id.tTop)).get("pc");
		for (int id : new int[]{R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4}) {
			// Clicks the first button whose match with the wanted picture equals right: the
			// correct picture when right is true, and any other picture otherwise.
			if (picture(quiz.findViewById(id)).equals(wanted) == right) {
				click(quiz, id);
				return;
			}
		}
		fail("no picture to choose");
	}

	private void answerWord(BeginnerQuiz2 quiz, boolean right) {
		// Word buttons read a play sign and three spaces before the French answer.
		String wanted = " \u25B6   " + words.get(text(quiz, R.id.tTop)).get("fr");
		for (int id : new int[]{R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD}) {
			if (((Button) quiz.findViewById(id)).getText().toString().equals(wanted) == right) {
				click(quiz, id);
				return;
			}
		}
		fail("no option to choose");
	}

	private static int sound(String name) {
		// A name with no raw resource gives 0.
		return app().getResources().getIdentifier(name, "raw", app().getPackageName());
	}

	@Test
	public void courseRunFromMenuThroughBothQuizzesToResults() {
		prefs().edit().putString("LANGUAGE", "fr").commit();
		// no course progress stored yet: the picture quiz goes straight on
		BeginnerQuiz1 early = start(BeginnerQuiz1.class, new Intent().putExtra("SET_NO", 5));
		// With no stored progress, the picture quiz starts BeginnerQuiz2 after two seconds without
		// any answer.
		idle(2000);
		assertEquals(BeginnerQuiz2.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());

		playInstall();
		BeginnerDemo demo = lastCard(5);
		BeginnerQuiz1 pictures = (BeginnerQuiz1) follow(demo);

		// hidden second pass
		click(pictures, R.id.bPopup);
		// The popup button sets SHOW_ANSWERS, and the second quiz's popup clears it again.
		assertTrue(prefs().getBoolean("SHOW_ANSWERS", false));
		idle(1000);
		// Counts dialogs shown so far, so the picture quiz can be checked for opening none, even
		// for the wrong first answer.
		int dialogs = ShadowDialog.getShownDialogs().size();
		SoundPool pool = null;
		for (int i = 0; i < 12; i++) {
			// From the fifth question on the word is hidden. Pausing and resuming here checks that
			// sounds still follow the reshuffled questions, and every sound of mRandomArray is
			// marked loaded.
			if (i == 4) {
				assertEquals("?", text(pictures, R.id.tTop));
				// paused and resumed after the reshuffle: listen still plays the asked word
				InstrumentationRegistry.getInstrumentation().callActivityOnPause(pictures);
				InstrumentationRegistry.getInstrumentation().callActivityOnResume(pictures);
				pool = ReflectionHelpers.getField(pictures, "mSoundPool");
				for (HashMap<String, String> row : ReflectionHelpers.<java.util.List<HashMap<String, String>>>getField(pictures, "mRandomArray")) {
					shadowOf(pool).notifyResourceLoaded(sound(row.get("sf")), true);
				}
			}
			if (i >= 4 && i < 8) {
				click(pictures, R.id.textLayout);
				click(pictures, R.id.bListen);
				assertTrue(shadowOf(pool).wasResourcePlayed(sound(words.get(text(pictures, R.id.tTop)).get("sf"))));
				shadowOf(pool).clearPlayed();
			}
			// Only the first answer is wrong: 11 right answers of 12 give the score of 110
			// asserted below.
			answerPicture(pictures, i != 0);
			idle(600);
		}
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals("Score : 110", text(pictures, R.id.tScoreText));
		idle(2000);
		BeginnerQuiz2 quiz = (BeginnerQuiz2) follow(pictures);
		// All twelve picture-quiz questions are passed on to the word quiz.
		assertEquals(12, quiz.getIntent().getStringExtra("ALL_QUESTIONS").split(",,").length);

		click(quiz, R.id.bPopup);
		assertFalse(prefs().getBoolean("SHOW_ANSWERS", true));
		idle(1000);
		// Six word questions with the third one wrong. That wrong answer shows a dialog with the
		// sad bunny.
		for (int i = 0; i < 6; i++) {
			answerWord(quiz, i != 2);
			if (i == 2) {
				assertTrue(dialog().isShowing());
				assertEquals(R.drawable.i_bunnysad, shadowOf(((ImageView) dialog().findViewById(R.id.iBunny))
						.getDrawable()).getCreatedFromResId());
			}
			// Worked total: 110 + 5 × 10 = 160 of 180 points. 160 × 100 / 180 = 88.9, stored as
			// 88.
			idle(2000);
		}
		// 160 of 180 points
		assertEquals("88", prefs().getString("COURSES_COMPLETED", "").split(",")[5]);

		QuizAnswers results = (QuizAnswers) follow(quiz);
		assertEquals("Score : 88%", text(results, R.id.tScoreText));
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// The 18 results rows are 12 picture questions followed by 6 word questions. Row 0 is the
		// wrong picture, row 14 is the wrong third word, and row 15 is right.
		assertEquals(18, list.getAdapter().getCount());
		View wrongPicture = list.getAdapter().getView(0, null, list);
		assertEquals("\u2718", text(wrongPicture, R.id.tMark));
		assertEquals(View.VISIBLE, wrongPicture.findViewById(R.id.iCorrect).getVisibility());
		View wrongWord = list.getAdapter().getView(14, null, list);
		assertEquals("\u2718", text(wrongWord, R.id.tMark));
		assertNotEquals(text(wrongWord, R.id.tCorrect), text(wrongWord, R.id.tAnswer));
		assertEquals("\u2714", text(list.getAdapter().getView(15, null, list), R.id.tMark));
		results.onBackPressed();
		assertTrue(results.isFinishing());

		// The menu now shows the stored 88% for set 5.
		assertEquals("88%", cell(menu(), 5, R.id.tProgress));
	}
}
