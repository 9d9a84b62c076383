package com.jalriria.luvlingualearnspanishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class BeginnerDemo extends Activity implements OnClickListener {

	private SoundPool soundPool;
	/**
	 * One slot per card, indexed like cards and currentIndex. A value of 0 means no sound was
	 * loaded.
	 */
	private int[] soundIds = new int[6];
	private int sdkVersion;
	private boolean nonLatinLanguage;
	private int loadedSoundCount;
	private boolean audioReady;
	private AudioManager audioManager = null;
	private SeekBar volumeBar = null;
	
	private ArrayList<HashMap<String,String>> cards; 
	private int cardCount = 6; 
	private int currentIndex = 0;

	private TextView topText;
	private TextView bottomText;
	private ImageView pictureView;
	private RelativeLayout textLayout;
	private ImageView romanisationButton;
	private ImageView listenButton;
	private ImageView favoritesButton;
	private ImageView nextButton;
	private ImageView backButton;
	
	private ArrayList<FavoriteItem> favorites; 
	private boolean isFavorite; 
	
	private int topTextSize = 0;
	private int bottomTextSize = 0;
	private int displayMode; 
	private int modeCount;
	private String usesPhonetics; 
	private int pictureSize; 
	private int dialogImageSize;
	
	private String courseFileKey = "bquiz_1";
	SharedPreferences prefs;
	
	private String isPremium;
	private String userLanguage;
	private String appLanguage;
	private String displayModeKey;
	private String layoutTag;
	private String setNoKey;
	private boolean largeLayout;
	private int textLayoutHeight; 
	
	private boolean adRequired;
	private int courseSetNumber;
	private boolean backAllowed;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Window features must be requested before content is set, and setContentView runs later,
	    // in initViews.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  

	    loadSettings();
		// no cards: loadSettings has already closed the activity
		if (cards != null) {
			initViews();
		}
		
	} // end onCreate
	
	

	private void loadSettings(){ 
		
		// restrict access to the quiz when the checks fail
		if(LanguageHelper.isRestricted() || !LanguageHelper.isVerified(BeginnerDemo.this)){ 
			adRequired = true; 
		} 
		
		// the key for Bundle Extras to get the course set number
		setNoKey = getString(R.string.i_set_no);
		
		// get user variables 
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
		userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		String coursesCompleted = prefs.getString(getString(R.string.sp_key_course), "0");
		int languageIndex = LanguageHelper.getLanguageIndex(userLanguage);
		
		// check if premium version 
		isPremium = getString(R.string.is_premium);
		// The build's string resource wins. Stored prefs are consulted only when it says "no".
		if(isPremium.equals("no")){
			// in this case, check shared prefs
			isPremium = prefs.getString(getString(R.string.i_premium), "no");
		}
		
		// get app language 
		appLanguage = getString(R.string.app_language);
		
		// will this language quiz be using romanisations, or phonetics? 
		usesPhonetics = getString(R.string.uses_phonetics); 

		// key used for changing and saving romanisations and phonetics
		displayModeKey = getString(R.string.sp_keyrs);
		
		// the display mode, saved in the user preferences 
		displayMode = prefs.getInt(getString(R.string.sp_keyrs), 0); // 0 = default mode
		if(usesPhonetics.equals("yes")){
			modeCount = 6; //6 modes for phonetic languages 
		} else{
			modeCount = 3; // 3 modes for non-phonetic languages 
		}
		// track languages with large scripts for font sizing 
		if(userLanguage.equals("fa") || userLanguage.equals("ar") || userLanguage.equals("ko") || userLanguage.equals("ja") || userLanguage.equals("th") || 
			userLanguage.equals("chs") || userLanguage.equals("cht") || userLanguage.equals("km")){
			// The flag picks the alternative size tables in applyTextLayout.
			nonLatinLanguage = true; // Chinese language code = chs
		}
		
		// retrieve which course set number for this should be demoed 
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    // getInt returns 0 when the key is absent, the same as the no-bundle default.
		    courseSetNumber = extras.getInt(setNoKey);
		    
		} else{ // the default case-- if no bundle was sent.
			courseSetNumber = 0; 
		}
		
		// the data column of the user's language 
		int column = LanguageHelper.getColumnIndex(4, appLanguage, userLanguage, usesPhonetics, languageIndex);

		// Set numbers 0-27 map to "course1", 28-55 to "2", 56-88 to "3", 89-121 to "4", 122-155 to
		// "5", and everything higher to "6".
		courseFileKey = "course"; // prefix 
		if(courseSetNumber < 28){ // 28 in this first chunk
			courseFileKey = courseFileKey +"1";
		} else if(courseSetNumber < 56){ // 28 in this chunk
			courseFileKey = courseFileKey +"2";
			
		} else if(courseSetNumber < 89){ // 33 in this chunk
			courseFileKey = courseFileKey +"3";
			
		} else if(courseSetNumber < 122){ // 33 in this chunk
			courseFileKey = courseFileKey +"4";
			
		} else if(courseSetNumber < 156){ // 34 in this chunk
			courseFileKey = courseFileKey +"5"; 
			
		} else { // final chunk 	
			courseFileKey = courseFileKey +"6";
			
		}
		
		// Example: set 60 with language index 5 gives "course3_5".
		courseFileKey = courseFileKey + "_" + languageIndex; 
		
		// get the set code for this course set number
		String[] courseSets = this.getResources().getStringArray(
	            this.getResources().getIdentifier("course_sets", "array", getPackageName())); 
		// courseSetNumber indexes course_sets directly, so it must lie within that array's bounds.
		String setNumberCode = courseSets[courseSetNumber]; 
		
		cards = QuestionLoader.loadSet(BeginnerDemo.this, courseFileKey, setNumberCode, column); 
		
		// something has gone wrong!
		if(cards == null || coursesCompleted.equals("0")){ 
			// Closes the activity without the confirmation dialog. This also happens when no
			// course preference has been stored, because it defaults to "0". onCreate goes on to
			// initViews only when the cards loaded.
			backAllowed = true;
			onBackPressed();
		}
		
	} // end loadSettings
	
	
	
	/**
	 * Resets the button to "not favorite" before reading the database, so a read failure leaves it
	 * in that state. Matching uses the app-language word, which is the same key the delete uses.
	 */
	private void updateFavoriteIcon(String thisWord) {
		// initialise favorites 
		favorites = new ArrayList<>(); 
		
		// check whether word is in the user's favorites list. 
		favoritesButton.setBackgroundResource(R.drawable.xcircle_o3);
		isFavorite = false;
		
		// get the favorites list from the database  
		try{
			FavoritesDb db = new FavoritesDb(this);
	    	db.open();
	    	favorites = db.getFavorites(); 
	        db.close(); 
		
			// check this word against entries in the list 
			if(favorites != null){
				if(favorites.size() > 0){
					for(int i=0; i < favorites.size(); i++){ 
						if(thisWord.equals(favorites.get(i).getWord())){ 
							// make the favorites button reflect this selection				
							favoritesButton.setBackgroundResource(R.drawable.xcircle_g3);
							this.isFavorite = true; 
							break;
						}
					}
				} 
			}// end if favorites exists 
		} catch(SQLiteException ex){
			
		}
		
	}// end update favorites 
	
	
	
	private void initViews(){ 
		// Returns before setContentView, so in this case none of the view fields are assigned.
		if(QuestionLoader.isBlocked() || !QuestionLoader.isValid(BeginnerDemo.this)){
			return;
		} 
		
		int fullScreenHeight;
		int fullScreenWidth; 
		int buttonSize; 
		int romanSize; 
		DisplayMetrics metrics = getResources().getDisplayMetrics(); 
		fullScreenHeight = metrics.heightPixels; 
		fullScreenWidth = metrics.widthPixels; 
		// Example: on a 1080x1920 screen, buttons are 216 px, the picture is 480 px, the text area
		// is 864 px, the romanisation button is 192 px and dialog images are 270 px.
		buttonSize = (fullScreenWidth / 5);
		
		pictureSize = fullScreenHeight/4;
		textLayoutHeight = (fullScreenHeight * 45)/100; 
		romanSize = fullScreenHeight/10;
		dialogImageSize = fullScreenWidth/4;
		
	    setContentView(R.layout.beg_demo);
	    
	    RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout); 
	    romanisationButton = (ImageView) findViewById(R.id.bRomanisation);
	    pictureView = (ImageView) findViewById(R.id.iPic);
	    textLayout = (RelativeLayout) findViewById(R.id.textLayout); 
	    topText = (TextView) textLayout.findViewById(R.id.tTop);
	    bottomText = (TextView) textLayout.findViewById(R.id.tBottom);
	    listenButton = (ImageView) findViewById(R.id.bListen);
	    favoritesButton = (ImageView) findViewById(R.id.bFavorites);
	    nextButton = (ImageView) findViewById(R.id.bNext);
	    backButton = (ImageView) findViewById(R.id.bBack);

	    // larger text sizes for the large layout, depending on the tag 
	    layoutTag = (String)rLayout.getTag();
	    // getTag must return a String on every layout variant, otherwise equals fails.
	    if(layoutTag.equals("largeLayout")){ 
	    	largeLayout = true;// used in text layout so no need to check again
	    } 
	    
	    // set up buttons 
	    if(usesPhonetics.equals("yes")){ 
		    romanisationButton.setImageResource(getResources().getIdentifier(
		    		"mi_changelanguage_" + appLanguage, "drawable", getPackageName())); 
	    } else{ // non-phonetics - show CHS icon
		    romanisationButton.setImageResource(getResources().getIdentifier(
		    		"mi_changelanguage_" + "chs", "drawable", getPackageName()));
	    }
	    // The new sizes are applied on the next layout pass, which runs after this method returns,
	    // so calling requestLayout before setting them still takes effect.
	    romanisationButton.requestLayout();
	    romanisationButton.getLayoutParams().height = romanSize;
	    romanisationButton.getLayoutParams().width = romanSize;
	    listenButton.requestLayout();
	    listenButton.getLayoutParams().height = buttonSize;
	    listenButton.getLayoutParams().width = buttonSize;
	    favoritesButton.requestLayout();
	    favoritesButton.getLayoutParams().height = buttonSize;
	    favoritesButton.getLayoutParams().width = buttonSize;
	    nextButton.requestLayout();
	    nextButton.getLayoutParams().height = buttonSize;
	    nextButton.getLayoutParams().width = buttonSize;
	    backButton.requestLayout();
	    backButton.getLayoutParams().height = buttonSize;
	    backButton.getLayoutParams().width = buttonSize;
	    
	    // the listen button stays disabled until sounds have loaded 
		listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		listenButton.setEnabled(false);
		
	    // show card - text and picture 
		showCard(); 
	    
	    // set click listeners
	    romanisationButton.setOnClickListener(this);
	    listenButton.setOnClickListener(this);
	    favoritesButton.setOnClickListener(this);
	    nextButton.setOnClickListener(this);
	    backButton.setOnClickListener(this);
	    
	}
	
	
	
	private void showCard(){
		// set the state of the back button
		if(currentIndex == 0){ 
			backButton.setBackgroundResource(R.drawable.xcircle_g3);
		} else{ 
			backButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}

		// from the fifth card on, shrink the picture and enlarge the text area 
		if(currentIndex >= 4){
			pictureView.requestLayout();
			pictureView.getLayoutParams().height = (pictureSize/2);
			pictureView.getLayoutParams().width = (pictureSize/2);

			textLayout.getLayoutParams().height = (textLayoutHeight + (pictureSize/2)); 
			
		} else{ 
			pictureView.requestLayout();
			pictureView.getLayoutParams().height = (pictureSize);
			pictureView.getLayoutParams().width = (pictureSize);

			textLayout.getLayoutParams().height = (textLayoutHeight); 
		}
		
		// set the picture 
		String pictureSource = cards.get(currentIndex).get("pc"); 
		pictureView.setBackgroundResource(getResources().
				getIdentifier(pictureSource.toLowerCase(), "drawable", getPackageName()));
		
		// set the text 
		String thisWord = cards.get(currentIndex).get(appLanguage); 
		applyTextLayout(); 
		
		// set the favorites button 
		updateFavoriteIcon(thisWord); 

	} // end show Card 
	
	
	
	
	private void applyTextLayout(){ 
		
		// Modes that call hideBottomText leave the view GONE, so it must be made visible again
		// before any mode that fills it.
		bottomText.setVisibility(View.VISIBLE); 
		
		String appLanguageWord = cards.get(currentIndex).get(appLanguage); 
		String userLanguageWord = cards.get(currentIndex).get(userLanguage);
		int lengthApp = appLanguageWord.length(); 
		int lengthUser = userLanguageWord.length(); 
		
		// PHONETIC LANGUAGES 	
		if(usesPhonetics.equals("yes")){
			
			String phoneticWord = cards.get(currentIndex).get("ph");
			int lengthPhonetic = phoneticWord.length(); 
			
			// ======================== mobile 
			if(largeLayout == false){

				// mode 1: app language word, with phonetics, and user lang meaning 
				if(displayMode == 0){ 
							
					// Sizes step down with the character count: 5 characters gives 54, 7 gives 48,
					// 15 gives 40 and 16 or more gives 36.
					if(lengthApp < 6){
						topTextSize = 54; 
					} else if(lengthApp < 8){ 
						topTextSize = 48; 
					} else if(lengthApp < 16){ 
						topTextSize = 40; 
					} else { 
						topTextSize = 36; 
					}
					
					// In this mode the bottom size depends only on the phonetic length, even
					// though the user-language word is appended below it.
					if(lengthPhonetic > 30){ 
						bottomTextSize = 20; 
					} else { 
						if(nonLatinLanguage) { // avoid large languages overlapping
							bottomTextSize = 30; 
						} else{
							bottomTextSize = 24;  
						}
					}
					
					topText.setText(appLanguageWord);
					bottomText.setText(phoneticWord + "\n\n" + userLanguageWord);
							
				} // end mode 1 
				
				// mode 2: app language only (bottom missing) 
				if(displayMode == 1){ 
							
					if(lengthApp < 6){
						topTextSize = 54; 
					} else if(lengthApp < 8){ 
						topTextSize = 48; 
					} else if(lengthApp < 16){ 
						topTextSize = 40; 
					} else {
						topTextSize = 36; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(appLanguageWord);
				
				} // end mode 2 
				
				// mode 3: romanisation only 
				if(displayMode == 2){ 	
					
					if(lengthPhonetic < 8){
						topTextSize = 38;
					} else if(lengthPhonetic < 16){ 
						topTextSize = 32; 
					} else { 
						topTextSize = 26; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(phoneticWord);
					
				} // end mode 3 
				
				// mode 4: app lang word, phonetics at bottom 
				if(displayMode == 3){ 
							
					if(lengthApp < 6){
						topTextSize = 54; 
					} else if(lengthApp < 8){ 
						topTextSize = 48; 
					} else if(lengthApp < 16){ 
						topTextSize = 40; 
					} else {
						topTextSize = 36; 
					}
					
					if(lengthPhonetic < 16){ 
						bottomTextSize = 36; 
					} else if(lengthPhonetic > 30) { 
						bottomTextSize = 22; 
					} else { 
						bottomTextSize = 30; 
					}
					
					// set the text 
					topText.setText(appLanguageWord);
					bottomText.setText(phoneticWord);
				
				}// end mode 4 
				
				// mode 5: app language word and user lang 
				if(displayMode == 4){ 
							
					if(lengthApp < 6){
						topTextSize = 54; 
					} else if(lengthApp < 8){ 
						topTextSize = 48; 
					} else if(lengthApp < 16){ 
						topTextSize = 40; 
					} else {
						topTextSize = 36; 
					}
					
					if(nonLatinLanguage) { // avoid large scripts spilling over
						if(lengthUser < 8){ 
							bottomTextSize = 36; 
						} else if( lengthUser < 16) { 
							bottomTextSize = 30; 
						} else { 
							bottomTextSize = 24; 
						}
						
					} else{ 
						if(lengthUser < 16){
							bottomTextSize = 30; 
						} else { 
							bottomTextSize = 24;
						}
					}
					
					// set the text 
					topText.setText(appLanguageWord);
					bottomText.setText(userLanguageWord);
								
				}// end mode 5 
					
				// mode 6: user language and romanisation (no app language) 
				if(displayMode == 5){ 	
					
					if(lengthPhonetic < 8){
						topTextSize = 38;
					} else if(lengthPhonetic < 16){ 
						topTextSize = 32; 
					} else { 
						topTextSize = 26; 
					}
					
					if(nonLatinLanguage) { // avoid large scripts spilling over
						if(lengthUser < 8){ 
							bottomTextSize = 36; 
						} else if( lengthUser < 16) { 
							bottomTextSize = 30; 
						} else { 
							bottomTextSize = 24; 
						}
						
					} else{ 
						
						if(lengthUser < 16){ 
							bottomTextSize = 30; 
						} else { 
							bottomTextSize = 24; 
						}
						
					}
					
					// set the text 
					topText.setText(phoneticWord);
					bottomText.setText(userLanguageWord);
				
				} // end mode 6
				// =================== tablet 
			} else { // large layout 
				
				// mode 1: app lang word, with phonetics, and user lang meaning 
				if(displayMode == 0){ 
							
					if(lengthApp < 6){
						topTextSize = 66; 
					} else if(lengthApp < 8){ 
						topTextSize = 60; 
					} else if(lengthApp < 16){ 
						topTextSize = 52; 
					} else {
						topTextSize = 48; 
					}
					
					if(lengthPhonetic > 30){ 
						bottomTextSize = 26; 
					} else { 
						if(nonLatinLanguage) { // avoid large languages overlapping
							bottomTextSize = 36; 
						} else{
							bottomTextSize = 30;  
						}
					}
					
					topText.setText(appLanguageWord);
					bottomText.setText(phoneticWord + "\n\n" + userLanguageWord);
							
				} // end mode 1 
				
				// mode 2: app language only (bottom missing) 
				if(displayMode == 1){ 
							
					if(lengthApp < 6){
						topTextSize = 66; 
					} else if(lengthApp < 8){ 
						topTextSize = 60; 
					} else if(lengthApp < 16){ 
						topTextSize = 52; 
					} else {
						topTextSize = 48; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(appLanguageWord);
				
				} // end mode 2 
				
				// mode 3: romanisation only 
				if(displayMode == 2){ 	
					
					if(lengthPhonetic < 8){
						topTextSize = 50;
					} else if(lengthPhonetic < 16){ 
						topTextSize = 44; 
					} else { 
						topTextSize = 38; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(phoneticWord);
					
				} // end mode 3 
				
				// mode 4: app lang word, phonetics at bottom 
				if(displayMode == 3){ 
							
					if(lengthApp < 6){
						topTextSize = 66; 
					} else if(lengthApp < 8){ 
						topTextSize = 60; 
					} else if(lengthApp < 16){ 
						topTextSize = 52; 
					} else {
						topTextSize = 48; 
					}
					
					if(lengthPhonetic < 16){ 
						bottomTextSize = 42; 
					} else if(lengthPhonetic > 30) { 
						bottomTextSize = 32; 
					} else { 
						bottomTextSize = 36; 
					}
					
					// set the text 
					topText.setText(appLanguageWord);
					bottomText.setText(phoneticWord);
				
				}// end mode 4 
				
				// mode 5: app language word and user lang meaning 
				if(displayMode == 4){ 
							
					if(lengthApp < 6){
						topTextSize = 66; 
					} else if(lengthApp < 8){ 
						topTextSize = 60; 
					} else if(lengthApp < 16){ 
						topTextSize = 52; 
					} else {
						topTextSize = 48; 
					}
					
					if(nonLatinLanguage) { // avoid large scripts spilling over
						if(lengthUser < 8){ 
							bottomTextSize = 42; 
						} else if( lengthUser < 16) { 
							bottomTextSize = 36; 
						} else { 
							bottomTextSize = 30; 
						}
						
					} else{ 
						if(lengthUser < 16){
							bottomTextSize = 36; 
						} else { 
							bottomTextSize = 30;
						}
					}
					
					// set the text 
					topText.setText(appLanguageWord);
					bottomText.setText(userLanguageWord);
								
				}// end mode 5 
					
				// mode 6: user language - romanisation 
				if(displayMode == 5){ 	
					
					if(lengthPhonetic < 8){
						topTextSize = 50;
					} else if(lengthPhonetic < 16){ 
						topTextSize = 44; 
					} else { 
						topTextSize = 38; 
					}
					
					if(nonLatinLanguage) { // avoid large scripts spilling over
						if(lengthUser < 8){ 
							bottomTextSize = 42; 
						} else if( lengthUser < 16) { 
							bottomTextSize = 36; 
						} else { 
							bottomTextSize = 30; 
						}
						
					} else{ 
						
						if(lengthUser < 16){ 
							bottomTextSize = 36; 
						} else { 
							bottomTextSize = 30; 
						}
						
					}
					
					// set the text 
					topText.setText(phoneticWord);
					bottomText.setText(userLanguageWord);
				
				} // end mode 6
			} // end if tablet layout 
			
		} else{ // NON-PHONETIC LANGUAGES 
			
			//======================== mobile 
			if(largeLayout == false){

				// mode 1: app language word, with from lang meaning 
				if(displayMode == 0){ 
							
					if(lengthApp < 11){
						topTextSize = 50; 
					} else if(lengthApp < 16){ 
						topTextSize = 44; 
					} else if(lengthApp < 40){ 
						topTextSize = 36; 
					} else { 
						topTextSize = 32; 
					}
					
					if(nonLatinLanguage) { // avoid large languages overlapping
						if(lengthUser < 8){
							bottomTextSize = 36;
						} else if(lengthUser < 16) { 
							bottomTextSize = 30; 
						} else{ 
							bottomTextSize = 24; 
						}
						
					} else{ // western layouts
						if(lengthUser < 11){ 
							bottomTextSize = 42; 
						} else if(lengthUser < 16) { 
							bottomTextSize = 36; 
						} else { 
							bottomTextSize = 30; 
						}
					}
					
					topText.setText(appLanguageWord);
					bottomText.setText(userLanguageWord);
							
				} // end mode 1 
				
				// mode 2: app language only (bottom missing) 
				if(displayMode == 1){ 
							
					if(lengthApp < 11){
						topTextSize = 50; 
					} else if(lengthApp < 16){ 
						topTextSize = 44; 
					} else if(lengthApp < 40){ 
						topTextSize = 36; 
					} else { 
						topTextSize = 32; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(appLanguageWord);
				
				} // end mode 2 
				
				// mode 3: user language only 
				if(displayMode == 2){ 
							
					if(nonLatinLanguage) { // avoid large languages overlapping
						if(lengthUser < 6){ 
							topTextSize = 50; 
						} else if(lengthUser < 8) { 
							topTextSize = 44; 
						} else if(lengthUser < 16) {
							topTextSize = 40; 
						} else { 
							topTextSize = 36; 
						}
						
					} else{ // western layouts
						if(lengthUser < 11){ 
							topTextSize = 50; 
						} else if(lengthUser < 16) { 
							topTextSize = 44; 
						} else if(lengthUser < 40) { 
							topTextSize = 36; 
						} else { 
							topTextSize = 32; 
						}
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(userLanguageWord);
				
				} // end mode 3 
			
			//===========================tablet 
			} else{ // large layout 
				// mode 1: app language word, with from lang meaning 
				if(displayMode == 0){ 
							
					if(lengthApp < 11){
						topTextSize = 56; 
					} else if(lengthApp < 16){ 
						topTextSize = 50; 
					} else if(lengthApp < 40){ 
						topTextSize = 42; 
					} else {
						topTextSize = 38; 
					}
					
					if(nonLatinLanguage) { // avoid large languages overlapping
						if(lengthUser < 8){
							bottomTextSize = 42; 
						} else if(lengthUser < 16) { 
							bottomTextSize = 36; 
						} else{ 
							bottomTextSize = 30; 
						}
						
					} else{ // western layouts
						if(lengthUser < 11){ 
							bottomTextSize = 48; 
						} else if(lengthUser < 16) { 
							bottomTextSize = 42; 
						} else { 
							bottomTextSize = 36; 
						}
					}
					
					topText.setText(appLanguageWord);
					bottomText.setText(userLanguageWord);
							
				} // end mode 1 
				
				// mode 2: app language only (bottom missing) 
				if(displayMode == 1){ 
							
					if(lengthApp < 11){
						topTextSize = 56; 
					} else if(lengthApp < 16){ 
						topTextSize = 50; 
					} else if(lengthApp < 40){ 
						topTextSize = 42; 
					} else { 
						topTextSize = 38; 
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(appLanguageWord);
				
				} // end mode 2 
				
				// mode 3: user language only 
				if(displayMode == 2){ 
							
					if(nonLatinLanguage) { // avoid large languages overlapping
						if(lengthUser < 6){ 
							topTextSize = 56; 
						} else if(lengthUser < 8) { 
							topTextSize = 50; 
						} else if(lengthUser < 16) {
							topTextSize = 46; 
						} else { 
							topTextSize = 42; 
						}
						
					} else{ // western layouts
						if(lengthUser < 11){ 
							topTextSize = 56; 
						} else if(lengthUser < 16) { 
							topTextSize = 50; 
						} else if(lengthUser < 40) { 
							topTextSize = 42; 
						} else { 
							topTextSize = 38; 
						}
					}
					
					// set the text 
					hideBottomText(); 
					topText.setText(userLanguageWord);
				
				} // end mode 3 
			} // end if tablet layout 
			
		}// end non-phonetic languages 
		
		// for certain languages and modes reduce the font size slightly
		if(appLanguage.equals("ja") && (displayMode == 0 || displayMode == 1 || displayMode == 3 || displayMode == 4)){
			// Applied after every branch, so it trims whichever size was chosen, e.g. 54 becomes
			// 52.
			topTextSize = topTextSize-2; 
		}
		
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTextSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSize);
		
	}
	
	
	
	private void hideBottomText(){
		bottomText.setText("");
		bottomText.setVisibility(View.GONE); // ensures no space is taken up
	}
	
	
	
	private void initSoundPoolLegacy(){
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		
		// add sounds to the Sound Pool 
		loadSounds();

	} // end initSoundPoolLegacy

	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolModern(){

		AudioAttributes attrib = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();
		// With one stream, starting a new sound stops the one that is playing.
		soundPool = new SoundPool.Builder().setAudioAttributes(attrib).setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		
		// add sounds to the Sound Pool 
		loadSounds();
		
	} // end initSoundPool
	
	
	
	/**
	 * Walks the first cardCount (6) cards, so when cards is not empty it must hold at least
	 * cardCount entries. soundIds has the same length as cardCount, so the two must be changed
	 * together.
	 */
	private void loadSounds(){
		for(int i=0; i < cardCount; i++){ 
			// add sound to the Sound Pool 
			if(cards != null && cards.size() > 0){ 
				// getIdentifier returns 0 when no raw resource has that name. In that case
				// soundIds[i] stays 0, and the listen handler treats 0 as "no sound for this
				// card".
				if(this.getResources().getIdentifier(cards.get(i).get("sf"), "raw", getPackageName()) != 0){ 
					soundIds[i] = soundPool.load(this, this.getResources().getIdentifier(
						cards.get(i).get("sf"), "raw", getPackageName()), 1);
				}
			}
		} // end loop adding sounds
	} // end loadSounds 
	
	
	
	private void onSoundLoaded(){
		// Counts every load callback whatever its status; onPause resets it with the pool. The
		// listen button is enabled only when the count reaches exactly 2, so sound slots beyond
		// the second may still be loading when playback is allowed.
		this.loadedSoundCount++; 
			
		// enable the listen button once the second sound has loaded
		if((loadedSoundCount) == 2){
			this.audioReady = true;
			
			// set listen button to enabled
			listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			listenButton.setEnabled(true);
		}

	}

	
	
	private void setupVolume(){ 
		
		// Any failure, such as a layout without the seekBar view, is swallowed and leaves the
		// slider inactive.
		try {
			volumeBar = (SeekBar)findViewById(R.id.seekBar);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// The slider's range equals the music stream's volume steps, so progress maps
			// one-to-one to the stream volume. The flags value 0 shows no system volume UI.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) 	{ }
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {	}
			});
		} catch(Exception ex){}

	} // end setupVolume
	
	
	
	private void toggleMode(){ 
		// change mode when romanisation or phonetic button is clicked 
		displayMode = displayMode + 1; 
		// Wraps around, e.g. with 3 modes 2 becomes 0. Any value at or above modeCount, including
		// one read from prefs, also resets to 0 on the next press.
		if(displayMode >= modeCount){ 
			displayMode = 0; 
		}
		
		// save this preference to user settings 
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(displayModeKey, displayMode);
		// Written under displayModeKey, which is the same sp_keyrs key that loadSettings reads, so
		// the mode survives a restart.
		editor.commit();
		
	} // end change mode 
	
	
	
	private void openQuiz(){ 
        // change to beginner quiz 1 
		Intent beginnerQuiz1Intent = new Intent(this, BeginnerQuiz1.class);
		// Passes the set number under the same key it was read from, so the quiz loads the same
		// set.
		beginnerQuiz1Intent.putExtra(setNoKey, courseSetNumber);
		startActivity(beginnerQuiz1Intent);
		this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); 
		// Finishing means that going back from the quiz does not return to this demo.
		finish(); 
		
	} // end openQuiz				
	
	
	
	private void showUpgradeDialog(){
		// initialise layout and views 
		View dialogLayout = this.getLayoutInflater().inflate(R.layout.d_welcome, null);
		TextView messageText = (TextView) dialogLayout.findViewById(R.id.tdialog); 
		ImageView closeButton = (ImageView) dialogLayout.findViewById(R.id.bdialog); 
		// set the message 
		messageText.setText(getString(R.string.contact_string3)); 
		
		// set images size 
		closeButton.requestLayout();
		closeButton.getLayoutParams().height = dialogImageSize; 
		closeButton.getLayoutParams().width = dialogImageSize; 
	    
	    // build dialog 
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so only the close button dismisses it, and the user stays on the last
		// card.
		dialog.setCancelable(false);
		dialog.setView(dialogLayout);
		// make background transparent 
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// show the dialog 
		dialog.show(); 
		
		// apply image listeners
		closeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){ 
				dialog.dismiss(); 
			}
		});

	}	// end showUpgradeDialog 
	
	
	
	@Override
	public void onBackPressed() {
		// if this is not an allowed key-press, show a dialog asking the user is sure
		if(backAllowed){ 
			// backAllowed skips the confirmation dialog. It is set when the activity must close
			// without asking, as in loadSettings and the listen handler.
			super.onBackPressed();
			this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); 
			
		}else {

			// initialise layout and views 
			View dialogLayout = this.getLayoutInflater().inflate(R.layout.d_backpressed, null);
			ImageView yesButton = (ImageView) dialogLayout.findViewById(R.id.byes); 
			ImageView noButton = (ImageView) dialogLayout.findViewById(R.id.bno); 

			// set images size 
			yesButton.requestLayout();
			yesButton.getLayoutParams().height = dialogImageSize; 
			yesButton.getLayoutParams().width = dialogImageSize; 
			noButton.requestLayout();
			noButton.getLayoutParams().height = dialogImageSize; 
			noButton.getLayoutParams().width = dialogImageSize; 

			// build dialog 
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// Cancelable, so back or an outside tap works like "no".
			dialog.setCancelable(true);
			dialog.setView(dialogLayout);
			// make background transparent 
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// set animation 
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; 
			
			// show the dialog 
			dialog.show(); 

			// apply image listeners
			yesButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v){ 	
					dialog.dismiss(); 
					// Calls the Activity's own back handling directly, not this override, so
					// confirming does not open the dialog a second time.
					BeginnerDemo.super.onBackPressed();
					BeginnerDemo.this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); 
				}
			});
			noButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v){ 
					dialog.dismiss(); 
				}
			});
		} // end if back-key pressed 

	} // end onBackPressed 	
		
		
	
	// key listeners 
	@Override 
	public void onClick(View v){ 
		switch(v.getId()){ 
		
			case R.id.bRomanisation : 
				// Re-applies only the text. The picture and favorite state do not depend on the
				// mode.
				toggleMode(); 
				applyTextLayout(); 
				break; 
				
			case R.id.bListen : 
				// Presses are ignored until two sounds have reported loading.
				if(audioReady){
					if(soundPool != null){
						if(soundIds[currentIndex] != 0){
							soundPool.play(soundIds[currentIndex], 1f, 1f, 0, 0, 1f); 			
						} else{ // some error - contact dev 
							Toast.makeText(getApplicationContext(), 
									getString(R.string.contact_dev), Toast.LENGTH_LONG).show(); 
						}
					} else{ // soundpool is null
						// The pool is null only after onPause released it. In that case the
						// activity closes without asking.
						backAllowed = true;
						onBackPressed();
					}
				} // end if Audio ready
				break; 
			
			case R.id.bFavorites : 
				
				if(isFavorite){
					// delete from favorites 
					
					try {
						FavoritesDb db = new FavoritesDb(this);
				    	db.open();
				    	db.deleteEntry("favorites", cards.get(currentIndex).get(appLanguage));
				        db.close();
					} catch(SQLiteException ex){
																	
					}
						
					// set state to false
					isFavorite = false; 
					// The flag and icon change even when the database call threw. The next
					// showCard re-reads the stored state.
					favoritesButton.setBackgroundResource(R.drawable.xcircle_o3);
											
				} else { // isFavorite is false 
					// add to favorites 
					
					String englishWord = cards.get(currentIndex).get("en"); 
					String appLanguageWord = cards.get(currentIndex).get(appLanguage); 
					String userLanguageWord = cards.get(currentIndex).get(userLanguage); 
					
					try {
						FavoritesDb db = new FavoritesDb(this);
				    	db.open();
				        		
				        if(appLanguage.equals("ja")){
				        	// for Japanese language, the app language word is stored twice
				        	db.insertEntry("favorites", "no_id", "no", "no_extra", englishWord, 
				        		appLanguageWord, cards.get(currentIndex).get(appLanguage), "applang3", 
				        		cards.get(currentIndex).get("ph"), userLanguageWord, "no_image", cards.get(currentIndex).get("sf"));				
					        
				        } else if(appLanguage.equals("chs")){ // the Chinese script option
				        	db.insertEntry("favorites", "no_id", "no", "no_extra", englishWord, 
						        	appLanguageWord, "no_applang2", "no_applang3", cards.get(currentIndex).get("ph"), 
						        	userLanguageWord, "no_image", cards.get(currentIndex).get("sf"));					
							        
				        } else{ // non-Japanese and non-CHS 
					        // Only the values "yes" and "no" write a row. In either case,
					        // isFavorite is set to true afterwards.
					        if(usesPhonetics.equals("no")){
					        	db.insertEntry("favorites", "no_id", "no", "no_extra", englishWord, 
						        		appLanguageWord, "no_appLang2", "no_applang3", "no_romlang", 
						        		userLanguageWord, "no_image", cards.get(currentIndex).get("sf"));
					        	
					        } else if(usesPhonetics.equals("yes")){ 
					        	db.insertEntry("favorites", "no_id", "no", "no_extra", englishWord, 
						        		appLanguageWord, "no_appLang2", "no_applang3", cards.get(currentIndex).get("ph"), 
						        		userLanguageWord, "no_image", cards.get(currentIndex).get("sf"));
					        	
					        }
				        }
				        
				        db.close();

				    } catch(SQLiteException ex){
				    	
				    }
					
					// set state to true
					isFavorite = true; 
					favoritesButton.setBackgroundResource(R.drawable.xcircle_g3);
					
				}
				
				break; 
			
			// Moves forward until the last card. On the last card, the quiz opens only if no ad is
			// required or a purchase is found. When adRequired is true and isPremium is "yes",
			// neither branch runs and the press does nothing.
			case R.id.bNext : 
				// check if the last card is open, AND that ads are required (false = no ads required)
				if(currentIndex < (cardCount-1)){ 
					currentIndex++; 
					showCard();
				} else if(adRequired == false){ // no ads required
					openQuiz();
				} else if(!isPremium.equals("yes")){ // some other version
					if(adRequired && PurchaseChecker.hasPurchased(BeginnerDemo.this)){
						openQuiz();
						
					} else{
						showUpgradeDialog();
					}
				}
				
				break; 
			
			case R.id.bBack : 
				// On the first card, back goes through onBackPressed and so shows the confirmation
				// dialog unless backAllowed is set.
				if(currentIndex > 0){ 
					currentIndex--; 
					showCard(); 
				} else {
					onBackPressed();
				}
				break; 
				
		} // end switch 
		
	} // end onClick 
	
	
	
	@Override 
	protected void onPause(){ 
		// Releasing in onPause frees the pool while the activity is hidden. onResume builds a new
		// one and reloads every sound.
		if(soundPool != null){
			soundPool.release();
			soundPool=null;
			loadedSoundCount = 0;
			audioReady = false;
		}
		super.onPause();
	}

	

	@Override 
	protected void onResume(){
		super.onResume(); 
		
		sdkVersion = Build.VERSION.SDK_INT;
		
		// SoundPool.Builder and AudioAttributes exist only from Lollipop on, so older devices use
		// the stream-type constructor.
		if(sdkVersion < Build.VERSION_CODES.LOLLIPOP){
			initSoundPoolLegacy();
		} else{
			initSoundPoolModern();
		}
		
		// volume keys control the music stream 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		 		
		// initialize volume slider
		setupVolume(); 
	
	} // end onResume	
		

	
} // end class
