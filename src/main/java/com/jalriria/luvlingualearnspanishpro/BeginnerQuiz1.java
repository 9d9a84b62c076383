package com.jalriria.luvlingualearnspanishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Picture quiz over one set of mItemCount (4) items, asked in three passes. In pass 1 the question
 * text is shown. In pass 2 the card shows "?" until tapped. In pass 3 the text is shown again and
 * the listen button stays disabled. That makes 12 answers and a best score of 120.
 */
public class BeginnerQuiz1 extends Activity implements OnClickListener {

	SharedPreferences prefs;
	private String mCourse = "bquiz_1";
	private TextView topText, bottomText, scoreText, totalText, barBackground;
	private ImageView xPopup, xRomanisation, xPic1, xPic2, xPic3, xPic4, xListen;
	/**
	 * mBarSteps is the number of score bar steps the bar is sized for. It is 20, or 18 for sets 0
	 * and 1.
	 */
	private int mBarSteps = 20, mQuestionIndex, mPassCount, mScore, mItemCount = 4, mSetNo, mLoadedSoundCount, mTopTextSize = 0, mBottomTextSize = 0;
	private int mImage, mPicHeight, mButtonHeight, mCorrectPPos, mQuizCount, mBarWidth, mBarPadding, mStepWidth, mBarProgress;
	private String mPhonetic, mDefaultCode, mQListString = "", mCListString = "", mAListString = "", mQuestion, mAnswer, mScoreLabel, mCorrect, mAppLang, mLangCode, mUsesPhonetics, mPremium, mRomanisationKey, mShowAnswersKey;
	private String mPicCode1, mPicCode2, mPicCode3, mPicCode4;

	private ArrayList<String> mPicCodes;
	private ArrayList<HashMap<String, String>> mRandomArray;
	private RelativeLayout mQuizCard;
	private boolean mSoundOK, mLargeLayout, mQuizHidden, mFinished, mShowAnswers, mNonLatinLanguage, mBlocked;

	private String mKeyScore, mKeySetNo;

	private int[] mSoundIds = new int[5];
	private SoundPool mSoundPool;
	private int mAPILevel;
	private Typeface mCustomTypeface;
	/**
	 * The pair is 1800/1900 with answer dialogs and 500/600 without. The answer delay stays 100 ms
	 * longer, so the last answer dialog is dismissed before the results screen opens.
	 */
	private long mDelayQuestion = 1800, mDelayAnswer = 1900;
	private int mRomanisationMode;

	final String QUIZ_COUNT = "QUIZ_COUNT";
	
