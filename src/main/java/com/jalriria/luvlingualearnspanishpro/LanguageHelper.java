package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Language, score-list and licence rules shared by the screens.
 */
public class LanguageHelper {

	/**
	 * User languages offered, by group: group N is the data file suffix "_N", and a language's
	 * place in its group is its place among that file's language columns.
	 */
	static final String[][] LANGUAGE_GROUPS = {{"en", "fr"}};

	/** Group of a user language, the suffix of the data file that holds its column. */
	public static int getLanguageIndex(String language) {
		for (int group = 0; group < LANGUAGE_GROUPS.length; group++) {
			if (Arrays.asList(LANGUAGE_GROUPS[group]).contains(language)) {
				return group + 1;
			}
		}
		return 1;
	}

	/**
	 * Column of the user's language in a data file of the given group: the first language column
	 * (start), one more when a phonetics column precedes them, plus the language's place.
	 */
	public static int getColumnIndex(int start, String appLanguage, String userLanguage,
			String usesPhonetics, int group) {
		int column = start + Arrays.asList(LANGUAGE_GROUPS[group - 1]).indexOf(userLanguage);
		if (usesPhonetics.equals("yes")) {
			column++;
		}
		return column;
	}

	/** Position of a language among the menu file's title columns (all languages in order). */
	public static int mapLanguage(String language) {
		int position = 0;
		for (String[] group : LANGUAGE_GROUPS) {
			for (String code : group) {
				if (code.equals(language)) {
					return position;
				}
				position++;
			}
		}
		return 0;
	}

	/** Splits a comma-separated list into exactly count entries, missing ones "0". */
	public static ArrayList<String> splitProgress(int count, String stored) {
		String[] parts = stored.split(",");
		ArrayList<String> entries = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			entries.add(i < parts.length && !parts[i].isEmpty() ? parts[i] : "0");
		}
		return entries;
	}

	/** Rewrites the entry of set setNo in a comma-separated score or progress list. */
	public static String updateScores(String stored, int value, int setNo) {
		ArrayList<String> entries = splitProgress(
				Math.max(setNo + 1, stored.split(",").length), stored);
		entries.set(setNo, String.valueOf(value));
		return TextUtils.join(",", entries);
	}

	/** Licence check: the device build is signed with test keys. */
	public static boolean isRestricted() {
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	/** Licence check: Google Play installed this app. */
	public static boolean isVerified(Context context) {
		return "com.android.vending".equals(
				context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}
}
