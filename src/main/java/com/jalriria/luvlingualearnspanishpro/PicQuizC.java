/*
 * Runs a ten-question picture quiz: each question shows a picture and a prompt, and the player
 * picks one of four answer buttons. onCreate loads and shuffles a question set, sizes the views
 * from the screen, shows the first question and wires the click handler. Each answer click goes
 * through checkAnswer, which scores it, appends to three ",,"-separated logs, grows the score bar,
 * and either schedules the next question or finishes. Finishing saves a positive score, then
 * routes through onBackPressed with the finished flag set, so goToResults passes the score and
 * logs to QuizAnswers.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PicQuizC extends Activity implements View.OnClickListener {
	SharedPreferences prefs;		
	private String scoreExtraKey, quizTypeExtraKey, setNoExtraKey, xmlFileExtraKey, setNameExtraKey;
	private String quizType, uiLanguage, scoreKey, answerLanguageKey, usesPhonetics, popupKey, scoreLabel, premium, correctAnswer, imageName;
	/**
	 * score rises by 10 per correct answer, so ten questions give at most 100. questionIndex
	 * counts answered questions and indexes statements for the current one.
	 */
	private int setNo, score, questionIndex, bunnyImage;
	private int dialogButtonSize, pictureSize;						
	/**
	 * progress grows by barStep on each answer. segmentCount matches the ten questions, so a
	 * finished quiz fills barStep * 10 pixels plus barPadding.
	 */
	private int barPadding, barStep, progress, barWidth, segmentCount = 10;	
	/**
	 * feedbackDelay sets both how long the answer dialog stays up and the wait before the next
	 * question. nextDelay is the wait before results open. Both drop to 500/600 ms while
	 * showAnswers is true.
	 */
	private long feedbackDelay = 1800, nextDelay = 1900;				
	/**
	 * answered blocks further taps from checkAnswer until showQuestion clears it. finished makes
	 * onBackPressed open the results instead of asking to quit.
	 */
	private boolean largeLayout, showAnswers, finished, answered;		
	private ImageView bPopup, iPic;
	private Button buttonA, buttonB, buttonC, buttonD;
	private TextView tScoreText, tTotal, tBkgd;
	private String promptText, correctLog = "", answerLog = "", questionLog = "";
	private Typeface typeface;
	private ArrayList<HashMap<String, String>> statements;
	
	private void loadQuiz() {			
		
		scoreExtraKey 		= getString(R.string.i_score);
		quizTypeExtraKey 	= getString(R.string.i_quiz_type);
		setNoExtraKey 		= getString(R.string.i_set_no);
		xmlFileExtraKey 	= getString(R.string.i_xml_file);
		setNameExtraKey 	= getString(R.string.i_set_name);		
		popupKey 			= getString(R.string.sp_keypo);
		prefs 				= getSharedPreferences("prefs_string", MODE_PRIVATE);					
		uiLanguage 			= prefs.getString(getString(R.string.sp_keylang), "en"); 
		int languageIndex 	= LanguageHelper.getLanguageIndex(uiLanguage);	
		quizType 			= prefs.getString(quizTypeExtraKey, "0");
		scoreKey 			= prefs.getString(getString(R.string.key_qs), "0");
		showAnswers 		= prefs.getBoolean(popupKey, false);												
		answerLanguageKey 	= getString(R.string.app_language);
		usesPhonetics 		= getString(R.string.uses_phonetics);
		premium 				= getString(R.string.is_premium);
		// The premium flag comes from the stored preference only when the string resource says
		// "no".
		if (premium.equals("no")) {
			premium 			= prefs.getString(getString(R.string.i_premium), "no");
		}
		if (showAnswers) {
			feedbackDelay = 500;
			nextDelay = 600;
		}
		// The label resource is found by name, e.g. "score_en" for uiLanguage "en". If
		// getIdentifier finds no such resource it returns 0, and getString then throws.
		scoreLabel = getString(getResources().getIdentifier("score_" + uiLanguage, "string", getPackageName()));
		
		Bundle extras = getIntent().getExtras();	
		if (extras != null) {	
			// setNo indexes R.array.pquiz_x in loadQuiz below, so it has to be within that array.
			// It defaults to 0 when no extras are passed.
			setNo = extras.getInt(setNoExtraKey);
		} else {						
			setNo = 0;
		}	
		
		String xmlFile = QuestionLoader.xmlFileName(setNo, languageIndex);
		statements = QuestionLoader.loadSet(this, xmlFile, getResources().getStringArray(R.array.pquiz_x)[setNo], LanguageHelper.getColumnIndex(3, answerLanguageKey, uiLanguage, usesPhonetics, languageIndex));	
		// Shuffling changes the question order and also which ten rows make up the answer pool in
		// showQuestion.
		Collections.shuffle(statements);
		
	}		
	
	private void checkAnswer(String buttonPressed) {
		
		// strip the " ▶   " prefix of the button text
		buttonPressed = buttonPressed.substring(5);
		// answered is set before anything else so a second tap during the feedback delay is
		// ignored. questionIndex is advanced here so the delayed showQuestion reads the next row.
		answered = true;
		questionIndex++;	
		if (buttonPressed.equals(correctAnswer)){
			score = score + 10;
			bunnyImage = R.drawable.i_bunnysml;
			// A correct entry logs the answer plus prompt. A wrong entry logs only the chosen
			// text. correctLog below always gets the correct answer, so both logs keep one entry
			// per question.
			answerLog = answerLog + correctAnswer + "\n" + promptText + ",,";
		}else{
			bunnyImage = R.drawable.i_bunnysad;				
			answerLog = answerLog + buttonPressed + ",,";			
		}		
		if (!showAnswers) {
			showAnswerDialog();
		} 
		correctLog = correctLog + correctAnswer + "\n" + promptText + ",,";
		questionLog = questionLog + imageName + ",,";
		progress = progress + barStep;
		updateScoreBar();
		
		// After the tenth answer questionIndex is 10, and finishQuiz runs at once instead of
		// waiting feedbackDelay. Results still open only after nextDelay, which is 100 ms longer
		// than the dialog stays up.
		if (questionIndex <10) {
			new Handler().postDelayed(new Runnable() {			
				@Override
				public void run() {
					showQuestion();
				}
			}, feedbackDelay);
		}else{
			finishQuiz();
		}
	}

	private void setupViews() {
		
		typeface = Typeface.createFromAsset(this.getAssets(), getString(R.string.myfont));
				
		DisplayMetrics dm = getResources().getDisplayMetrics();		
		int dh = dm.heightPixels;							
		int dw = dm.widthPixels;						
		// Sizes are fractions of the screen. For a 1080x1920 screen: picture 576, dialog buttons
		// 270, popup 192, bar height 128. barStep is (1080/3)/10 = 36, barPadding 80, so barWidth
		// = 360 + 80 = 440.
		pictureSize 	= (dh * 30) / 100;	
		dialogButtonSize = dw / 4;										
		int popupSize 		= (dh / 10);						
		int barHeight 		= (dh / 15);			
		barStep 			= ((dw / 3) / segmentCount);	
		if (dw < 800) {
			barPadding = 40;
		} else {
			barPadding = 80;
		}
		barWidth 		= (barStep * segmentCount) + barPadding;
		
		// Must run after requestWindowFeature in onCreate, because Android rejects window features
		// requested after the content view is set.
		setContentView(R.layout.pic_quiz_c);
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.rLayout);	
		String tag = (String) mainLayout.getTag();	
		// The layout's root tag must be set; a null tag throws here. Its value selects the larger
		// text sizes below.
		if (tag.equals("largeLayout")) {
			largeLayout = true;
		}	
		bPopup 		= (ImageView)findViewById(R.id.bPopup);			
		iPic 		= (ImageView)findViewById(R.id.iPic);	
		buttonA 		= (Button)findViewById(R.id.buttonA);
		buttonB 		= (Button)findViewById(R.id.buttonB);
		buttonC 		= (Button)findViewById(R.id.buttonC);
		buttonD 		= (Button)findViewById(R.id.buttonD);
		
		RelativeLayout rScoreBar = (RelativeLayout)findViewById(R.id.rScoreBar);
		tScoreText = (TextView)rScoreBar.findViewById(R.id.tScoreText);
		tTotal = (TextView)rScoreBar.findViewById(R.id.tTotal);
		tBkgd = (TextView)rScoreBar.findViewById(R.id.tBkgd);
		// The container is 4 px larger than the bar in each dimension.
		rScoreBar.getLayoutParams().width = barWidth + 4;
		rScoreBar.getLayoutParams().height = barHeight + 4;
		tScoreText.setHeight(barHeight);
		tTotal.setHeight(barHeight);
		tBkgd.setHeight(barHeight);		
		// Draws the empty bar and "score 0" label before any answer.
		updateScoreBar();
		
		if (showAnswers) {
			bPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
		} 
		bPopup.requestLayout();
		bPopup.getLayoutParams().height = popupSize;
		bPopup.getLayoutParams().width = popupSize;		
		iPic.requestLayout();
		iPic.getLayoutParams().height = pictureSize;
		iPic.getLayoutParams().width = pictureSize;
					
		buttonA.setTypeface(typeface);
		buttonB.setTypeface(typeface);
		buttonC.setTypeface(typeface);
		buttonD.setTypeface(typeface);
		if (largeLayout == false){
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
			tScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		}else{
			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
			buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
			tScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);			
		}		
	}
	
	private void updateScoreBar() {
		
		tBkgd.setWidth(barWidth);	
		// The fill width adds barPadding to progress. With barWidth 440 (barStep 36, padding 80),
		// three answers give 80 + 108 = 188, and ten give 80 + 360 = 440, the full bar.
		if (progress == 0) {
			tTotal.setWidth(0);
		} else if (progress == barWidth) {
			tTotal.setWidth(barWidth);
		} else {
			tTotal.setWidth(barPadding + progress);		
		}			
	
		tScoreText.setText(scoreLabel + String.valueOf(score));
	}
	
	private void showQuestion() {

		// The "pc" column names the picture. Spaces are removed below to form a drawable name,
		// e.g. "red apple" becomes "redapple".
		String pc = statements.get(questionIndex).get("pc");
		// Type "E" prompts with the UI-language text, preceded by the answer-language text when
		// the set uses phonetics. Other types prompt with phonetics plus UI-language text.
		if(quizType.equals("E")) {
			if (usesPhonetics.equals("no")) {
				promptText = statements.get(questionIndex).get(uiLanguage);
			} else {
				promptText = statements.get(questionIndex).get(answerLanguageKey) + "\n" + statements.get(questionIndex).get(uiLanguage);
			}
		} else {
			promptText = statements.get(questionIndex).get("ph") + "\n" + statements.get(questionIndex).get(uiLanguage);
		}
		imageName = "";
		for (int i = 0; i < pc.length(); i++) {
			if (!pc.substring(i, i + 1).equals(" ")) {				
				imageName = imageName + pc.substring(i, i + 1);										
			}	
		}		
		iPic.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
			
		// Choices come from the first ten shuffled rows, so a set needs at least ten rows. Since
		// questionIndex is under 10, the correct answer is in this pool. Removing it leaves nine
		// distractors, of which the shuffled first four fill the buttons.
		ArrayList<String> list = new ArrayList<String>();	
		
		if(quizType.equals("E")) {
			for (int i = 0; i <10; i++){
				if (usesPhonetics.equals("no")) {
					list.add(statements.get(i).get(answerLanguageKey));
				}else{
					list.add(statements.get(i).get("ph"));		
				}
			}		
			if (usesPhonetics.equals("no")) {						
				correctAnswer = statements.get(questionIndex).get(answerLanguageKey);
			} else {
				correctAnswer = statements.get(questionIndex).get("ph");		
			}
		} else {				
			for (int i = 0; i < 10; i++){							
				list.add(statements.get(i).get(answerLanguageKey));	
			}							
			correctAnswer = statements.get(questionIndex).get(answerLanguageKey);
		}					
		list.remove(correctAnswer);
		Collections.shuffle(list);
		buttonA.setText(" ▶   " + list.get(0));
		buttonB.setText(" ▶   " + list.get(1));
		buttonC.setText(" ▶   " + list.get(2));
		buttonD.setText(" ▶   " + list.get(3));
		// nextInt(4) + 1 is 1 to 4, so exactly one of the four buttons is overwritten with the
		// correct answer.
		int buttonToChange = new Random().nextInt(4) + 1;
		if (buttonToChange == 1) {
			buttonA.setText(" ▶   " + correctAnswer);
		} else if (buttonToChange == 2) {
				buttonB.setText(" ▶   " + correctAnswer);
		} else if (buttonToChange == 3) {
				buttonC.setText(" ▶   " + correctAnswer);
		} else if (buttonToChange == 4) {
				buttonD.setText(" ▶   " + correctAnswer);
		}						
		// Clears the pressed background that onClick set on the previous question's button.
		buttonA.setBackgroundResource(R.drawable.xbox_o6);
		buttonB.setBackgroundResource(R.drawable.xbox_o6);
		buttonC.setBackgroundResource(R.drawable.xbox_o6);
		buttonD.setBackgroundResource(R.drawable.xbox_o6);
		// Cleared last, so clicks are accepted only once every button shows the new question.
		answered = false;		
	}
	
	private void showInstructionsDialog() {
		
		Builder builder = new Builder(this);
		View view = getLayoutInflater().inflate(R.layout.d_1button, null);
		ImageView iPic = (ImageView)view.findViewById(R.id.iPic);
		ImageView bButton = (ImageView)view.findViewById(R.id.iButton);
		iPic.setBackgroundResource(R.drawable.inst_pqc);		
		bButton.requestLayout();
		bButton.getLayoutParams().height = dialogButtonSize;
		bButton.getLayoutParams().width = dialogButtonSize;	
		final AlertDialog dialog = builder.create();
		// Not cancelable, so only the image button closes the instructions.
		dialog.setCancelable(false);
		dialog.setView(view);		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.show();
		bButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {				
		
		switch (v.getId()) {
		
		case R.id.bPopup:
			toggleShowAnswers();
			break;	
				
		case R.id.buttonA:			
			// Each button handler checks answered and passes its own text, still carrying the " ▶
			// " prefix that checkAnswer strips. The pressed background is set after checkAnswer
			// returns.
			if (answered == false) {
				checkAnswer(buttonA.getText().toString());
				buttonA.setBackgroundResource(R.drawable.xbox_p6);	
			}
			break;
				
		case R.id.buttonB:			
			if (answered == false) {
				checkAnswer(buttonB.getText().toString());
				buttonB.setBackgroundResource(R.drawable.xbox_p6);	
			}
			break;				
				
		case R.id.buttonC:			
			if (answered == false) {
				checkAnswer(buttonC.getText().toString());
				buttonC.setBackgroundResource(R.drawable.xbox_p6);	
			}
			break;	
				
		case R.id.buttonD:			
			if (answered == false) {
				checkAnswer(buttonD.getText().toString());
				buttonD.setBackgroundResource(R.drawable.xbox_p6);	
			}
			break;					
		}		
	}
	
	private void setListeners() {		
		
		bPopup.setOnClickListener(this);							
		buttonA.setOnClickListener(this);
		buttonB.setOnClickListener(this);
		buttonC.setOnClickListener(this);	
		buttonD.setOnClickListener(this);			
	}		
	
	private void toggleShowAnswers() {
				
		// The message is chosen by the new state: turning showAnswers off, which brings back the
		// answer dialog, shows the "on" text; turning it on shows the "off" text.
		String toastText = getString(getResources().getIdentifier("show_answers_off_" + uiLanguage, "string", getPackageName())) ;				
		if (showAnswers) {
			showAnswers = false;
			bPopup.setBackgroundResource(R.drawable.xcircle_p_sel_sml);
			toastText = getString(getResources().getIdentifier("show_answers_on_" + uiLanguage , "string", getPackageName())) ;
			// These delay pairs match the ones loadQuiz sets, so a toggle and a fresh start behave
			// the same.
			feedbackDelay = 1800;
			nextDelay = 1900;				
		} else {
			showAnswers = true;
			bPopup.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
			feedbackDelay = 500;
			nextDelay = 600;
		}
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(popupKey, showAnswers);			
		// commit writes synchronously, so the next quiz's loadQuiz reads the new value.
		editor.commit();
		
		View view = getLayoutInflater().inflate(R.layout.d_toast, null);		
		TextView tToastText = (TextView)view.findViewById(R.id.toast_text);	
		if (largeLayout == false) {
			tToastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
		} else {
			tToastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
		}
		tToastText.setTypeface(typeface);
		tToastText.setText(toastText);
		Builder builder = new Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(view);		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
		dialog.show();
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1000);
	}
	
	/**
	 * Reads bunnyImage, set by checkAnswer, and imageName, promptText and correctAnswer, set by
	 * showQuestion. It must run before the next showQuestion replaces them, which the equal
	 * feedbackDelay on both timers ensures.
	 */
	private void showAnswerDialog() {
				
		Builder builder = new Builder(this);
		View view = getLayoutInflater().inflate(R.layout.d_answer, null);
		ImageView iBunny = (ImageView)view.findViewById(R.id.iBunny);
		ImageView iPic = (ImageView)view.findViewById(R.id.iPic);
		TextView tAnswer = (TextView)view.findViewById(R.id.tAnswer);		
		if (largeLayout == false) {
			tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
		} else {
			tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
		}
		tAnswer.setTypeface(typeface);
		iPic.requestLayout();
		iPic.getLayoutParams().height = pictureSize;
		iPic.getLayoutParams().width = pictureSize;	
		// Shows the happy or sad image according to the result of the answer just given.
		iBunny.setImageResource(bunnyImage);
		iPic.setBackgroundResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));		
		tAnswer.setText(promptText + "\n" + correctAnswer);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setView(view);		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
		dialog.show();	
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, feedbackDelay);
	}	

	private void finishQuiz() {
		
		// A zero score leaves the stored scores untouched. Otherwise LanguageHelper.updateScores
		// folds this score into the stored string for setNo.
		if (score > 0) {
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);  
			String newScores = LanguageHelper.updateScores(prefs.getString(scoreKey, "0"), score, setNo);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(scoreKey, newScores);			
			editor.commit();
		}
		finished = true;
		// With finished set, onBackPressed goes to goToResults rather than the quit dialog.
		onBackPressed();		
	}
	
	private void goToResults() {		
		
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (isFinishing()) { return; } // an earlier call already opened the results
				Intent intent = new Intent(PicQuizC.this, QuizAnswers.class);
				intent.putExtra(scoreExtraKey, score);	
				intent.putExtra(getString(R.string.i_all_questions), questionLog);																						
				intent.putExtra(getString(R.string.i_all_corrects), correctLog);							
				intent.putExtra(getString(R.string.i_all_answers), answerLog);				
				// The quiz type is fixed to "quiz3", and the file and set name extras carry
				// placeholders.
				intent.putExtra(quizTypeExtraKey, "quiz3");
				intent.putExtra(setNoExtraKey, setNo);
				intent.putExtra(xmlFileExtraKey, "no_file");
				intent.putExtra(setNameExtraKey, "no_setname");	
				startActivity(intent);				
				overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
				// finish() removes this quiz, so going back from the results does not return to
				// it.
				finish();
			}
		}, nextDelay);					
	}
	
	@Override
	public void onBackPressed() {		
		// Before the quiz ends, back asks for confirmation. The dialog is cancelable, so back or
		// an outside tap closes it like "no".
		if (!finished) {
			View view = getLayoutInflater().inflate(R.layout.d_backpressed, null);
			ImageView bYes = (ImageView)view.findViewById(R.id.byes);
			ImageView bNo = (ImageView)view.findViewById(R.id.bno);
			bYes.requestLayout();
			bYes.getLayoutParams().height = dialogButtonSize;
			bYes.getLayoutParams().width = dialogButtonSize;	
			bNo.requestLayout();
			bNo.getLayoutParams().height = dialogButtonSize;
			bNo.getLayoutParams().width = dialogButtonSize;
			Builder builder = new Builder(this);
			final AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setView(view);		
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			dialog.show();
			bYes.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Calls the Activity's own back handling, which finishes the quiz without
					// saving a score.
					PicQuizC.super.onBackPressed();
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			bNo.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();					
				}
			});			
		} else {			
			goToResults();
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {    		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        // The order is needed: setupViews reads showAnswers and the score label from loadQuiz;
        // showQuestion writes into the views setupViews finds; listeners are attached only once a
        // question is shown.
        loadQuiz();
        setupViews();
        showQuestion();
        setListeners();					
        // Instructions appear only for sets 0 to 2.
        if (setNo < 3) {
        	showInstructionsDialog();
        }
    } 
}
