/*
 * Lists the saved course progress. It reads the user language, loads the course menu titles at
 * that language's position, pads the stored comma-separated progress to one entry per menu row,
 * and shows "title: percent%" lines in a plain list.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/** Saved course progress: each set's title in the user's language with its percent. */
public class GameStats extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_list);
		SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String language = prefs.getString(getString(R.string.sp_keylang), "en");
		ArrayList<HashMap<String, String>> menu = QuestionLoader.loadRows(this,
				"menu_course_sets", LanguageHelper.mapLanguage(language));
		// Pads to the menu size, so every row has a value. For example, stored "10,20" with 41
		// rows gives 10, 20 and then 39 entries of "0".
		ArrayList<String> progress = LanguageHelper.splitProgress(menu.size(),
				prefs.getString(getString(R.string.sp_key_course), "0"));
		ArrayList<String> lines = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			// Each menu row map is keyed by language code, so the title comes from the current
			// user language.
			lines.add(menu.get(i).get(language) + ": " + progress.get(i) + "%");
		}
		((ListView) findViewById(R.id.listView1)).setAdapter(
				new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
	}
}
