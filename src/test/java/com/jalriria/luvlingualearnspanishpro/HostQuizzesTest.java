/*
 * Drives two quiz activities through Robolectric, started with or without intent extras, and
 * answers every question by looking up what the quiz spoke or showed in the loaded question rows.
 * For each question it taps either the matching option or a non-matching one. Time is advanced
 * with idle between answers so the quiz's delayed steps run, and follow then opens the results
 * screen, whose score, saved preference and per-row marks are checked. ListenQuiz needs its
 * text-to-speech init callback fired first, because the spoken text is the only way the test
 * learns which word was asked.
 */
package com.jalriria.luvlingualearnspanishpro;

import static com.jalriria.luvlingualearnspanishpro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** ListenQuiz and PicQuizC, started by intent as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class HostQuizzesTest {

	/**
	 * These are the four answer buttons, and choose scans them in this order.
	 */
	private static final int[] OPTIONS = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};

	/** Taps the option that is (or is not) the given answer. */
	private static void choose(Activity quiz, String answer, boolean right) {
		// The first button in OPTIONS order that qualifies is clicked, so a wrong choice always
		// takes the first non-matching button. If no button qualifies, the test fails.
		for (int id : OPTIONS) {
			Button option = (Button) quiz.findViewById(id);
			// The label must equal the answer after the exact play-symbol prefix the quiz puts on
			// each option. Comparing the equals result with right picks either a match or a
			// mismatch with one test.
			if (option.getText().toString().equals(" \u25B6   " + answer) == right) {
				option.performClick();
				return;
			}
		}
		fail("no option to choose");
	}

	/**
	 * Loads the set with loadSet, passing 9 through unchanged, and indexes its rows by the value
	 * in column key. A later row with the same key replaces an earlier one.
	 */
	private static HashMap<String, HashMap<String, String>> rows(String file, String set, String key) {
		HashMap<String, HashMap<String, String>> rows = new HashMap<>();
		for (HashMap<String, String> row : QuestionLoader.loadSet(app(), file, set, 9)) {
			rows.put(row.get(key), row);
		}
		return rows;
	}

	/** Hears each word and answers; the first answer is wrong. Returns the results screen. */
	private static QuizAnswers runListenQuiz(ListenQuiz quiz, String language) {
		// The private tts field is read by reflection so its shadow can report a successful init.
		// Without that the quiz has no ready engine to speak with.
		TextToSpeech tts = ReflectionHelpers.getField(quiz, "tts");
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Rows are keyed by the sf column because getLastSpokenText must equal a row's sf value
		// for the lookup below to find it.
		HashMap<String, HashMap<String, String>> greetings = rows("zgre_1", "greetings1", "sf");
		// Eleven rounds match the eleven result rows. Only the first answer (i == 0) is chosen
		// wrong, so result row 0 shows a cross and row 1 a tick.
		for (int i = 0; i < 11; i++) {
			quiz.findViewById(R.id.bVoice).performClick();
			String spoken = shadowOf(tts).getLastSpokenText();
			choose(quiz, greetings.get(spoken).get(language), i != 0);
			// Two seconds of looper time let the quiz move to the next question before the next
			// tap.
			idle(2000);
		}
		// A further two seconds let the quiz start the results screen that follow then opens.
		idle(2000);
		return (QuizAnswers) follow(quiz);
	}

	@Test
	public void listenQuizWithoutExtrasSpeaksScoresAndSaves() {
		ListenQuiz quiz = start(ListenQuiz.class, new Intent());
		assertTrue(dialog().isShowing());
		dialog().findViewById(R.id.iButton).performClick();
		TextToSpeech tts = ReflectionHelpers.getField(quiz, "tts");
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("ES", shadowOf(tts).getCurrentLanguage().getCountry());

		QuizAnswers results = runListenQuiz(quiz, "en");
		assertEquals("100", prefs().getString("0", ""));
		assertEquals("quiz1", results.getIntent().getStringExtra("QUIZ_TYPE"));
		assertEquals("Score: 100", text(results, R.id.tScoreText));
		ListView list = (ListView) results.findViewById(R.id.listView1);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("\u2718", text(list.getAdapter().getView(0, null, list), R.id.tMark));
		assertEquals("\u2714", text(list.getAdapter().getView(1, null, list), R.id.tMark));
	}

	@Test
	public void listenQuizWithExtrasUsesTheSetAndLanguage() {
		// Preferences are written before start, so the quiz reads French as the answer column and
		// SHOW_ANSWERS as true from its first screen.
		prefs().edit().putString("LANGUAGE", "fr").putBoolean("SHOW_ANSWERS", true).commit();
		ListenQuiz quiz = start(ListenQuiz.class, new Intent().putExtra("XML_FILE", "zgre_1")
				.putExtra("SET_NAME", "Greetings 1").putExtra("SET_NO", 3));
		// The dialog count is taken after start, so the later check proves that answering the
		// whole set opened no new dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		runListenQuiz(quiz, "fr");
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// With SET_NO 3 the score lands at index 3 of the comma list and the first three slots are
		// padded with 0, the same pattern updateScores follows in RulesTest.
		assertEquals("0,0,0,100", prefs().getString("0", ""));

		// a set that the file does not hold: the quiz leaves at once
		assertTrue(start(ListenQuiz.class, new Intent().putExtra("XML_FILE", "zgre_1")
				.putExtra("SET_NAME", "nothing")).isFinishing());
	}

	@Test
	public void pictureQuizAsksTenPicturesAndShowsThemInTheResults() {
		PicQuizC quiz = start(PicQuizC.class, new Intent());
		dialog().findViewById(R.id.iButton).performClick();
		// Two taps toggle SHOW_ANSWERS on and then off, so the questions below run with it false.
		quiz.findViewById(R.id.bPopup).performClick();
		assertTrue(prefs().getBoolean("SHOW_ANSWERS", false));
		quiz.findViewById(R.id.bPopup).performClick();
		assertFalse(prefs().getBoolean("SHOW_ANSWERS", true));
		idle(1000);

		// Rows are keyed by pc, the drawable name that picture returns, so the shown picture
		// resolves to the row it was asked from.
		HashMap<String, HashMap<String, String>> animals = rows("pquiz1_1", "animals", "pc");
		// Only the last of the ten answers (i == 9) is wrong, which gives Score: 90 and a cross on
		// result row 9 but a tick on row 0.
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> asked = animals.get(picture(quiz.findViewById(R.id.iPic)));
			choose(quiz, asked.get("es"), i != 9);
			assertTrue(text(dialog().getWindow().getDecorView(), R.id.tAnswer).endsWith(asked.get("es")));
			idle(2000);
		}
		assertEquals("Score: 90", text(quiz, R.id.tScoreText));
		assertEquals("90", prefs().getString("0", ""));
		idle(2000);
		QuizAnswers results = (QuizAnswers) follow(quiz);
		assertEquals("quiz3", results.getIntent().getStringExtra("QUIZ_TYPE"));
		assertEquals("Score: 90", text(results, R.id.tScoreText));
		ListView list = (ListView) results.findViewById(R.id.listView1);
		View last = list.getAdapter().getView(9, null, list);
		assertEquals(View.VISIBLE, last.findViewById(R.id.iQuestion).getVisibility());
		assertEquals("\u2718", text(last, R.id.tMark));
		assertEquals("\u2714", text(list.getAdapter().getView(0, null, list), R.id.tMark));
	}

	@Test
	public void pictureQuizWithASetNumberAsksThatSet() {
		// SET_NO 1 makes the quiz ask the food set, so the first shown picture must be one of the
		// food rows.
		PicQuizC quiz = start(PicQuizC.class, new Intent().putExtra("SET_NO", 1));
		assertTrue(rows("pquiz1_1", "food", "pc").containsKey(picture(quiz.findViewById(R.id.iPic))));
	}
}
