/*
 * Shows the beginner course sets as a grid of icons, with completion progress read from
 * SharedPreferences and the store-purchase status. onResume runs loadCourses and then buildLayout
 * on every resume, so the grid is rebuilt from freshly read preferences each time the screen
 * returns. loadCourses sets prefs, courseKey, language and premiumStatus, and menuItems is built
 * from them; buildLayout and the click handlers depend on all of these. The first visible grid
 * position goes into "G_POS_COURSE" on a tap, is restored on resume, and is reset to 0 when the
 * user leaves with Back.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own grid click listener, so onItemClick receives the adapter position of the
 * tapped course set.
 */
public class BeginnerMenu extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private ArrayList<CourseItem> menuItems;
	private GridView gridView;
	/**
	 * Both icon sizes are screen-width fractions set in buildLayout: on a 1080-pixel-wide screen
	 * largeIconSize is 1080/5 = 216 and smallIconSize is 1080/4 = 270. savedCoursePosition is a
	 * grid index, not a pixel offset.
	 */
	private int largeIconSize,smallIconSize,savedCoursePosition;
	SharedPreferences prefs;
	private String language,appLanguage,premiumStatus,courseKey,title;
	private Typeface typeface;
	/**
	 * Icon resource names passed with the menu rows to CourseItem.buildList; repeated names let
	 * several consecutive sets share one icon.
	 */
	private String[] courseIconNames = {
			"mi_directions", "mi_directions", "mi_food", "mi_food",
			"mi_animals", "mi_animals", "mi_interests", "mi_interests",
			"mi_numbers", "mi_numbers", "mi_numbers", "mi_body",
			"mi_body", "mi_world", "mi_world", "mi_clothing",
			"mi_clothing", "mi_numbers", "mi_numbers", "mi_numbers",
			"mi_world", "mi_world", "mi_essentials", "mi_essentials",
			"mi_indoors", "mi_indoors", "mi_language", "mi_language",
			"mi_language", "mi_food", "mi_food", "mi_numbers",
			"mi_numbers", "mi_numbers", "mi_numbers", "mi_directions",
			"mi_directions", "mi_directions", "mi_directions", "mi_directions",
			"mi_directions", "mi_food", "mi_food", "mi_food",
			"mi_food", "mi_food", "mi_food", "mi_food",
			"mi_food", "mi_food", "mi_food", "mi_food",
			"mi_animals", "mi_animals", "mi_animals", "mi_animals",
			"mi_animals", "mi_animals", "mi_world", "mi_world",
			"mi_world", "mi_world", "mi_world", "mi_world",
			"mi_language", "mi_language", "mi_language", "mi_interests",
			"mi_interests", "mi_interests", "mi_interests", "mi_interests",
			"mi_interests", "mi_interests", "mi_interests", "mi_body",
			"mi_body", "mi_body", "mi_body", "mi_body",
			"mi_body", "mi_time", "mi_time", "mi_time",
			"mi_restaurant", "mi_restaurant", "mi_restaurant", "mi_clothing",
			"mi_clothing", "mi_clothing", "mi_clothing", "mi_clothing",
			"mi_clothing", "mi_colors", "mi_colors", "mi_colors",
			"mi_school", "mi_school", "mi_school", "mi_school",
			"mi_school", "mi_transport", "mi_transport", "mi_transport",
			"mi_outdoors", "mi_outdoors", "mi_outdoors", "mi_outdoors",
			"mi_world", "mi_world", "mi_weather", "mi_weather",
			"mi_weather", "mi_emergencies", "mi_emergencies", "mi_emergencies",
			"mi_work", "mi_work", "mi_work", "mi_family",
			"mi_family", "mi_family", "mi_essentials", "mi_essentials",
			"mi_indoors", "mi_indoors", "mi_indoors", "mi_verbs",
			"mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs",
			"mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs",
			"mi_verbs", "mi_verbs", "mi_verbs", "mi_verbs",
			"mi_adj", "mi_adj", "mi_adj", "mi_adj",
			"mi_adj", "mi_adj", "mi_adj", "mi_adj",
			"mi_world", "mi_world", "mi_world", "mi_world",
			"mi_indoors", "mi_indoors", "mi_indoors", "mi_indoors",
			"mi_essentials", "mi_essentials", "mi_essentials", "mi_restaurant",
			"mi_restaurant", "mi_interests", "mi_interests", "mi_interests",
			"mi_interests", "mi_food", "mi_food", "mi_food",
			"mi_food", "mi_food", "mi_food", "mi_food",
			"mi_food", "mi_food", "mi_food", "mi_food",
			"mi_outdoors", "mi_outdoors", "mi_clothing", "mi_clothing",
			"mi_body", "mi_body", "mi_school", "mi_school",
			"mi_school", "mi_school", "mi_school", "mi_emergencies",
			"mi_emergencies"
	};


	/**
	 * Joins the list with commas and no trailing separator, so ["1","0","2"] is stored as "1,0,2"
	 * and an empty list as "". commit() writes synchronously before returning.
	 */
	private void saveCompletedCourses(ArrayList<String> al) {
		String coursesCompleted = "";
		for ( int w = 0; w < al.size(); w++ ) {
			coursesCompleted += al.get(w);
			if (w != al.size()-1)
				coursesCompleted += ",";
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(courseKey, coursesCompleted);
		editor.commit();
	}
	/**
	 * The order matters: prefs and courseKey must be set before assembleCoursesCompleted and
	 * saveCompletedCourses read or write through them. Whatever splitProgress returns is written
	 * back under courseKey on every load, so progress merged from the older keys is persisted at
	 * once.
	 */
	private void loadCourses() {
		appLanguage = getString(R.string.app_language);
		courseKey = getString(R.string.sp_key_course);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		premiumStatus = getString(R.string.is_premium);
		// A build whose is_premium resource is "no" falls back to the stored purchase flag; any
		// other resource value is used as it stands, and the flag is not read.
		if (premiumStatus.equals("no")) {
			premiumStatus = prefs.getString(getString(R.string.i_premium), "no");
		}
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		title = prefs.getString(getString(R.string.i_title), "LuvLingua");
		// Zero is both the default and the reset value, and onResume treats it as "no scroll to
		// restore".
		savedCoursePosition = prefs.getInt("G_POS_COURSE", 0);
		ArrayList<HashMap<String, String>> menu = QuestionLoader.loadRows(this,
				"menu_course_sets", LanguageHelper.mapLanguage(language));
		String coursesCompleted = assembleCoursesCompleted();
		ArrayList<String> completedCourses = LanguageHelper.splitProgress(menu.size(), coursesCompleted);
		saveCompletedCourses(completedCourses);
		menuItems = CourseItem.buildList(menu, completedCourses, language,
				courseIconNames);
	}
	/**
	 * The value "0" under courseKey means no progress is stored there yet. In that case, progress
	 * is merged from the separate beginner and intermediate keys. If both of those are also "0",
	 * the "0" is returned unchanged.
	 */
	private String assembleCoursesCompleted() {
		String coursesCompleted = prefs.getString(courseKey, "0");
		if (coursesCompleted.equals("0")) {//BELOW IS UPGRADE INSTRUCTIONS
			String beginnerQuestions = prefs.getString(
					getString(R.string.sp_keybegq), "0");
			String intermediateQuestions = prefs.getString(
					getString(R.string.sp_keyintq), "0");
			if (!beginnerQuestions.equals("0")
					|| !intermediateQuestions.equals("0")) {
				if (!beginnerQuestions.equals("0")
						&& intermediateQuestions.equals("0")) {
					// Beginner progress only, for example "1,2": it is taken as is, and the old
					// key is cleared to "0" so a later pass finds nothing to merge.
					coursesCompleted = beginnerQuestions;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(getString(R.string.sp_keybegq), "0");
					editor.commit();
				} else if (beginnerQuestions.equals("0")
						&& !intermediateQuestions.equals("0")) {// Beg zeros+I
					// Intermediate progress only: it is placed after a run of zero entries that
					// fills the beginner positions, so each intermediate value lands at its own
					// set index.
					coursesCompleted = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,"
							+ intermediateQuestions;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(getString(R.string.sp_keyintq), "0");
					editor.commit();
				} else if (!beginnerQuestions.equals("0")
						&& !intermediateQuestions.equals("0")) {
					// Both keys are present: for example, "1,2" and "3" become "1,2,3", and both
					// old keys are cleared in a single commit.
					coursesCompleted = beginnerQuestions + ","
							+ intermediateQuestions;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(getString(R.string.sp_keybegq), "0");
					editor.putString(getString(R.string.sp_keyintq), "0");
					editor.commit();
				}
			}// END UPGRADE INSTRUCTIONS
		}
		return coursesCompleted;
	}
	/**
	 * Must run after loadCourses, because the adapter takes menuItems, language and premiumStatus.
	 * setContentView is called on each resume, so the grid view and adapter are new objects every
	 * time.
	 */
	private void buildLayout() {
		int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
		largeIconSize = screenWidthPixels / 5;//IMAGE SIZE
		smallIconSize = screenWidthPixels / 4;//IMAGE SIZE2
		// The font path comes from a string resource and names a file in assets.
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
		setContentView(R.layout.beg_menu);
		// Needs setContentView to have run first, because the toolbar is looked up in that layout.
		setUpToolbar();
		gridView = (GridView) findViewById(R.id.gridView);
		CourseGridAdapter adapter = new CourseGridAdapter(this, menuItems,
				smallIconSize, largeIconSize, language, premiumStatus);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	/**
	 * The title is the stored title preference, "LuvLingua" if none is saved, and the Up arrow is
	 * enabled so that android.R.id.home reaches onOptionsItemSelected.
	 */
	private void setUpToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	/**
	 * The layout variant depends on the language group; for example, "fr" uses d_buypro1 and "ar"
	 * uses d_buypro3. The three texts are the string resources named prefix plus language code,
	 * such as d_pro_fr, so every language code that reaches this method needs all three strings.
	 */
	private void showBuyProDialog() {
		//BUY PRO DIALOG
		int dialogLayout;
		String proPrefix = "d_pro_";
		String pro2Prefix = "d_pro2_";
		String pro3Prefix = "d_pro3_";
		String iconPrefix = "icon_";
		if (language.equals("ko") || language.equals("es")
				|| language.equals("fr") || language.equals("pt")
				|| language.equals("de") || language.equals("th")
				|| language.equals("cs") || language.equals("ms")) {
			dialogLayout = R.layout.d_buypro1;
		} else if (language.equals("ar") || language.equals("fa")) {
			dialogLayout = R.layout.d_buypro3;
		} else if (language.equals("en") || language.equals("ja")
				|| language.equals("ru")) {
			dialogLayout = R.layout.d_buypro4;
		} else {
			dialogLayout = R.layout.d_buypro2;
		}
		// Using 'getResources().getIdentifier()'
		// to get a resource ID dynamically
		int resProLang = getResources().getIdentifier(proPrefix + language,
				"string", getPackageName());
		String proLang = getString(resProLang);

		int resProLang2 = getResources().getIdentifier(
				pro2Prefix + language, "string", getPackageName());
		String proLang2 = getString(resProLang2);

		int resProLang3 = getResources().getIdentifier(
				pro3Prefix + language, "string", getPackageName());
		String proLang3 = getString(resProLang3);

		int resProLangIcon = getResources().getIdentifier(
				iconPrefix + appLanguage, "string", getPackageName());
		// The icon string for the app language, with "p" appended, is then used as a drawable
		// name.
		String proLangIcon = getString(resProLangIcon) + "p";

		LayoutInflater inflater;

		inflater = getLayoutInflater();
		View dialogLayoutView = inflater.inflate(dialogLayout, null);

		RelativeLayout rLayout = (RelativeLayout) dialogLayoutView
				.findViewById(R.id.rLayout);
		ImageView exitButton = (ImageView) dialogLayoutView
				.findViewById(R.id.bExit);
		ImageView flag = (ImageView) dialogLayoutView.findViewById(R.id.iIcon);
		TextView pleaseGoPro = (TextView) dialogLayoutView
				.findViewById(R.id.tDialog);
		TextView pleaseGoPro2 = (TextView) dialogLayoutView
				.findViewById(R.id.tDialog2);
		TextView pleaseGoPro3 = (TextView) dialogLayoutView
				.findViewById(R.id.tDialog3);
		ImageView buyButton = (ImageView) dialogLayoutView
				.findViewById(R.id.bOk);
		pleaseGoPro.setTypeface(typeface);
		pleaseGoPro2.setTypeface(typeface);
		pleaseGoPro3.setTypeface(typeface);
		pleaseGoPro.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		pleaseGoPro2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		pleaseGoPro3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		pleaseGoPro.setText(proLang);
		pleaseGoPro2.setText(proLang2);
		pleaseGoPro3.setText(proLang3);
		int iconId = getResources().getIdentifier(proLangIcon, "drawable",
				getPackageName());
		flag.setBackgroundResource(iconId);
		// Size the OK button according to the layout variant
		if (((String) rLayout.getTag()).equals("largeLayout")) {
			buyButton.requestLayout();
			buyButton.getLayoutParams().height = largeIconSize;
			buyButton.getLayoutParams().width = largeIconSize;
		} else {// Small
			buyButton.requestLayout();
			buyButton.getLayoutParams().height = smallIconSize;
			buyButton.getLayoutParams().width = smallIconSize;
		}
		// Cancelable, so Back or a tap outside closes the dialog. The transparent window
		// background leaves only the inflated layout visible, and the animation style is set
		// before show() so it applies on opening.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.setView(dialogLayoutView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
		// DIALOG BUTTONS
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store page opened here is that of the app_url package, unlike the rate-app
				// item, which uses this app's own package name.
				String packageName = getString(R.string.app_url);
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					// No market app: open the store page by URL
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				}
				dialog.dismiss();
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clearing the saved position means the next visit starts at the top; the commit happens
		// before the activity finishes.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("G_POS_COURSE", 0);
		editor.commit();
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// REMOVE STATUS BAR
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// While the tamper check fails the click is ignored and no position is saved.
		if (!(QuestionLoader.isBlocked() || !QuestionLoader.isValid(this))) {
			// Save grid position to restore it on return
			int gridPosition = gridView.getFirstVisiblePosition();
			// What is stored is the first visible cell, not the tapped one, so the same scroll
			// offset comes back on return.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("G_POS_COURSE", gridPosition);
			editor.commit();
			// Sets from position 40 on need the pro version
			if (position >= 40 && !premiumStatus.equals("yes")) {
				showBuyProDialog();
			} else {
				// SET_NO is the zero-based grid position: tapping the fifth cell sends 4.
				Intent intent = new Intent(this, BeginnerDemo.class);
				intent.putExtra("SET_NO", position);
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right,
						R.anim.slideout_left);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {
			case R.id.action_stats:
				startActivity(new Intent(this, GameStats.class));
				overridePendingTransition(R.anim.slidein_right,
						R.anim.slideout_left);
				return true;
			case R.id.action_settings:
				startActivity(new Intent(this, Settings.class));
				overridePendingTransition(R.anim.slidein_right,
						R.anim.slideout_left);
				return true;
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email, and
			// the address is also passed in EXTRA_EMAIL for those that read it.
			case R.id.action_email:
				String emailAddress = getString(R.string.app_email);
				String emailSubject = getString(R.string.email_subject);
				String emailChooserText = "EMAIL";
				Intent emailSelectorIntent = new Intent(
						Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", emailAddress, null));
				emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[]{emailAddress});
				emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT,
						emailSubject);
				startActivity(Intent.createChooser(
						emailSelectorIntent, emailChooserText));
				return true;
			// A plain-text ACTION_SEND lets any sharing app receive the share text.
			case R.id.action_share:
				String emailShareText = getString(R.string.share_app_text);
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, emailShareText);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "SHARE"));
				return true;
			case R.id.action_search:
				startActivity(new Intent(this, SearchWord.class));
				overridePendingTransition(R.anim.slidein_right,
						R.anim.slideout_left);
				return true;
			// Tries the market scheme first and falls back to the web store page when no activity
			// handles it.
			case R.id.action_rate_app:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
				return true;
			case android.R.id.home:
				// Goes through onBackPressed so that the position reset and the slide-out
				// animation also apply to the Up arrow.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume means progress saved by another screen shows up as soon as this
		// one returns.
		loadCourses();
		buildLayout();
		// LOAD INITIAL GRID POSITION ON RETURN
		if (savedCoursePosition > 0) {
			gridView.setSelection(savedCoursePosition);
		}
	}
}   // end class
