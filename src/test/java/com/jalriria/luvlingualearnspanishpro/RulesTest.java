/*
 * Calls the shared static helpers directly, without starting any screen. It covers score-list
 * rewriting and splitting, mapping language codes to indexes and column positions, loading
 * question sets and files, the installer, build-tag and debuggable checks, and building quiz
 * items. Each case pairs concrete inputs with the exact outputs expected.
 */
package com.jalriria.luvlingualearnspanishpro;

import static com.jalriria.luvlingualearnspanishpro.TestSupport.*;
import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The rules the screens rest on: score lists, language columns, data loading and the checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void scoreListsAreRewrittenAndSplitBySet() {
		// The score is written at the set index, padding with 0: "0" with 75 at index 2 gives
		// "0,0,75", while "10,20,30" with 80 at index 1 replaces only the middle entry.
		assertEquals("0,0,75", LanguageHelper.updateScores("0", 75, 2));
		assertEquals("10,80,30", LanguageHelper.updateScores("10,20,30", 80, 1));
		// splitProgress returns exactly count entries: "5," is padded to 5,0,0, and "1,2,3" is cut
		// to 1,2.
		assertEquals(Arrays.asList("5", "0", "0"), LanguageHelper.splitProgress(3, "5,"));
		assertEquals(Arrays.asList("1", "2"), LanguageHelper.splitProgress(2, "1,2,3"));
	}

	@Test
	public void userLanguageGivesDataGroupAndColumn() {
		assertEquals(1, LanguageHelper.getLanguageIndex("fr"));
		// With 4 as the first argument the column is 4 for en and 5 for fr, and yes as the fourth
		// argument moves fr to 6.
		assertEquals(4, LanguageHelper.getColumnIndex(4, "es", "en", "no", 1));
		assertEquals(5, LanguageHelper.getColumnIndex(4, "es", "fr", "no", 1));
		assertEquals(6, LanguageHelper.getColumnIndex(4, "es", "fr", "yes", 1));
		assertEquals(1, LanguageHelper.mapLanguage("fr"));

		ArrayList<HashMap<String, String>> set = QuestionLoader.loadSet(app(), "course1_1", "c04_farm_animals", 4);
		assertEquals(6, set.size());
		assertEquals("dog", set.get(0).get("en"));
		// Rows loaded with 4 have an en column but no fr key. An unknown set or file gives null,
		// not an empty list.
		assertFalse(set.get(0).containsKey("fr"));
		assertNull(QuestionLoader.loadSet(app(), "course1_1", "no_such_set", 4));
		assertNull(QuestionLoader.loadRows(app(), "no_such_file", 4));
	}

	@Test
	public void licenceCheckNeedsPlayInstallAndReleaseKeys() {
		// isVerified stays false until playInstall records the store as installer. isRestricted
		// turns true once the build tags read test-keys.
		assertFalse(LanguageHelper.isVerified(app()));
		playInstall();
		assertTrue(LanguageHelper.isVerified(app()));
		assertFalse(LanguageHelper.isRestricted());
		ShadowBuild.setTags("test-keys");
		assertTrue(LanguageHelper.isRestricted());
	}

	@Test
	public void tamperCheckFailsOnDebuggableBuilds() {
		assertFalse(QuestionLoader.isBlocked());
		assertTrue(QuestionLoader.isValid(app()));
		// Setting FLAG_DEBUGGABLE on the application's info makes isValid return false.
		app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(QuestionLoader.isValid(app()));
	}

	@Test
	public void everyQuestionOffersItsAnswerAndThreeOthers() {
		ArrayList<QuizItem> items = QuizItem.buildList(
				QuestionLoader.loadSet(app(), "zgre_1", "greetings1", 2), "en", "es");
		assertEquals(11, items.size());
		for (QuizItem item : items) {
			java.util.List<String> options = Arrays.asList(item.getOptionA(), item.getOptionB(),
					item.getOptionC(), item.getOptionD());
			assertTrue(options.contains(item.getCorrect()));
			// The four options must be distinct, so a duplicate would shrink the set below four.
			assertEquals(4, new java.util.HashSet<>(options).size());
		}
	}
}