	@Override
	public void onClick(View view)
	{
		// While blocked, every control on the screen opens the contact dialog instead of acting.
		if (mBlocked)
		{
			showContactDialog();
		}
		else
		{
			switch (view.getId()) {
			case R.id.bPic1:
				onAnswerChosen(1, mPicCode1);
				break;
			case R.id.bPic2:
				onAnswerChosen(2, mPicCode2);
				break;
			case R.id.bPic3:
				onAnswerChosen(3, mPicCode3);
				break;
			case R.id.bPic4:
				onAnswerChosen(4, mPicCode4);
				break;
			case R.id.bListen:
				if (mSoundOK) {
					// mPicCodes and mSoundIds share slot indexes, since both are filled from
					// mRandomArray position s in the same order.
					int soundIndex = mPicCodes.indexOf(mCorrect);
					if (mSoundIds[soundIndex] != 0) { // 0 means the sound was not loaded
						mSoundPool.play(mSoundIds[soundIndex], 1f, 1f, 0, 0, 1f); }
					else { Toast.makeText(getApplicationContext(), getString(R.string.contact_dev), Toast.LENGTH_LONG).show(); }
				}
				break;
			case R.id.bPopup:
				// The "off" text is the default because switching mShowAnswers on turns the answer
				// dialogs off.
				String toastText = getString(getResources().getIdentifier("show_answers_off_" + mLangCode, "string", getPackageName()));
				if (!mShowAnswers) {
					mShowAnswers = true;
					xPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
					mDelayQuestion = 500; mDelayAnswer = 600;
				}
				else {
					mShowAnswers = false;
					xPopup.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
					toastText = getString(getResources().getIdentifier("show_answers_on_" + mLangCode, "string", getPackageName()));
					mDelayQuestion = 1800; mDelayAnswer = 1900;
				}
				// Store in shared preferences
				prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
				SharedPreferences.Editor answersEditor = prefs.edit();
				answersEditor.putBoolean(mShowAnswersKey, mShowAnswers);
				// commit() writes synchronously, so the setting is stored before the next answer.
				answersEditor.commit();

				// Briefly show the new setting
				View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
				TextView toastMessage = (TextView) toastView.findViewById(R.id.toast_text);
				if (!mLargeLayout) { toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28); }
				else { toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34); }
				toastMessage.setTypeface(mCustomTypeface);
				toastMessage.setText(toastText);
				final AlertDialog toastDialog = new AlertDialog.Builder(this).create();
				toastDialog.setCancelable(false);
				toastDialog.setView(toastView);
				toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // make background transparent
				toastDialog.show();
				Handler toastHandler = new Handler();
				toastHandler.postDelayed(new Runnable() {
					public void run() {
						toastDialog.dismiss();
					}
				}, 1000);
				break;
			case R.id.bRomanisation:
				// Cycle through the text display modes, one step each press of the button
				mRomanisationMode++;
				if (mRomanisationMode == 3) { mRomanisationMode = 0; }
				prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
				SharedPreferences.Editor modeEditor = prefs.edit();
				modeEditor.putInt(mRomanisationKey, mRomanisationMode);
				modeEditor.commit();
				updateQuestionText();
				break;
			case R.id.textLayout:
				// Tapping the card reveals a hidden question. In pass 2, showNextQuestion hides
				// the next one again.
				mQuizHidden = false;
				updateQuestionText();
				break;
			default:
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Before the quiz ends, leaving needs confirmation. Once mFinished is set, back goes
		// straight to the results screen.
		if (!mFinished)
		{
			LayoutInflater inflater = this.getLayoutInflater();
			View dView = inflater.inflate(R.layout.d_backpressed, null);

			ImageView byes = (ImageView) dView.findViewById(R.id.byes);
			ImageView bno = (ImageView) dView.findViewById(R.id.bno);

			// Set sizes of dialog buttons
			byes.requestLayout();
			byes.getLayoutParams().height = mButtonHeight;
			byes.getLayoutParams().width = mButtonHeight;
			bno.requestLayout();
			bno.getLayoutParams().height = mButtonHeight;
			bno.getLayoutParams().width = mButtonHeight;

			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(true);
			dialog.setView(dView);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // make background transparent
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; // animate the image
			dialog.show();
			byes.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
					BeginnerQuiz1.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); // for activity-specific back animations
				}
			});
			bno.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
		else
		{
			openResults();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Order matters. buildLayout reads mBarSteps, mScoreLabel, mShowAnswers and mUsesPhonetics
		// set here, and showNextQuestion needs the views from buildLayout.
		initQuiz(); // initialise values
		// no quiz data: the results screen is already on its way
		if (mRandomArray == null) { return; }
		buildLayout(); // Create layout
		showNextQuestion();
		setListeners(); // Add onClick listeners
		if (mSetNo < 3) { showInstructionDialog(); } // Show instructions for the first sets
	}

	@Override
	protected void onPause()
	{
		// The pool is released on every pause and rebuilt with its sounds in onResume.
		if (mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
			mLoadedSoundCount = 0;
			mSoundOK = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAPILevel = Build.VERSION.SDK_INT;
		if (mAPILevel < Build.VERSION_CODES.LOLLIPOP) {
			initSoundPoolLegacy(); // Do soundpool initialisation for apis before 5.0
		}
		else {
			initSoundPool(); // Do soundpool initialisation for api 5.0 and above
		}
	}
	
	private void initQuiz()
	{
		mKeyScore = getString(R.string.i_score);
		mKeySetNo = getString(R.string.i_set_no);
		mShowAnswersKey = getString(R.string.sp_keypo);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE); // Preferences hold the user's language
		mLangCode = prefs.getString(getString(R.string.sp_keylang), "en");
		int languageIndex = LanguageHelper.getLanguageIndex(mLangCode);
		String courseSetting = prefs.getString(getString(R.string.sp_key_course), "0");
		mShowAnswers = prefs.getBoolean(mShowAnswersKey, false);
		mPremium = getString(R.string.is_premium);
		if (mPremium.equals("no")) {mPremium = prefs.getString(getString(R.string.i_premium), "no");}
		mAppLang = getString(R.string.app_language);
		mUsesPhonetics = getString(R.string.uses_phonetics);
		if (mUsesPhonetics.equals("yes"))
		{
			mRomanisationKey = getString(R.string.sp_keyrs);
			mRomanisationMode = prefs.getInt(getString(R.string.sp_keyrs), 0);
			if (mRomanisationMode == 3) {mRomanisationMode = 0;} // Map older saved values back into range
			else if (mRomanisationMode == 4) {mRomanisationMode = 1;}
			else if (mRomanisationMode == 5) {mRomanisationMode = 2;}
		}
		// Check if language uses a non-Latin script
		if (mLangCode.equals("fa") || mLangCode.equals("ar") || mLangCode.equals("ko") || mLangCode.equals("ja") || mLangCode.equals("th") || mLangCode.equals("chs") || mLangCode.equals("cht") || mLangCode.equals("km"))
		{
			mNonLatinLanguage = true;
		}
		// Shorter quiz delays when the answer dialog is skipped
		if (mShowAnswers)
		{
			mDelayQuestion = 500; mDelayAnswer = 600;
		}
		// Score label in the user's language
		int resId = getResources().getIdentifier("score_" + mLangCode, "string", getPackageName());
		mScoreLabel = getString(resId);
		// Get intent from previous activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {mSetNo = extras.getInt(mKeySetNo);}
		else {mSetNo = 0;} // Default to the first set
		// Example: set 1 gives a step width of (dWidth/3)/18 instead of /20.
		if (mSetNo < 2) {mBarSteps = 18; }

		// Load in correct course file
		int column = LanguageHelper.getColumnIndex(4, mAppLang, mLangCode, mUsesPhonetics, languageIndex);
				
		mCourse = "course"; // Initialise
		// Set mCourse based on mSetNo
		if (mSetNo < 28) { mCourse = mCourse + "1"; }
		else if (mSetNo < 56) { mCourse = mCourse + "2"; }
		else if (mSetNo < 89) { mCourse = mCourse + "3"; }
		else if (mSetNo < 122) { mCourse = mCourse + "4"; }
		else if (mSetNo < 156) { mCourse = mCourse + "5"; }
		else { mCourse = mCourse + "6"; }
		mCourse = mCourse + "_" + languageIndex;
		// Identify resource number and load its string array
		int courseResId = getResources().getIdentifier("course_sets", "array", getPackageName());
		String[] courseStringArray = getResources().getStringArray(courseResId);
		// mSetNo must be a valid index into course_sets.
		ArrayList<HashMap<String, String>> loadedSet = QuestionLoader.loadSet(this, mCourse, courseStringArray[mSetNo], column);

		if (loadedSet == null || courseSetting.equals("0"))
		{
			// mFinished makes onBackPressed go to the results screen rather than the confirmation
			// dialog.
			mSetNo = 0; // Invalid set
			mFinished = true;
			onBackPressed(); // Finish the quiz
		}
		else
		{
			mRandomArray = new ArrayList<HashMap<String, String>>(); // For MCQ options
			// The loaded set must hold at least mItemCount entries. Only the first mItemCount are
			// used.
			for (int cell = 0; cell < mItemCount; cell++) // Take the first entries of the set
			{
				mRandomArray.add(loadedSet.get(cell)); // Add 4 questions of that set
			}
			Collections.shuffle(mRandomArray);
			// The "dp" code of the first shuffled entry is the fifth picture, used only as a wrong
			// option.
			mDefaultCode = mRandomArray.get(0).get("dp"); // Default picture used as an extra option
			// When this check fails, the controls show the contact dialog instead
			if (QuestionLoader.isBlocked() || !QuestionLoader.isValid(this))
			{
				mBlocked = true;
			}
			// Picture codes, used to find the sound of the current answer
			mPicCodes = new ArrayList<String>();
			for (int option = 0; option < mItemCount; option++)
			{
				mPicCodes.add(mRandomArray.get(option).get("pc"));
			}
		}
	}
	
	private void onAnswerChosen(int choice, String chosenCode)
	{
		// The index is counted before the end-of-pass check below, so reaching mItemCount means
		// this pass is complete.
		mQuestionIndex++; // Increment question number. Used when checking if at end of quiz
		xListen.setBackgroundResource(R.drawable.xcircle_g3);
		// The pictures stay disabled until showNextQuestion re-enables them, so one question
		// cannot be answered twice.
		xPic1.setEnabled(false);
		xPic2.setEnabled(false);
		xPic3.setEnabled(false);
		xPic4.setEnabled(false);
		if (!(choice == mCorrectPPos))
		{
			mImage = R.drawable.i_bunnysad;
		}
		else
		{ 
			mImage = R.drawable.i_bunnysml;
			mScore = mScore + 10; 
		}
		// Each answer, right or wrong, advances the bar by one step.
		mBarProgress = mBarProgress + mStepWidth;
		updateScore();
		if (!mShowAnswers) { showAnswerDialog(); }
		// Each entry ends in ",,", so the three lists stay aligned entry by entry. For example,
		// questions "cat,,dog,," pair with corrects "c1,,c2,," and answers "c1,,c3,,".
		if (mUsesPhonetics.equals("yes")) { mQListString = mQListString + mQuestion + "\n" + mPhonetic + ",,";} else {mQListString = mQListString + mQuestion + ",,";}
		mCListString = mCListString + mCorrect + ",,";
		mAListString = mAListString + chosenCode + ",,";
		if (mQuestionIndex < mItemCount) { scheduleNextQuestion(); }
		else
		{
			// mPassCount 1 starts the hidden pass, 2 starts the listen-free pass, and 3 ends the
			// quiz.
			mPassCount++;
			if (mPassCount == 3)
			{
				xListen.setEnabled(false);
				mFinished = true;
				onBackPressed();
			}
			else if (mPassCount == 2)
			{
				mQuestionIndex = 0; // Reset question number to 0 for the next round
				xListen.setBackgroundResource(R.drawable.xcircle_g3);
				mQuizHidden = false;
				Collections.shuffle(mRandomArray);
				scheduleNextQuestion();
			}
			else if (mPassCount == 1)
			{
				mQuestionIndex = 0; // Reset question number to 0 for the next round
				mQuizHidden = true;
				Collections.shuffle(mRandomArray);
				scheduleNextQuestion();
			}
		}
	}
	
	private void showPictures(String code1, String code2, String code3, String code4) // Present images
	{
		// A code with no matching drawable yields 0, which clears the picture's background.
		xPic1.setBackgroundResource(getResources().getIdentifier(code1, "drawable", getPackageName()));
		xPic2.setBackgroundResource(getResources().getIdentifier(code2, "drawable", getPackageName()));
		xPic3.setBackgroundResource(getResources().getIdentifier(code3, "drawable", getPackageName()));
		xPic4.setBackgroundResource(getResources().getIdentifier(code4, "drawable", getPackageName()));
		// These codes are what onClick passes on as the chosen answer.
		mPicCode1 = code1; mPicCode2 = code2; mPicCode3 = code3; mPicCode4 = code4;
	}
	
	private void buildLayout()
	{
		mCustomTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));

		// Get technical details of physical screen
		DisplayMetrics dm;
		dm = this.getResources().getDisplayMetrics();
		int dHeight = dm.heightPixels; // Height of physical screen
		int dWidth = dm.widthPixels; // Width of physical screen
		// Sizes use integer percentages of the screen. On 1920×1080 this gives picture 384, listen
		// 288, popup and romanisation 192, card 441, dialog buttons 270 and bar height 128. The
		// step width is 1080/3/20 = 18, so the bar is 18×20+80 = 440.
		mPicHeight = dHeight*20/100; // Picture size relative to the screen
		int listenButtonHeight = dHeight*15/100;
		int popupButtonHeight = dHeight*10/100;
		int elementHeight = dHeight*23/100;
		mButtonHeight = (dWidth/4);
		int scoreBarHeight = dHeight/15;
		mStepWidth = ((dWidth/3)/mBarSteps);
		if (dWidth < 800) { mBarPadding = 40; } else { mBarPadding = 80; }// Pad bar if needed
		mBarWidth = (mStepWidth*mBarSteps)+mBarPadding;

		setContentView(R.layout.beg_quiz1); // Associate layout with class instance

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Check if using large layout
		String tag = (String) scrollView.getTag();
		// The large layout variant marks itself with the tag "largeLayout" on its scroll view.
		if (tag.equals("largeLayout")) {mLargeLayout = true;}
		
		xPopup = (ImageView) findViewById(R.id.bPopup);
		xRomanisation = (ImageView) findViewById(R.id.bRomanisation);
		xPic1 = (ImageView) findViewById(R.id.bPic1);
		xPic2 = (ImageView) findViewById(R.id.bPic2);
		xPic3 = (ImageView) findViewById(R.id.bPic3);
		xPic4 = (ImageView) findViewById(R.id.bPic4);
		xListen = (ImageView) findViewById(R.id.bListen);
		mQuizCard = (RelativeLayout) findViewById(R.id.textLayout);
		topText = (TextView) mQuizCard.findViewById(R.id.tTop);
		bottomText = (TextView) mQuizCard.findViewById(R.id.tBottom);

		RelativeLayout scoreLayout = (RelativeLayout) findViewById(R.id.rScoreBar);
		scoreText = (TextView) scoreLayout.findViewById(R.id.tScoreText);
		totalText = (TextView) scoreLayout.findViewById(R.id.tTotal);
		barBackground = (TextView) scoreLayout.findViewById(R.id.tBkgd);

		// Apply sizes
		scoreLayout.getLayoutParams().width = mBarWidth+4;
		scoreLayout.getLayoutParams().height = scoreBarHeight+4;
		scoreText.setHeight(scoreBarHeight);
		totalText.setHeight(scoreBarHeight);
		barBackground.setHeight(scoreBarHeight);
		
		// Display current points
		updateScore();

		if (mShowAnswers) { xPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml); }

		xPopup.requestLayout();
		xPopup.getLayoutParams().height = popupButtonHeight;
		xPopup.getLayoutParams().width = popupButtonHeight;

		if (mUsesPhonetics.equals("yes")) { xRomanisation.setImageResource(getResources().getIdentifier("mi_changelanguage_" + mAppLang, "drawable", getPackageName())); }
		else {xRomanisation.setVisibility(View.INVISIBLE);} // Hide if phonetics are not used

		xRomanisation.requestLayout();
		xRomanisation.getLayoutParams().height = popupButtonHeight;
		xRomanisation.getLayoutParams().width = popupButtonHeight;
		
		xPic1.requestLayout();
		xPic1.getLayoutParams().height = mPicHeight;
		xPic1.getLayoutParams().width = mPicHeight;
		xPic2.requestLayout();
		xPic2.getLayoutParams().height = mPicHeight;
		xPic2.getLayoutParams().width = mPicHeight;
		xPic3.requestLayout();
		xPic3.getLayoutParams().height = mPicHeight;
		xPic3.getLayoutParams().width = mPicHeight;
		xPic4.requestLayout();
		xPic4.getLayoutParams().height = mPicHeight;
		xPic4.getLayoutParams().width = mPicHeight;
		xListen.requestLayout();
		xListen.getLayoutParams().height = listenButtonHeight;
		xListen.getLayoutParams().width = listenButtonHeight;

		mQuizCard.getLayoutParams().height = elementHeight;
		
		// Decrease score text size for small layouts
		if (!mLargeLayout) { scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); }
		else { scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30); }
		
		xListen.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
		xListen.setEnabled(false);
	}

	private void updateScore()
	{
		barBackground.setWidth(mBarWidth);
		// The filled width is the padding plus progress, except with no progress, where it is 0.
		if (mBarProgress == 0) {totalText.setWidth(0);}
		else if (mBarProgress == mBarWidth) {totalText.setWidth(mBarWidth);}
		else {totalText.setWidth(mBarPadding+mBarProgress);}
		scoreText.setText(mScoreLabel + String.valueOf(mScore));
	}
	
	private void showNextQuestion()
	{
		if (mUsesPhonetics.equals("no"))
		{
			mQuestion = mRandomArray.get(mQuestionIndex).get(mAppLang);
			mAnswer = mRandomArray.get(mQuestionIndex).get(mLangCode);
			mAnswer = mQuestion + "\n" + mAnswer;
		}
		else
		{
			mQuestion = mRandomArray.get(mQuestionIndex).get(mAppLang);
			mPhonetic = mRandomArray.get(mQuestionIndex).get("ph");
			mAnswer = mRandomArray.get(mQuestionIndex).get(mLangCode);
			mAnswer = mQuestion + "\n" + mPhonetic + "\n" + mAnswer;
		}

		ArrayList<String> otherCodes = new ArrayList<String>();
		// The list holds all mItemCount codes plus the default, so 5 entries. Removing the correct
		// one leaves 4, and the first 3 after shuffling become the wrong options.
		for (int t = 0; t<mItemCount; t++)
		{
			otherCodes.add(mRandomArray.get(t).get("pc")); // Retrieve main picture codes only
		}
		otherCodes.add(mDefaultCode); // Add default picture option
		mCorrect = mRandomArray.get(mQuestionIndex).get("pc");
		otherCodes.remove(mCorrect);
		
		// Randomise order
		Collections.shuffle(otherCodes);
		
		String wrongPic1 = otherCodes.get(0);
		String wrongPic2 = otherCodes.get(1);
		String wrongPic3 = otherCodes.get(2);
		
		// rand picks slot 1–4 for the correct picture. mCorrectPPos must equal that slot, since
		// onClick compares it with the button number.
		int rand = new Random().nextInt(4)+1;
		if (rand == 1)
		{
			showPictures(mCorrect, wrongPic1, wrongPic2, wrongPic3);
			mCorrectPPos = 1;
		}
		else if (rand == 2)
		{
			showPictures(wrongPic3, mCorrect, wrongPic1, wrongPic2);
			mCorrectPPos = 2;
		}
		else if (rand == 3)
		{
			showPictures(wrongPic2, wrongPic3, mCorrect, wrongPic1);
			mCorrectPPos = 3;
		}
		else if (rand == 4)
		{
			showPictures(wrongPic1, wrongPic2, wrongPic3, mCorrect);
			mCorrectPPos = 4;
		}
		
		// Each question of pass 2 starts hidden, even when the previous one was revealed.
		if (mPassCount == 1) {mQuizHidden = true;}
		
		updateQuestionText();
		
		// Listen button is disabled in the third pass
		if (mPassCount == 2)
		{
			xListen.setEnabled(false);
			xListen.setBackgroundResource(R.drawable.xcircle_g3);
		}
		else if (mSoundOK)
		{
			xListen.setEnabled(true);
			xListen.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		}
		xPic1.setEnabled(true);
		xPic2.setEnabled(true);
		xPic3.setEnabled(true);
		xPic4.setEnabled(true);
		// Counts questions shown, 12 over a full quiz. It is passed on to the results screen.
		mQuizCount++; // Increment quiz count
	}
	
	private void updateQuestionText()
	{
		bottomText.setVisibility(View.VISIBLE); // Show all views initially
		// Define question text colour and size for pass 1
		int questionLength = mQuestion.length();
		// Text size steps down with length. For example, on a small layout in mode 0, "gato" (4
		// chars) gets 54 and a 10-char phonetic gets 24.
		if (mUsesPhonetics.equals("yes"))
		{
			int phoneticLength = mPhonetic.length();
			// Small layout
			if (!mLargeLayout)
			{
				if (mRomanisationMode == 0)
				{
					if (questionLength < 6) {mTopTextSize = 54;}
					else if (questionLength < 8) {mTopTextSize= 46;}
					else { mTopTextSize = 40; }
					// mBottomTextSize is set only in mode 0. Other modes hide the bottom text, so it
					// keeps its previous size.
					if (phoneticLength < 8) {mBottomTextSize = 30;}
					else if (phoneticLength < 16) {mBottomTextSize = 24;}
					else { mBottomTextSize = 20; }
				}
				else if (mRomanisationMode == 1)
				{
					if (questionLength < 6) {mTopTextSize = 54;}
					else if (questionLength < 8) {mTopTextSize= 46;}
					else { mTopTextSize = 40; }
				}
				else
				{
					if (phoneticLength < 8) {mTopTextSize = 42;}
					else if (phoneticLength < 16) {mTopTextSize = 36;}
					else { mTopTextSize = 30; }
				}
			}
			// Large layout
			else
			{
				if (mRomanisationMode == 0)
				{
					if (questionLength < 6) {mTopTextSize = 64;}
					else if (questionLength < 10) {mTopTextSize = 58;}
					else { mTopTextSize = 50; }
					if (phoneticLength < 8) {mBottomTextSize = 40;}
					else if (phoneticLength < 16) {mBottomTextSize = 34;}
					else { mBottomTextSize = 30; }
				}
				else if (mRomanisationMode == 1)
				{
					if (questionLength < 6) {mTopTextSize = 64;}
					else if (questionLength < 10) {mTopTextSize = 58;}
					else { mTopTextSize = 50; }
				}
				else
				{
					if (phoneticLength < 8) {mTopTextSize = 52;}
					else if (phoneticLength < 16) {mTopTextSize = 46;}
					else { mTopTextSize = 42; }
				}
			}
		}
		else
		{
			// Small layout
			if (!mLargeLayout)
			{
				if (questionLength < 11) {mTopTextSize = 50;}
				else if (questionLength < 16) {mTopTextSize= 44;}
				else { mTopTextSize = 36; }
			}
			// Large layout
			else
			{
				if (questionLength < 11) {mTopTextSize = 56;}
				else if (questionLength < 16) {mTopTextSize= 50;}
				else { mTopTextSize = 42; }
			}
		}
		// Special exception for Japanese Romanised mode		
		if (mAppLang.equals("ja") && (mRomanisationMode == 0 || mRomanisationMode == 1)) { mTopTextSize = mTopTextSize-2; }
		topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTopTextSize);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBottomTextSize);

		// Apply appropriate text in correct box for current pass
		if (!mQuizHidden)
		{
			mQuizCard.setBackgroundResource(R.drawable.xbox_w4p);
			topText.setTextColor(Color.rgb(68, 68, 68));
			if (mUsesPhonetics.equals("no"))
			{
				// If no phonetics, hide bottom text
				topText.setText(mQuestion);
				bottomText.setVisibility(View.GONE);
			}
			else
			{
				// Check which style of romanisation the user chooses
				if (mRomanisationMode == 0)
				{
					topText.setText(mQuestion);
					bottomText.setText(mPhonetic);
				}
				else if (mRomanisationMode == 1)
				{
					topText.setText(mQuestion);
					bottomText.setVisibility(View.GONE);
				}
				else if (mRomanisationMode == 2)
				{
					topText.setText(mPhonetic);
					bottomText.setVisibility(View.GONE);
				}
			}
		}
		else // Show question hidden card
		{
			bottomText.setVisibility(View.GONE);
			mQuizCard.setBackgroundResource(R.drawable.xbox_o3);
			topText.setTextColor(Color.WHITE);
			topText.setText("?");
		}
	}
	
	private void setListeners()
	{
		xPopup.setOnClickListener(this);
		if (mUsesPhonetics.equals("yes")) {xRomanisation.setOnClickListener(this);}
		xPic1.setOnClickListener(this);
		xPic2.setOnClickListener(this);
		xPic3.setOnClickListener(this);
		xPic4.setOnClickListener(this);
		xListen.setOnClickListener(this);
		mQuizCard.setOnClickListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPool()
	{
		// Create new pool for api>=21, max streams = 1
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
		.setUsage(AudioAttributes.USAGE_MEDIA)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.build();	

		// With one stream, only one clip plays at a time.
		mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();

		// Count loaded sounds to enable the listen button
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds(); // Load sounds
	}
	// Add backward compatible method for all APIs < 21. Use deprecated soundpool call.
	@SuppressWarnings("deprecation")
	private void initSoundPoolLegacy()
	{
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // 1 = max streams
		
		// Count loaded sounds to enable the listen button
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				onSoundLoaded();
			}
		});
		loadSounds(); // Load sounds
	}

	private void loadSounds()
	{
		for (int s=0; s < mItemCount; s++)
		{
			// A slot whose sound file has no raw resource stays 0, which the listen button reports
			// as not loaded.
			if (mRandomArray != null && mRandomArray.size() > 0)
			{
				mPicCodes.set(s, mRandomArray.get(s).get("pc")); // keep the codes in the order the sounds load
				if (getResources().getIdentifier(mRandomArray.get(s).get("sf"), "raw", getPackageName()) != 0)
				{
					mSoundIds[s] = mSoundPool.load(this, getResources().getIdentifier(mRandomArray.get(s).get("sf"), "raw", getPackageName()), 1);
				}
			}
		}
	}

	private void onSoundLoaded()
	{
		mLoadedSoundCount++;
		// The button is enabled once two load callbacks have arrived, whatever their status. Later
		// callbacks change nothing.
		if (mLoadedSoundCount == 2)
		{
			mSoundOK = true;
			xListen.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			xListen.setEnabled(true);
		}
	}

	private void showInstructionDialog()
	{
		LayoutInflater inflater = this.getLayoutInflater();
		View dView = inflater.inflate(R.layout.d_1button, null);

		ImageView myPic = (ImageView) dView.findViewById(R.id.iPic);
		ImageView myButton = (ImageView) dView.findViewById(R.id.iButton);

		// The instruction image is chosen by app language, for example "inst_bq1_" + mAppLang.
		int instructionId = getResources().getIdentifier("inst_bq1_" + mAppLang, "drawable", getPackageName());

		myPic.setBackgroundResource(instructionId);

		// Set sizes of dialog images - must be done programmatically to account for smaller screen sizes
		myButton.requestLayout();
		myButton.getLayoutParams().height = mButtonHeight;
		myButton.getLayoutParams().width = mButtonHeight;

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setView(dView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // make background transparent
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; // animate the image
		dialog.show();
		myButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	private void showContactDialog()
	{
		LayoutInflater inflater = this.getLayoutInflater();
		View dView = inflater.inflate(R.layout.d_welcome, null);

		TextView message = (TextView) dView.findViewById(R.id.tdialog);
		ImageView bdialog = (ImageView) dView.findViewById(R.id.bdialog);

		message.setText(getString(R.string.contact_string2));

		// Set sizes of dialog buttons
		bdialog.requestLayout();
		bdialog.getLayoutParams().height = mButtonHeight;
		bdialog.getLayoutParams().width = mButtonHeight;

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setView(dView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // make background transparent
		dialog.show();
		bdialog.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	private void showAnswerDialog()
	{
		LayoutInflater inflater = this.getLayoutInflater();
		View dView = inflater.inflate(R.layout.d_answer, null);

		ImageView myBunny = (ImageView) dView.findViewById(R.id.iBunny);
		ImageView myPic = (ImageView) dView.findViewById(R.id.iPic);
		TextView answer = (TextView) dView.findViewById(R.id.tAnswer);

		if (!mLargeLayout) { answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30); }
		else { answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42); }

		// Update text font
	    answer.setTypeface(mCustomTypeface);

		myPic.requestLayout();
		myPic.getLayoutParams().height = mPicHeight;
		myPic.getLayoutParams().width = mPicHeight;

		myBunny.setImageResource(mImage);
		myPic.setBackgroundResource(getResources().getIdentifier(mCorrect, "drawable", getPackageName()));

		answer.setText(mAnswer);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setView(dView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // make background transparent
		dialog.show();
		// Create a handler to auto dismiss the dialog after the question delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, mDelayQuestion);
	}

	private void scheduleNextQuestion()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				showNextQuestion();
			}
		}, mDelayQuestion);
	}

	private void openResults()
	{
		// The wait is mDelayAnswer, which is longer than the answer dialog's delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()) { return; } // an earlier call already opened the next quiz
				Intent intent = new Intent(BeginnerQuiz1.this, BeginnerQuiz2.class);
				intent.putExtra(mKeySetNo, mSetNo);
				intent.putExtra(mKeyScore, mScore);
				intent.putExtra(QUIZ_COUNT, mQuizCount);
				intent.putExtra(getString(R.string.i_all_questions), mQListString);
				intent.putExtra(getString(R.string.i_all_corrects), mCListString);
				intent.putExtra(getString(R.string.i_all_answers), mAListString);
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); // for activity-specific animations
				// finish() removes this quiz, so back from the results screen does not return to
				// it.
				finish();
			}
		}, mDelayAnswer);
	}
}
