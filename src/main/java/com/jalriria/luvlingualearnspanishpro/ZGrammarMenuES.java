/*
 * Lists the grammar titles and opens ZGrammarES for a tapped row, passing the row index as
 * "NUMBER" so that screen shows the entry at that index. Premium status comes from the build
 * string is_premium; when that is "no", the stored "IS_PREMIUM" preference is used instead.
 * Without premium, rows 0 to 4 open, later rows show a lock icon, and tapping one of them shows a
 * dialog linking to the store listing. The dialog is kept in a field so onPause can dismiss it.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ZGrammarMenuES extends AppCompatActivity implements AdapterView.OnItemClickListener {

	SharedPreferences prefs;
	private String[] titles;
	private AlertDialog buyProDialog;
	private Typeface typeface;
	
	private String title, language, premiumStatus, appLanguage;

	/**
	 * Read from preferences; only decides whether the dialog's first text puts its two parts on
	 * separate lines.
	 */
	private boolean largeLayout;
	
	
	private void setupToolbar() {
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	
	private void setupListView() {
		
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Zero height together with a null divider removes the separators between rows.
		listView.setDividerHeight(0);
		listView.setDivider(null);

		// The adapter gets the same titles array that getView reads by position, so row i always
		// shows titles[i].
		listView.setAdapter(new GrammarAdapter(this, R.layout.z_row_one, titles));
		listView.setOnItemClickListener(this);
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		appLanguage = getString(R.string.app_language);
		
		prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		
		title = prefs.getString(getString(R.string.i_title), "LuvLingua");
		
		premiumStatus = getString(R.string.is_premium);
		
		// For example, with is_premium "no" and no stored "IS_PREMIUM" value, premiumStatus stays
		// "no" and only the first five rows open.
		if (premiumStatus.equals("no")) {
			premiumStatus = prefs.getString("IS_PREMIUM", "no");
		}
		
		if (appLanguage.equals("ko")) {
			if (language.equals("fr") || language.equals("vi")) {
				titles = getResources().getStringArray(R.array.grammar_titles);
			} else {
				titles = getResources().getStringArray(R.array.grammar_titles);
			}
		} else {
			titles = getResources().getStringArray(R.array.grammar_titles);
		}
		
		// The typeface is created once here and reused each time the dialog is built.
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
		
		setContentView(R.layout.z_grammar_menu);
		
		setupToolbar();
		setupListView();
		
	}	// end oncreate
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
		// without premium only the first five entries are open
		if (premiumStatus.equals("yes") || position < 5) {
		
			Intent intent = new Intent(ZGrammarMenuES.this, ZGrammarES.class);
			// The list position is passed on unchanged, so this menu's titles must be in the same
			// order as the arrays ZGrammarES reads.
			intent.putExtra("NUMBER", position);
			startActivity(intent);
			// The forward animation mirrors the one played on going back.
			overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
			
		} else {
			showBuyProDialog();
		}
    	
    }	// end on item clicked
	
	
	private void showBuyProDialog() {
		
		String pro, pro2, pro3, iconName;
		
		View buyDialog;
		
		// Languages "ar" and "fa" get the d_buypro2 layout; every other language gets d_buypro1.
		if (language.equals("ar") || language.equals("fa")) {
			buyDialog = getLayoutInflater().inflate(R.layout.d_buypro2, null);
		} else {
			buyDialog = getLayoutInflater().inflate(R.layout.d_buypro1, null);
		}
		
		ImageView exitButton = (ImageView) buyDialog.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView) buyDialog.findViewById(R.id.iIcon);
		TextView tDialog = (TextView) buyDialog.findViewById(R.id.tDialog);
		TextView tDialog2 = (TextView) buyDialog.findViewById(R.id.tDialog2);
		ImageView bYes = (ImageView) buyDialog.findViewById(R.id.bOk);
		
		bYes.setBackgroundResource(getResources().getIdentifier("mi_google_play_badge", "drawable", getPackageName()));
		
		tDialog.setTypeface(typeface);
		tDialog2.setTypeface(typeface);
		
		// Text sizes are in dp: 22 and 24 for "fr" and "ru", 26 for both texts in the listed
		// languages, and 24 otherwise.
		if (language.equals("fr") || language.equals("ru")) {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		} else if (language.equals("ko") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("fa") || language.equals("ar")){
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		} else {
			tDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tDialog2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		}
		
		// Resource names are built at run time; for app_language "ko" this reads the string
		// icon_ko and appends "p" to get the drawable name. getIdentifier returns 0 when no
		// resource matches, and getString(0) then throws Resources.NotFoundException.
		iconName = getString(getResources().getIdentifier("icon_" + appLanguage, "string", getPackageName()));
		iconName = iconName + "p";
		
		// For language "fr" these read d_pro_fr, d_pro2_fr and d_pro3_fr, so each language stored
		// in preferences needs all three strings.
		pro = getString(getResources().getIdentifier("d_pro_" + language, "string", getPackageName()));
		pro2 = getString(getResources().getIdentifier("d_pro2_" + language, "string", getPackageName()));
		pro3 = getString(getResources().getIdentifier("d_pro3_" + language, "string", getPackageName()));
		
		// With largeLayout, the third text goes on its own line instead of being joined with a
		// space.
		if (largeLayout) {
			tDialog.setText(pro + "\n" + pro3);
		} else {
			tDialog.setText(pro + " " + pro3);
		}
		
		tDialog2.setText(pro2);
		
		iIcon.setBackgroundResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ZGrammarMenuES.this);
		
		// The dialog is built empty and given the inflated custom view; the transparent window
		// background lets the layout's own background show.
		buyProDialog = builder.create();
		buyProDialog.setCancelable(true);
		buyProDialog.setView(buyDialog);
		buyProDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		buyProDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		buyProDialog.show();
		
		// The listeners are attached after show() and both dismiss through the buyProDialog field.
		bYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String appUrl = getString(R.string.app_url);
				
				// The market: scheme opens the Play Store app; if no app handles it,
				// ActivityNotFoundException is caught and the web listing is opened instead.
				try {
					
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appUrl)));
					
				} catch (ActivityNotFoundException anfe) {
					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ appUrl)));
				}
				buyProDialog.dismiss();

			}	// end onClick
		});	// end setOnClickListener
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyProDialog.dismiss();
			}	// end onClick
		});	// end setOnClickListener
		
	}	// end create dialog
	
	
	private class GrammarAdapter extends ArrayAdapter<String> {
		
		/**
		 * One holder field is shared by all getView calls and is reassigned on every call.
		 */
		ViewHolder holder;
		
		public GrammarAdapter(Context context, int textViewResourceId,
				String[] values) {
			super(context, textViewResourceId, values);
		}
		
		private class ViewHolder {
			TextView titleView;
			ImageView arrowIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New rows are inflated only when there is no recycled view; the holder kept in the
			// view's tag saves repeating findViewById.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.z_row_one, null);
				holder = new ViewHolder();

				holder.titleView = (TextView) convertView.findViewById(R.id.tTitle);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iArrow);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			holder.titleView.setText(titles[position]);
			// The icon is set on every call because a recycled row may still show the other icon.
			// Rows 5 and later are locked only while premiumStatus is "no".
			if (position > 4 && premiumStatus.equals("no")) {
				holder.arrowIcon.setBackgroundResource(R.drawable.i_lock100);
			} else {
				holder.arrowIcon.setBackgroundResource(R.drawable.icon_arrow);
			}
			
			return convertView;
		}	// end getview
	}	// end custom adapter
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
				
				onBackPressed();
				return true;
				
			default:
                return super.onOptionsItemSelected(item);
		}	// end switch
	}	// end onoptions
	
	
	@Override
	protected void onPause() {
		
		// The dialog is dismissed when the activity pauses so it does not outlive the activity's
		// window.
		if (buyProDialog != null && buyProDialog.isShowing()) {
			buyProDialog.dismiss();
		}
		super.onPause();
	}
	
	

}	// end class
