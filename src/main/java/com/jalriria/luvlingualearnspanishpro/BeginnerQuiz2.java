/*
 * Runs one multiple-choice vocabulary quiz set as a full-screen activity and records the result in
 * the saved course progress. onCreate calls loadQuiz to read preferences and intent extras and to
 * build a shuffled question list, then initViews, showQuestion, setListeners and, for the first
 * three sets, showInstructions. Each answer button goes through checkAnswer, which scores the
 * answer, appends to three ",,"-separated logs and either schedules the next showQuestion or calls
 * finishQuiz. finishQuiz stores a percentage through LanguageHelper.updateScores and hands the
 * logs to QuizAnswers. onResume and onPause create and release the SoundPool whose clip ids follow
 * the question order.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BeginnerQuiz2 extends Activity implements OnClickListener {
	
	// intent keys
	private String scoreKey;
	private String questionsKey;
	private String correctsKey;
	private String answersKey;
	private String setNoKey;

	// preferences
    SharedPreferences prefs;
	/**
	 * Compared against "yes" and "no" throughout; phonetic text, the romanisation button and the
	 * romanisation modes are only used when it is "yes".
	 */
	private String usesPhonetics;
	private String appLanguage;
	private String popupKey;
	private String courseKey;
	private String romanisationKey;
	/**
	 * When true the feedback dialog is skipped and both delays drop to 500 and 600 ms.
	 */
	private boolean showAnswers = false;
	
	// variables
	private int sdkVersion;
	private ImageView listenButton;
	private ImageView popupButton;
	private ImageView romanisationButton;
	/**
	 * One clip id per question, indexed like questions; an entry stays 0 when no raw resource
	 * matched that question's audio name.
	 */
	private int[] soundIds;
	private SoundPool soundPool;
	/**
	 * Adds 10 per correct answer; it starts from the intent extra, or 0 when there are no extras.
	 */
	private int score;
	private String correctAnswer;
	private String langCode;
	private int languageIndex = 1;
	private Button buttonA;
	private Button buttonB;
	private Button buttonC;
	private Button buttonD;
    private TextView topText;
	private TextView bottomText;
	private ArrayList<QuizItem> questions;
	private String prompt;
	private String phonetic;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private int setNo;
	private int percent;
	private Typeface typeface;
	/**
	 * Index of the question on screen; checkAnswer advances it before logging, so after an answer
	 * it already points at the next question.
	 */
	private int questionIndex;
	private TextView scoreText;
	private TextView totalText;
	private TextView barBackground;
	private int barWidth;
	/**
	 * Pixels the progress bar grows per answered question, computed in initViews from the screen
	 * width and maxCharsPerLine.
	 */
	private int charWidth;
	private int barPadding;
	/**
	 * Starts at 12 charWidths and gains one per answer; updateScore sizes totalText from it.
	 */
	private int progressWidth;	
	private int questionCount;
	private boolean largeLayout;
	private int buttonSize;
	/**
	 * Set in checkAnswer and cleared in showQuestion, so taps on the answer and listen buttons are
	 * ignored during the feedback delay.
	 */
	private boolean answered;
	/**
	 * Counts load-complete callbacks since the pool was built; onPause resets it to 0.
	 */
	private int soundsLoaded;
	private boolean soundReady;

	/**
	 * Lowered to 18 for sets 0 and 1 in loadQuiz, which must run before initViews because
	 * charWidth and barWidth divide by it.
	 */
	private int maxCharsPerLine = 20;
	/**
	 * Divisor for the final percentage; it begins at 120 and checkAnswer adds 10 per answer, so 5
	 * answers with 3 correct give 3000 / 170 = 17 percent.
	 */
	private int maxPoints = 120;
	
	// top-bottom text sizes
	private int topTextSize = 0;
	private int bottomTextSize = 0;
	
    private boolean nonLatinLanguage;
	/**
	 * When true, onBackPressed leaves straight away without the confirmation dialog.
	 */
	private boolean finished;
	private String scoreLabel;
	/**
	 * Each log holds one ",," terminated entry per answered question, appended in checkAnswer and
	 * passed on to QuizAnswers.
	 */
	private String questionsLog = "";
	private String correctsLog = "";
	private String answersLog = "";
	private String setName = "bquiz_1";
	private long feedbackDelay = 1800;
	private long nextDelay = 1900;
	/**
	 * 0 shows prompt and phonetic, 1 the prompt only, 2 the phonetic only; toggleRomanisation
	 * cycles through these and stores the value.
	 */
	private int romanisationMode;

	/**
	 * Reads keys, preferences and extras, picks the question resource for setNo and builds
	 * questions; on failure it leaves questions null so onCreate stops before touching views.
	 */
	private void loadQuiz() {

		// get keys
		scoreKey = getString(R.string.i_score);
		questionsKey = getString(R.string.i_all_questions);
		correctsKey = getString(R.string.i_all_corrects);
		answersKey = getString(R.string.i_all_answers);
		setNoKey = getString(R.string.i_set_no);
		popupKey = getString(R.string.sp_keypo);
		courseKey = getString(R.string.sp_key_course);

		// get preferences
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// The user's language code drives the score label, the Arabic and Persian button alignment
		// and the answer language.
		langCode = prefs.getString( (getString(R.string.sp_keylang)), "en");
		languageIndex = LanguageHelper.getLanguageIndex(langCode);
        String courseProgress = prefs.getString(courseKey, "0");
		showAnswers = prefs.getBoolean(popupKey, false);
		appLanguage = getString(R.string.app_language);
		usesPhonetics = getString(R.string.uses_phonetics);
		if (usesPhonetics.equals("yes")) {
			romanisationKey = getString(R.string.sp_keyrs);
			// Re-read below with values 3 to 5 folded back to 0 to 2.
			romanisationMode = prefs.getInt( (getString(R.string.sp_keyrs)), 0);
		}

		// non-Latin scripts
		if (langCode.equals("fa") || langCode.equals("ar") || langCode.equals("ko") ||
				langCode.equals("ja") || langCode.equals("th") || langCode.equals("chs") || 
				langCode.equals("cht") || langCode.equals("km")) {
            nonLatinLanguage = true;
		}

		// answer feedback
		if (showAnswers) {
			// Shorter waits because no feedback dialog is shown in this mode.
			feedbackDelay = 500;
			nextDelay = 600;
		}

		// The label resource is looked up by name, such as score_en for langCode "en".
		scoreLabel = getString( getResources().getIdentifier("score_" + langCode, "string", getPackageName()) );

		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			// Extras carry the set number and any score and logs passed in; missing string extras
			// come back null from the Bundle.
			setNo = extras.getInt(setNoKey);
			score = extras.getInt(scoreKey);
			questionsLog = extras.getString(questionsKey);
			correctsLog = extras.getString(correctsKey);
			answersLog = extras.getString(answersKey);
		} else {
			setNo = 0;
			score = 0;
			questionsLog = "";
			correctsLog = "";
			answersLog = "";
		}		

		int column = LanguageHelper.getColumnIndex(4, appLanguage, langCode, usesPhonetics, 
        		languageIndex);
		
		// map romanisation modes 3-5 to 0-2
		if (usesPhonetics.equals("yes")) {
			romanisationKey = getString(R.string.sp_keyrs);
			romanisationMode = prefs.getInt( (getString(R.string.sp_keyrs)), 0);
			// Stored modes 3, 4 and 5 become 0, 1 and 2 so fitTextSizes only sees the three
			// handled values.
			if (romanisationMode == 3) {
				romanisationMode = 0;
			} else if (romanisationMode == 4) {
				romanisationMode = 1;
			} else if (romanisationMode == 5) {
				romanisationMode = 2;
			}
		}

		if (setNo < 2) {
			maxCharsPerLine = 18;
		}
    	setName = "course";
    	// The set number picks a resource group: for example setNo 30 with languageIndex 1 gives
    	// "course2_1", and setNo 160 gives "course6_1".
    	if (setNo < 28) {
    		setName += "1";
    	} else if (setNo < 56) {
    		setName += "2";
    	} else if (setNo < 89) {
    		setName += "3";
    	} else if (setNo < 122) {
    		setName += "4";
    	} else if (setNo < 156) {
    		setName += "5";
    	} else {
    		setName += "6";
    	}
		setName += "_" + languageIndex;  // eg: course1_1
    	
    	// get name from resource array
    	String[] setNames = getResources().getStringArray( getResources().getIdentifier("course_sets", "array", getPackageName()) );	
    	
        ArrayList<HashMap<String, String>> data = QuestionLoader.loadSet(BeginnerQuiz2.this, setName, 
        		setNames[setNo], column);
        
		// just in case
		if (data == null || courseProgress.equals("0")) {
			// With finished already true, onBackPressed leaves without building the confirmation
			// dialog, whose buttons are sized from buttonSize, which is not set yet.
			finished = true;
            onBackPressed();
			return;
		}
        
		// Shuffling here fixes the question order for the whole run; soundIds are loaded later in
		// this same order.
		Collections.shuffle(data);
        
		// Read by onResume, which runs after onCreate, to size soundIds; it stays 0 if loading
		// stopped early.
		questionCount = data.size();
        
		// prompts in the app language, answers in the user's, phonetics from "ph" when present
        questions = QuizItem.buildList(data, langCode, appLanguage);
	}

	/**
	 * Scores one answer by comparing strings with correctAnswer and updates the logs and the
	 * progress bar, then either shows the next question after feedbackDelay or finishes.
	 */
	private void checkAnswer(String chosenAnswer) {
		answered = true;

		questionIndex++;

		if (chosenAnswer.equals(correctAnswer)) {
			score += 10;
			if (!showAnswers) {
				showFeedbackDialog(true);
			}
		} else {
			if (!showAnswers) {
				showFeedbackDialog(false);
			}
		}

		if (usesPhonetics.equals("yes")) {
			// With phonetics the logged question holds the prompt and phonetic on two lines; the
			// ",," separator keeps entries apart.
			questionsLog += prompt + "\n" + phonetic + ",,";
		} else {
			questionsLog += prompt + ",,";
		}
		correctsLog += correctAnswer + ",,";
		answersLog += chosenAnswer + ",,";

		progressWidth += charWidth;	
		maxPoints += 10;
		updateScore();

		if (questionIndex < questions.size()) {
			// Runs after the same delay that closes the feedback dialog, so the next question
			// appears as the dialog goes away.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showQuestion();
				}
			}, feedbackDelay);
		} else {
			// no more questions
			listenButton.setEnabled(false);
			finished = true;
			finishQuiz();
		}
	}

	/**
	 * Shows a non-cancelable dialog with a happy or sad image and the correct answer, then
	 * dismisses it after feedbackDelay.
	 */
	private void showFeedbackDialog(boolean correct) {
		View dialogLayout = getLayoutInflater().inflate(R.layout.d_answer2, null);

		final ImageView bunny = (ImageView) dialogLayout.findViewById(R.id.iBunny);
		TextView answer = (TextView) dialogLayout.findViewById(R.id.tAnswer);
		if (!largeLayout) {
			answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}
		answer.setTypeface(typeface);

		if (correct) {
			bunny.setImageResource(R.drawable.i_bunnysml);
		} else {
			bunny.setImageResource(R.drawable.i_bunnysad);
		}
		if (usesPhonetics.equals("yes")) {
			answer.setText(prompt + "\n" + phonetic + "\n" + correctAnswer);
		} else {
			answer.setText(prompt + "\n" + correctAnswer);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(BeginnerQuiz2.this);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(dialogLayout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, feedbackDelay);
	}

	/**
	 * Computes the size of every control from the screen size, inflates the layout and sets up the
	 * score bar; loadQuiz must have run, since it sets maxCharsPerLine, showAnswers and langCode.
	 */
	private void initViews() {
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		int iconSize = screenHeight / 10;
		buttonSize = screenWidth / 4;
		int buttonHeight = screenHeight / 15;
		// For example a 720-pixel-wide screen with 20 chars per line gives charWidth 240 / 20 =
		// 12, barWidth 12 * 20 + 40 = 280 and a starting progressWidth of 144.
		charWidth = (screenWidth / 3) / maxCharsPerLine;
		
		if (screenWidth < 800) {
			barPadding = 40;
		} else {
			barPadding = 80;
		}

		barWidth = (charWidth * maxCharsPerLine) + barPadding;
		progressWidth = charWidth * 12;

		// Inflated after requestWindowFeature in onCreate, as Android requires.
		setContentView(R.layout.beg_quiz2);

		// for larger layout dimensions
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The layout resource picked for the device carries the tag "largeLayout" on its
		// ScrollView when the larger text sizes should be used.
		if (((String) scrollView.getTag()).equals("largeLayout")) {
			largeLayout = true;
		}

		popupButton = (ImageView) findViewById(R.id.bPopup);
		romanisationButton = (ImageView) findViewById(R.id.bRomanisation);
		RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.textLayout);
		topText = (TextView) textLayout.findViewById(R.id.tTop);
		bottomText = (TextView) textLayout.findViewById(R.id.tBottom);
		listenButton = (ImageView) findViewById(R.id.bListen);
		buttonA = (Button) findViewById(R.id.buttonA);
		buttonB = (Button) findViewById(R.id.buttonB);
		buttonC = (Button) findViewById(R.id.buttonC);
		buttonD = (Button) findViewById(R.id.buttonD);

		// progress bar
		RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) progressLayout.findViewById(R.id.tScoreText);
		totalText = (TextView) progressLayout.findViewById(R.id.tTotal);
		barBackground = (TextView) progressLayout.findViewById(R.id.tBkgd);
		progressLayout.getLayoutParams().width = (barWidth + 8);
		progressLayout.getLayoutParams().height = (buttonHeight + 8);
		scoreText.setHeight(buttonHeight);
		totalText.setHeight(buttonHeight);
		barBackground.setHeight(buttonHeight);

		updateScore();
		
		if (showAnswers) {
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		popupButton.requestLayout();
		// Icon size is a tenth of the screen height.
		popupButton.getLayoutParams().height = iconSize;
		popupButton.getLayoutParams().width = iconSize;

		if (usesPhonetics.equals("yes")) {
			romanisationButton.setImageResource( getResources().getIdentifier("mi_changelanguage_" + appLanguage,
					"drawable", getPackageName()) );
		} else {
			romanisationButton.setVisibility(View.INVISIBLE);
		}
		romanisationButton.requestLayout();
		romanisationButton.getLayoutParams().height = iconSize;
		romanisationButton.getLayoutParams().width = iconSize;

		listenButton.requestLayout();
		listenButton.getLayoutParams().height = iconSize;
		listenButton.getLayoutParams().width = iconSize;

		buttonA.setTypeface(typeface);
		buttonB.setTypeface(typeface);
		buttonC.setTypeface(typeface);
		buttonD.setTypeface(typeface);

		if (!largeLayout) {
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}

		if (langCode.equals("ar") || langCode.equals("fa")) {
			buttonA.setGravity(Gravity.RIGHT);
			buttonB.setGravity(Gravity.RIGHT);
			buttonC.setGravity(Gravity.RIGHT);
			buttonD.setGravity(Gravity.RIGHT);
		}
		
		// Stays disabled with a grey background until onSoundLoaded enables it.
		listenButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		listenButton.setEnabled(false);
	}
	
	/**
	 * Sets the bar's full width, the filled part's width and the score label, and is called once
	 * at setup and again after each answer.
	 */
	private void updateScore() {		
		barBackground.setWidth(barWidth);
		if (progressWidth == barWidth) {
		    totalText.setWidth(barWidth);
		} else {
		    // The filled width includes the padding; with the numbers above, 184 pixels before any
		    // answer and 280 after eight answers.
		    totalText.setWidth(barPadding + progressWidth);
		}		
		scoreText.setText(scoreLabel + String.valueOf(score));  
	}	

	/**
	 * Copies the current QuizItem into the option, answer and prompt fields that checkAnswer and
	 * fitTextSizes read, then resets the buttons and allows a new answer.
	 */
	private void showQuestion() {
		QuizItem item = questions.get(questionIndex); 
		optionA = item.getOptionA();		
		optionB = item.getOptionB();		
		optionC = item.getOptionC();		
		optionD = item.getOptionD();		
		correctAnswer = item.getCorrect();
		prompt = item.getQuestion();
		if (usesPhonetics.equals("yes")) {
			phonetic = item.getPhonetic();
		}
		
		fitTextSizes();
		
		// Each option text is prefixed with a play symbol, while the option fields keep the plain
		// text that checkAnswer compares.
		buttonA.setText(" \u25B6   " + optionA);
		buttonB.setText(" \u25B6   " + optionB);
		buttonC.setText(" \u25B6   " + optionC);
		buttonD.setText(" \u25B6   " + optionD);
		buttonA.setBackgroundResource(R.drawable.xbox_o6);
		buttonB.setBackgroundResource(R.drawable.xbox_o6);
		buttonC.setBackgroundResource(R.drawable.xbox_o6);
		buttonD.setBackgroundResource(R.drawable.xbox_o6);
		
		answered = false;
	}

	/**
	 * Chooses text sizes from the prompt and phonetic lengths, the layout size and the
	 * romanisation mode, then fills the two text views; it runs for each new question and after
	 * every romanisation toggle.
	 */
	private void fitTextSizes() {
		bottomText.setVisibility(View.VISIBLE);
		int charCount = prompt.length();
		
		if (usesPhonetics.equals("yes")) {  
			int phoneticCharCount = phonetic.length();
			
			if (!largeLayout) {				
				// Mode 0 sizes both lines; modes 1 and 2 size only the top line, which holds the
				// prompt or the phonetic, and leave bottomTextSize at its previous value.
				if (romanisationMode == 0) {
					if (charCount < 8) {
						topTextSize = 48;
					} else 	if (charCount < 16) {
						topTextSize = 44;
					} else {
						topTextSize = 36;
					}	
					if (phoneticCharCount < 8) {
						bottomTextSize = 30;
					} else 	if (phoneticCharCount < 16) {
						bottomTextSize = 24;
					} else {
						bottomTextSize = 20;
					}
				} else if (romanisationMode == 1) {
					if (charCount < 8) {
						topTextSize = 48;
					} else 	if (charCount < 16) {
						topTextSize = 44;
					} else {
						topTextSize = 36;
					}
				} else {
					if (phoneticCharCount < 8) {
						topTextSize = 42;
					} else 	if (phoneticCharCount < 16) {
						topTextSize = 36;
					} else {
						topTextSize = 30;
					}
				}
			
			} else {

				if (romanisationMode == 0) {
					if (charCount < 8) {
						topTextSize = 64;
					} else 	if (charCount < 16) {
						topTextSize = 58;
					} else {
						topTextSize = 46;
					}	
					if (phoneticCharCount < 8) {
						bottomTextSize = 40;
					} else 	if (phoneticCharCount < 16) {
						bottomTextSize = 34;
					} else {
						bottomTextSize = 30;
					}
				} else if (romanisationMode == 1) {
					if (charCount < 8) {
						topTextSize = 64;
					} else 	if (charCount < 16) {
						topTextSize = 58;
					} else {
						topTextSize = 46;
					}
				} else {
					if (phoneticCharCount < 8) {
						topTextSize = 52;
					} else 	if (phoneticCharCount < 16) {
						topTextSize = 42;
					} else {
						topTextSize = 36;
					}
				}
			}
		} else {   // not Romanisation

			if (!largeLayout) {				
				// Without phonetics, for example a 10-character prompt gets 50 dip on the normal
				// layout and a 20-character one 36 dip.
				if (charCount < 11) {
					topTextSize = 50;
				} else 	if (charCount < 16) {
					topTextSize = 44;
				} else if (charCount < 40) {
					topTextSize = 36;
				} else {
					topTextSize = 32;
				}
			} else {
				
				if (charCount < 11) {
					topTextSize = 56;
				} else 	if (charCount < 16) {
					topTextSize = 50;
				} else if (charCount < 40) {
					topTextSize = 42;
				} else {
					topTextSize = 36;
				}
			}
		}

		// reduce Japanese text sizes
		if (appLanguage.equals("ja")) {				
			// romanisationMode stays 0 when phonetics are not used, so this reduction also applies
			// in that case.
			if (romanisationMode == 0 || romanisationMode == 1) {
 				topTextSize -= 2;
			}
		}
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTextSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSize);

		if (usesPhonetics.equals("no")) {
			topText.setText( prompt );
		} else {
			// bottomText was made visible at the top of this method, so mode 0 shows it and modes
			// 1 and 2 hide it again (Thai mode 2 only blanks it).
			if (romanisationMode == 0) {
				// display target language and phonetic
				if (appLanguage.equals("th")) {
					// get rid of male/female phonetics
					String newPhonetic = phonetic.replace("\n(kha \u2640 \u21D4 khrap \u2642)", "");
					newPhonetic = newPhonetic.replace("\n(chan \u2640 \u21D4 phom \u2642)", "");
					topText.setText( prompt );
					bottomText.setText( newPhonetic );
				} else {
					topText.setText( prompt );
					bottomText.setText( phonetic );
				}
			} else if (romanisationMode == 1) {
				// only show target language
				topText.setText( prompt );
				bottomText.setVisibility(View.GONE);
			} else if (romanisationMode == 2) {
				if (appLanguage.equals("th")) {
					String newPhonetic = phonetic.replace("\n(kha \u2640 \u21D4 khrap \u2642)", "");
					newPhonetic = newPhonetic.replace("\n(chan \u2640 \u21D4 phom \u2642)", "");
					topText.setText( newPhonetic );
					bottomText.setText( "" );
				} else {
					topText.setText( phonetic );
					bottomText.setVisibility(View.GONE);
				}			
			}
		}	
	}
	
	/**
	 * The romanisation button only gets a listener when phonetics are used; otherwise it is
	 * invisible and inert.
	 */
	private void setListeners() {
		popupButton.setOnClickListener(this);
		if (usesPhonetics.equals("yes")) {
			romanisationButton.setOnClickListener(this);
		}
		listenButton.setOnClickListener(this);
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);
		buttonD.setOnClickListener(this);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bRomanisation:
			toggleRomanisation();
			// Redraws the current question in the new mode without moving to the next one.
			fitTextSizes();
			break;
			
		case R.id.bListen:
			if (!answered) {
				if (soundReady) {
					// A zero id means no clip was found for this question, so a message is shown
					// instead of playing.
					if (soundIds[questionIndex] != 0) {
						soundPool.play(soundIds[questionIndex], 1, 1, 0, 0, 1);				}
						else {
							Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
			
		case R.id.bPopup:
			toggleShowAnswers();
			break;
			
		case R.id.buttonA:
			if (!answered) {
				// checkAnswer runs before the highlight, so on the last question finishQuiz has
				// already started when the chosen button turns pink.
				checkAnswer(optionA);		
				buttonA.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
			
		case R.id.buttonB:
			if (!answered) {
				checkAnswer(optionB);	
				buttonB.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
			
		case R.id.buttonC:
			if (!answered) {
				checkAnswer(optionC);		
				buttonC.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
			
		case R.id.buttonD:
			if (!answered) {
				checkAnswer(optionD);		
				buttonD.setBackgroundResource(R.drawable.xbox_p6);
			}
			break;
		}
	}
		
	/**
	 * Shows a picture of the instructions for the app language in a dialog that only its own
	 * button can close.
	 */
	private void showInstructions() {
		View dialogLayout = getLayoutInflater().inflate(R.layout.d_1button, null);
		ImageView pic = (ImageView) dialogLayout.findViewById(R.id.iPic);
		ImageView button = (ImageView) dialogLayout.findViewById(R.id.iButton);	
		pic.setBackgroundResource( getResources().getIdentifier("inst_bq2_" + appLanguage, "drawable", getPackageName()) );
		button.requestLayout();
		button.getLayoutParams().height = buttonSize;
		button.getLayoutParams().width = buttonSize;

		AlertDialog.Builder builder = new AlertDialog.Builder(BeginnerQuiz2.this);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(dialogLayout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds a one-stream pool with the constructor used below Lollipop and starts loading; the
	 * listener must be set before loadSounds so no load callback is missed.
	 */
	private void initSoundPool() {
      soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
      soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}});

	  // load sounds
      loadSounds();
	}

	/**
	 * Lollipop and later build the pool with speech audio attributes and one stream, so at most
	 * one clip plays at a time.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolModern() {
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

		soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes)
				.setMaxStreams(1).build();
		
      soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}});

	  // load sounds
      loadSounds();
	}

	/**
	 * Loads one clip per question under the raw resource named by its audio field, storing each id
	 * at the question's index.
	 */
	private void loadSounds() {		
		// load sounds
		for (int i=0; i < questionCount; i++) {
			if (questions.size() > 0) {
				if (getResources().getIdentifier(questions.get(i).getAudio(),
						"raw", getPackageName()) != 0) {
					soundIds[i] = soundPool.load(this, getResources().getIdentifier(questions.get(i).getAudio(), 
							"raw", getPackageName()), 1);
				}
			} 
		}			
	}

	/**
	 * Load callbacks are counted whatever their status; the listen button turns on at the second
	 * callback.
	 */
	private void onSoundLoaded() {
		soundsLoaded++;
		// enable listening once two sounds have loaded
		if (soundsLoaded == 2) {
			soundReady = true;
			listenButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			listenButton.setEnabled(true);
		}
	}

	/**
	 * Cycles 0, 1, 2, 0 and stores the new mode at once, so later quizzes start in the same mode.
	 */
	private void toggleRomanisation() {
		romanisationMode += 1;
    	if (romanisationMode == 3) {
    		romanisationMode = 0;
    	}
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(romanisationKey, romanisationMode);
		editor.commit();
	}

	/**
	 * Flips showAnswers with its delays and button image, stores it, and shows the message for the
	 * user's language in a dialog that closes after one second.
	 */
	private void toggleShowAnswers() {
		String message = getString( getResources().getIdentifier("show_answers_off_" + langCode, "string", getPackageName()) );

		if (showAnswers) {
			showAnswers = false;
			popupButton.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			message = getString( getResources().getIdentifier("show_answers_on_" + langCode, "string", getPackageName()) );
			feedbackDelay = 1800;
			nextDelay = 1900;
		} else {
			showAnswers = true;
			popupButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			feedbackDelay = 500;
			nextDelay = 600;
		}		

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(popupKey, showAnswers);
		editor.commit();
		
		View dialogLayout = getLayoutInflater().inflate(R.layout.d_toast, null);

		TextView toastText = (TextView) dialogLayout.findViewById(R.id.toast_text);
		if (!largeLayout) {
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		} else {
			toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
		}
		toastText.setTypeface(typeface);
		toastText.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(BeginnerQuiz2.this);

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(dialogLayout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 1000);    		
	}

	/**
	 * Without saved course progress it leaves through onBackPressed, which skips the confirmation
	 * since finished is true; otherwise it stores the percentage and opens the answers screen.
	 */
	private void finishQuiz() {
		// check for previously saved
        String savedProgress = prefs.getString(courseKey, "0");
		
		// no saved course progress: leave
		if (savedProgress.equals("0")) {
			onBackPressed();
		} else {
		    // Integer division rounds down, so for example score 30 with maxPoints 170 stores 17.
		    percent = score * 100 / maxPoints;

		    // only update if greater than zero
		    if (percent > 0) {
				prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
				String newProgress = LanguageHelper.updateScores(prefs.getString(courseKey, "0"), percent, setNo);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(courseKey, newProgress);
				editor.commit();
		    }
		    
			// go
		    openAnswersScreen();
		}
	}

	/**
	 * After nextDelay, starts QuizAnswers with the percentage, set number and the three logs, then
	 * finishes this activity so back does not return to it.
	 */
	private void openAnswersScreen() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(BeginnerQuiz2.this, QuizAnswers.class);	
				intent.putExtra(scoreKey, percent);
				intent.putExtra(setNoKey, setNo);
				intent.putExtra(questionsKey, questionsLog);
				intent.putExtra(correctsKey, correctsLog);
				intent.putExtra(answersKey, answersLog);
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				finish();
			}
		}, nextDelay);
	}
	
	@Override
	public void onBackPressed() { 
		if (!finished) {
			View dialogLayout = getLayoutInflater().inflate(R.layout.d_backpressed, null);
			final ImageView byes = (ImageView) dialogLayout.findViewById(R.id.byes);
			ImageView bno = (ImageView) dialogLayout.findViewById(R.id.bno);	
			byes.requestLayout();
			byes.getLayoutParams().height = buttonSize;
			byes.getLayoutParams().width = buttonSize;
			bno.requestLayout();
			bno.getLayoutParams().height = buttonSize;
			bno.getLayoutParams().width = buttonSize;

			AlertDialog.Builder builder = new AlertDialog.Builder(BeginnerQuiz2.this);

			final AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setView(dialogLayout);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			dialog.show();

			byes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					BeginnerQuiz2.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});

			bno.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs later in initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				);

		// load settings and quiz data
		loadQuiz();
		// no quiz data: the activity is already closing
		if (questions == null) {
			return;
		}
		
		// initialise views and show the first question
		initViews();
        showQuestion();
        setListeners();
        if (setNo < 3) {
        	showInstructions();
        }
	}

	@Override
	protected void onPause() {
		// The pool is released on every pause, so its sounds are rebuilt in onResume and the
		// listen button is only turned back on by new load callbacks.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			soundsLoaded = 0;
			soundReady = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdkVersion = Build.VERSION.SDK_INT;

		// Sized from questionCount set in loadQuiz, which runs before onResume, so indices match
		// the shuffled questions.
		soundIds = new int[questionCount];

		if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			initSoundPool();
		} else {
			initSoundPoolModern();
		}			
	}
}
