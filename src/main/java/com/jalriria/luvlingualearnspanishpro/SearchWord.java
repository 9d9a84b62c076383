/*
 * Searches the course data files on each click of the search button. For the user language it
 * picks the data group and column, loads each course file of that group, and lists every row whose
 * app-language word or user-language meaning contains the typed text.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** Finds the course words, in Spanish or the user's language, that contain the typed text. */
public class SearchWord extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_search);
		findViewById(R.id.bSearch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming and lowercasing with Locale.ROOT makes the match ignore case the same way under
		// any device locale.
		String query = ((EditText) findViewById(R.id.eSearch)).getText().toString().trim()
				.toLowerCase(Locale.ROOT);
		ArrayList<String> found = new ArrayList<>();
		// An empty query skips the search and sets an empty list, which clears earlier results.
		if (!query.isEmpty()) {
			SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			String language = prefs.getString(getString(R.string.sp_keylang), "en");
			String appLanguage = getString(R.string.app_language);
			int group = LanguageHelper.getLanguageIndex(language);
			// Column 4 is the first language column. For "fr" in group 1, the column is 4 + 1 = 5,
			// or 6 when phonetics is "yes".
			int column = LanguageHelper.getColumnIndex(4, appLanguage, language,
					getString(R.string.uses_phonetics), group);
			// the course files, "course1_N" to "course6_N", as the course screens name them
			for (int chunk = 1; chunk <= 6; chunk++) {
				// Rows keep only columns 0 to that column, so the app-language column must come no
				// later than it for the word to be present.
				ArrayList<HashMap<String, String>> rows = QuestionLoader.loadRows(this,
						"course" + chunk + "_" + group, column);
				// A file missing from this group is skipped, so fewer than six files still give
				// results.
				if (rows == null) {
					continue;
				}
				for (HashMap<String, String> row : rows) {
					String word = row.get(appLanguage), meaning = row.get(language);
					if (word.toLowerCase(Locale.ROOT).contains(query)
							|| meaning.toLowerCase(Locale.ROOT).contains(query)) {
						found.add(word + " \u2013 " + meaning);
					}
				}
			}
		}
		((ListView) findViewById(R.id.listView1)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, found));
	}
}
