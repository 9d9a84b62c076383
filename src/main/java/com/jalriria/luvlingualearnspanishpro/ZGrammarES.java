/*
 * Shows one grammar entry, picked by the index passed in the "NUMBER" intent extra. It reads the
 * toolbar title from shared preferences, loads three parallel string arrays of titles, rules and
 * examples, and fills three text views from the same index. An example equal to "no" marks an
 * entry without one, so the rule is shown bare and the example view is hidden. Leaving by the back
 * key or the toolbar's up arrow plays the same slide-out animation.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ZGrammarES extends AppCompatActivity {

	SharedPreferences prefs;
	private String[] titles, infos, examples;
	private String title;
	private int position;
	
	private void setupToolbar() {
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView below, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		String language = prefs.getString(getString(R.string.sp_keylang), "en");
		String appLanguage = getString(R.string.app_language);
		
		title = prefs.getString(getString(R.string.i_title), "LuvLingua");
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If there are no extras or no "NUMBER" key, position stays 0 and the first entry is
			// shown.
			position = extras.getInt("NUMBER");
		}
		
		if (appLanguage.equals("ko")) {
			if (language.equals("fr") || language.equals("vi")) {
				titles = getResources().getStringArray(R.array.grammar_titles);
				infos = getResources().getStringArray(R.array.grammar_info);
				examples = getResources().getStringArray(R.array.grammar_examples);
			} else {
				titles = getResources().getStringArray(R.array.grammar_titles);
				infos = getResources().getStringArray(R.array.grammar_info);
				examples = getResources().getStringArray(R.array.grammar_examples);
			}
		} else {
			titles = getResources().getStringArray(R.array.grammar_titles);
			infos = getResources().getStringArray(R.array.grammar_info);
			examples = getResources().getStringArray(R.array.grammar_examples);
		}
		
		setContentView(R.layout.z_grammar_view);
		
		setupToolbar();
			
		TextView tTitle = (TextView) findViewById(R.id.tTitle);
		TextView tInfo = (TextView) findViewById(R.id.tInfo);
		TextView tExample = (TextView) findViewById(R.id.tExample);
		
		// All three arrays are read at the same position, so they must stay equal in length and in
		// the same order; an index past their end throws ArrayIndexOutOfBoundsException.
		tTitle.setText(titles[position]);
		
		String info = infos[position];
		String example = examples[position];
		
		// INVISIBLE hides the example view but keeps its space in the layout, unlike GONE.
		if (example.equals("no")){
			tInfo.setText(info);
			tExample.setVisibility(View.INVISIBLE);
		} else {
			tInfo.setText("Rule:\n" + info);
			tExample.setText("Example:\n" + example);
		}
		
	}	// end oncreate
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
				// The up arrow goes through onBackPressed so it finishes with the same slide
				// animation as the back key.
				onBackPressed();
				return true;
				
			default:
                return super.onOptionsItemSelected(item);
				
		}	// end switch
	}	// end onoptions
	
	
	
}	// end class
