/*
 * Lists every user language in LANGUAGE_GROUPS by its own name in a single-choice list, checks the
 * stored one, and saves the tapped one under the language key.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/** Chooses the user language among those the data files carry. */
public class Settings extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Filled in the same order as the displayed names, so a list position indexes both.
	 */
	private final ArrayList<String> codes = new ArrayList<>();
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_list);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		ArrayList<String> names = new ArrayList<>();
		for (String[] group : LanguageHelper.LANGUAGE_GROUPS) {
			for (String code : group) {
				codes.add(code);
				// Each name is shown in its own language; for example, "fr" shows as "français".
				names.add(new Locale(code).getDisplayLanguage(new Locale(code)));
			}
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_single_choice, names));
		// The fallback "en" matches the default the other screens use when no language is stored.
		listView.setItemChecked(codes.indexOf(
				prefs.getString(getString(R.string.sp_keylang), "en")), true);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// commit writes the choice at once, so screens opened next read the new language.
		prefs.edit().putString(getString(R.string.sp_keylang), codes.get(position)).commit();
	}
}
