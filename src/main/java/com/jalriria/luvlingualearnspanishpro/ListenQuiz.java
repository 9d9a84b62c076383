/*
 * Runs a four-option listening quiz: loadData reads a question set through QuestionLoader and
 * QuizItem, showQuestion puts the options on four buttons, and the voice button plays the prompt
 * through either text-to-speech or recorded raw sounds in a SoundPool. onCreate runs loadData,
 * setupViews, showQuestion and setListeners in that order, while onResume builds the speech engine
 * and onPause tears it down. A tap on an option goes to checkAnswer, which scores it, logs it and
 * schedules the next question. After the last question, finishQuiz saves the score and sets
 * finishing, so onBackPressed routes to goToAnswers, which opens QuizAnswers with the logs.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import java.util.HashMap;
import java.util.Locale;

public class ListenQuiz extends Activity implements OnClickListener {

    // Text-to-speech
    private TextToSpeech tts;
    /**
     * Counts SoundPool load-complete callbacks since the current pool was built; onPause resets it
     * to 0 so a rebuilt pool counts again from the start.
     */
    private int loadedSoundCount;
    /**
     * Becomes true at the second load callback and gates recorded playback and the voice button's
     * active background; cleared when the pool is released.
     */
    private boolean soundReady;

    /**
     * Set in onResume and compared with LOLLIPOP to choose between the old and new TextToSpeech
     * and SoundPool APIs.
     */
    private int sdkVersion;

    // Sound
    @SuppressWarnings("deprecation")
    private SoundPool soundPool;
    /**
     * Number of equal steps the score bar is split into; setupViews derives stepWidth from it.
     */
    private int slotCount = 10;
    /**
     * How many questions loadSounds tries to load audio for; it also sizes soundIds.
     */
    private int soundCount = 10;
    /**
     * SoundPool sample ids indexed by question index; an entry stays 0 when no raw resource
     * matches that question's audio name, and onClick treats 0 as a missing sound.
     */
    private int[] soundIds = new int[soundCount];

    /**
     * scoreDelay is both how long the feedback dialog stays up and the pause before the next
     * question, and answersDelay is the wait before the answers screen opens; show-answers mode
     * shortens them to 500 and 600 ms.
     */
    private final long delayShort = 1800;
    private final long delayLong = 1900;
    private long scoreDelay = delayShort;
    private long answersDelay = delayLong;

    // XML FILE
    private String xmlFile;
    /**
     * The extra keys come from string resources, so QuizAnswers and the calling screen must read
     * and write the same resource values.
     */
    private String xmlFileExtraKey;

    // SETUP NEW SET code, score, type
    private String setName;
    private String setNameExtraKey;
    private int setNo;
    private String setNoExtraKey;
    // quizType, from prefs
    private String quizType;

    // QUESTIONS
    private String correctAnswer = "";
    /**
     * Index of the current question; checkAnswer increments it right after a tap, so during the
     * delay before showQuestion it already points at the next item.
     */
    private int questionIndex;
    private ArrayList<QuizItem> questions;
    private String optionA, optionB, optionC, optionD;
    private String ttsText;
    /**
     * The questions, correct answers and given answers are each joined with ",," and passed to
     * QuizAnswers as three parallel lists.
     */
    private String correctsLog = "";

    private String scoreExtraKey;
    private String quizTypeExtraKey;
    private String scoreKey;
    private int score;

    /**
     * Set by finishQuiz so that onBackPressed opens the answers screen instead of the leave-quiz
     * dialog.
     */
    private boolean finishing;
    private String scoreLabel;

    private String languageCode;
    private String countryCode;

    private int buttonSize;
    /**
     * When on, no feedback dialog is shown and the delays are shorter; it is persisted under
     * showAnswersKey.
     */
    private boolean showAnswers = false;
    private String showAnswersKey;
    private String appLanguage;
    private String usesVoice;
    private String answersLog = "";
    private String questionsLog = "";

    // Instantiate views
    private Button buttonA, buttonB, buttonC, buttonD;
    private TextView scoreText, totalBar, barBackground;
    private ImageView popupButton, voiceButton;
    /**
     * True from a tap until the next showQuestion, so further option or voice taps are ignored
     * during the delay.
     */
    private boolean answered;

    /**
     * Filled width of the score bar in pixels; it grows by stepWidth per answer, right or wrong.
     */
    private int progress;
    /**
     * Extra pixels added to a partly filled bar: 40 on screens narrower than 800 px, otherwise 80.
     */
    private int barPadding;
    private int barWidth;
    private int stepWidth;
    private Typeface typeface;
    SharedPreferences prefs;
    /**
     * Set when the inflated layout's scroll view carries the tag "largeLayout", and selects the
     * larger text sizes throughout.
     */
    private boolean largeLayout;
    /**
     * Question text shown in the feedback dialog above the correct answer.
     */
    private String answerDisplay;

    // KEYS
    private String isPremium;

    /**
     * Reads the intent-extra keys and preferences, then loads the set's rows and builds the
     * question list. It also fills questionsLog and correctsLog, and leaves questions null when
     * nothing could be built, which onCreate and onResume check.
     */
    private void loadData() {

        // KEY FOR EXTRAS: SCORE
        scoreExtraKey = getString(R.string.i_score);
        quizTypeExtraKey = getString(R.string.i_quiz_type);
        setNoExtraKey = getString(R.string.i_set_no);
        xmlFileExtraKey = getString(R.string.i_xml_file);
        setNameExtraKey = getString(R.string.i_set_name);

        showAnswersKey = getString(R.string.sp_keypo);

        // Get app_language
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // The quiz type is read from preferences under the same key that goToAnswers uses for its
        // intent extra.
        quizType = prefs.getString(quizTypeExtraKey, "0");
        scoreKey = prefs.getString(getString(R.string.key_qs), "0");
        languageCode = prefs.getString(getString(R.string.sp_keylang),
                "en");
        int languageIndex = LanguageHelper.getLanguageIndex(languageCode);
        showAnswers = prefs.getBoolean(showAnswersKey, false);

        appLanguage = getString(R.string.app_language);
        usesVoice = getString(R.string.uses_voice);
        String usesPhonetics = getString(R.string.uses_phonetics);
        isPremium = getString(R.string.is_premium);

        // The premium flag from resources can only be raised by preferences: a stored value is
        // consulted only when the resource says "no".
        if (isPremium.equals("no")) {
            isPremium = prefs.getString(getString(R.string.i_premium), "no");
        }

        // Applies the saved show-answers setting to the delays before any question is shown.
        if (showAnswers) {
            scoreDelay = 500;
            answersDelay = 600;
        }

        // App language score label
        scoreLabel = getString(getResources().getIdentifier("score_"
                + languageCode, "string", getPackageName()));

        // Get extras from the calling Activity
        Bundle extras = getIntent().getExtras();
        // Without extras the screen falls back to a fixed default set and forces English as the
        // language code.
        if (extras != null) {
            xmlFile = extras.getString(xmlFileExtraKey);
            setName = extras.getString(setNameExtraKey);
            setNo = extras.getInt(setNoExtraKey);
        } else {
            xmlFile = "zgre_1";
            setName = "greetings1";
            languageCode = "en";
            setNo = 0;
        }

        // First data column to read; Japanese apps start one column later, and Simplified Chinese
        // with languageIndex 1 shifts one more.
        int startAt = 2;
        if (appLanguage.equals("ja"))
            startAt = 3;
        int column = LanguageHelper.getColumnIndex(startAt, appLanguage, languageCode,
                usesPhonetics, languageIndex);

        if (appLanguage.equals("chs") && languageIndex == 1)
            column++;

        // The set name is normalised before lookup, so "Greetings 1" becomes "greetings1".
        setName = setName.replace(" ", "");
        setName = setName.toLowerCase();

        ArrayList<HashMap<String, String>> oneSet = QuestionLoader
                .loadSet(ListenQuiz.this, xmlFile, setName, column);

        // With quiz type "1" the prompt key is the learner language and answers use the app
        // language, or "ph" when the app uses phonetics; otherwise answers use the learner
        // language and prompts use the app language.
        String answerKey = languageCode;
        String promptKey = languageCode;
        if (quizType.equals("1")) {
            if (usesPhonetics.equals("no")) {
                answerKey = appLanguage;
            } else {
                answerKey = "ph";
            }
        } else {
            promptKey = appLanguage;
        }

        questions = QuizItem.buildList(oneSet, answerKey, promptKey);


        // The null check lets the loop run safely even when buildList produced no list.
        for (int i = 0; questions != null && i < questions.size(); i++) {
            questionsLog += questions.get(i).getQuestion() + ",,";
            correctsLog += questions.get(i).getCorrect() + ",,";
        }

    }

    /**
     * Pre-Lollipop speech call; QUEUE_FLUSH drops anything still queued, so repeated taps restart
     * the prompt instead of stacking it.
     */
    @SuppressWarnings("deprecation")
    private void speak(String string) {
        tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Shows a dialog with a happy or sad image and the question with its correct answer. It cannot
     * be cancelled and is dismissed after scoreDelay, the same delay checkAnswer waits before the
     * next question, so it closes as that question appears.
     */
    private void showFeedback(boolean answer) {
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.d_answer2, null);

        ImageView bunny = (ImageView) dialogView.findViewById(R.id.iBunny);
        TextView response = (TextView) dialogView.findViewById(R.id.tAnswer);

        if (!largeLayout) {
            response.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            response.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }

        response.setTypeface(typeface);

        if (answer) {
            // Correct answer
            bunny.setImageResource(R.drawable.i_bunnysml);
        } else {
            // Incorrect answer
            bunny.setImageResource(R.drawable.i_bunnysad);
        }

        response.setText(answerDisplay + "\n" + correctAnswer);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // The Handler is built on the UI thread, so the dismiss runs there.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, scoreDelay);

    }

    /**
     * Sizes the controls from the screen in pixels, inflates the layout and styles the views. For
     * a 1080x1920 screen: voice button 384, option size 270, popup 192, bar height 128, bar size
     * 360, stepWidth 36, barPadding 80.
     */
    private void setupViews() {
        typeface = Typeface.createFromAsset(getAssets(),
                getString(R.string.myfont));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        int voiceButtonSmlSize = screenHeight / 5;
        buttonSize = screenWidth / 4;
        int popupButtonSmlSize = screenHeight / 10;
        int barHeight = screenHeight / 15;

        int barSize = screenWidth / 3;
        stepWidth = barSize / slotCount;
        if (screenWidth < 800)
            barPadding = 40;
        else
            barPadding = 80;

        // With the numbers above, barWidth is 36*10+80 = 440; the bar container gets 4 extra
        // pixels each way.
        barWidth = (stepWidth * slotCount) + barPadding;

        setContentView(R.layout.listen_quiz);

        // The layout variant chosen by the system sets this tag, which is how large screens are
        // detected.
        String tag = (String) ((ScrollView) findViewById(R.id.scrollView))
                .getTag();

        if (tag.equals("largeLayout")) {
            largeLayout = true;
        }

        popupButton = (ImageView) findViewById(R.id.bPopup);
        voiceButton = (ImageView) findViewById(R.id.bVoice);

        buttonA = (Button) findViewById(R.id.buttonA);
        buttonB = (Button) findViewById(R.id.buttonB);
        buttonC = (Button) findViewById(R.id.buttonC);
        buttonD = (Button) findViewById(R.id.buttonD);

        RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalBar = (TextView) scoreBar.findViewById(R.id.tTotal);
        barBackground = (TextView) scoreBar.findViewById(R.id.tBkgd);

        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = barHeight + 4;

        scoreText.setHeight(barHeight);
        totalBar.setHeight(barHeight);
        barBackground.setHeight(barHeight);
        updateScoreBar();

        if (showAnswers)
            popupButton
                    .setBackgroundResource(R.drawable.xcircle_o_sel_sml);

        // Popup button
        popupButton.requestLayout();
        popupButton.getLayoutParams().height = popupButtonSmlSize;
        popupButton.getLayoutParams().width = popupButtonSmlSize;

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
            buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            buttonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        // Voice button
        voiceButton.requestLayout();
        voiceButton.getLayoutParams().height = voiceButtonSmlSize;
        voiceButton.getLayoutParams().width = voiceButtonSmlSize;

        // Right-aligns option text for Arabic and Persian when options are in the learner
        // language.
        if (quizType.equals("1")
                && (languageCode.equals("ar") || languageCode.equals("fa"))) {
            buttonA.setGravity(Gravity.RIGHT);
            buttonB.setGravity(Gravity.RIGHT);
            buttonC.setGravity(Gravity.RIGHT);
            buttonD.setGravity(Gravity.RIGHT);
        }

        // Disable voiceButton until the recorded sounds have loaded
        if (usesVoice.equals("yes")) {
            voiceButton.setBackgroundResource(R.drawable.xcircle_g_sel_sml);
            voiceButton.setEnabled(false);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern(String string) {
        tts.speak(string, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Draws the bar: empty at 0, full at barWidth, otherwise barPadding plus progress. With
     * stepWidth 36 and padding 80, three answers give 80+108 = 188 px, and ten give 80+360 = 440,
     * the full width.
     */
    private void updateScoreBar() {
        // Update score bar
        barBackground.setWidth(barWidth);
        if (progress == 0)
            totalBar.setWidth(0);
        else if (progress == barWidth)
            totalBar.setWidth(barWidth);
        else
            totalBar.setWidth(barPadding + progress);

        scoreText.setText(scoreLabel + String.valueOf(score));

    }

    /**
     * Records a tapped option: marks the question answered, greys the voice button and advances
     * questionIndex. It adds 10 on an exact string match with correctAnswer, logs the answer and
     * moves the bar, then either schedules showQuestion or ends the quiz.
     */
    private void checkAnswer(final String answer) {

        answered = true;

        voiceButton.setBackgroundResource(R.drawable.xcircle_g3);
        questionIndex++;

        if (answer.equals(correctAnswer)) {
            // CORRECT
            score += 10;

            // If showAnswers is true (on), don't show feedback and delay quiz
            if (!showAnswers)
                showFeedback(true);
        } else {

            // If showAnswers is true, don't show feedback and delay quiz
            if (!showAnswers)
                showFeedback(false);
        }

        answersLog += answer + ",,";

        progress = progress + stepWidth;
        updateScoreBar();

        // questionIndex was already incremented, so this asks whether another question remains;
        // after the last one the voice button is disabled and finishQuiz runs at once.
        if (questionIndex < questions.size()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showQuestion();
                }
            }, scoreDelay);
        } else {
            voiceButton.setEnabled(false);
            finishQuiz();
        }
    }

    /**
     * Pre-Lollipop pool with one stream on the music stream; the listener is attached before
     * loadSounds so no load callback is missed.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy() {
        // init sound
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });
        loadSounds();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPool() {
        // init sound
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttrib)
                .setMaxStreams(1).build();
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                onSoundLoaded();
            }
        });
        loadSounds();
    }

    /**
     * For each of the first soundCount questions, resolves the question's audio name as a raw
     * resource and loads it only if the id is non-zero. Each successful load later fires
     * onLoadComplete, which drives onSoundLoaded.
     */
    private void loadSounds() {
        // load sounds into soundIds array
        for (int i = 0; i < soundCount; i++) {
            if (questions.size() > 0) {
                // getIdentifier returns 0 for an unknown name, which leaves that soundIds slot at
                // 0.
                if (getResources().getIdentifier(questions.get(i).getAudio(),
                        "raw", getPackageName()) != 0)
                    soundIds[i] = soundPool.load(this, getResources()
                                    .getIdentifier(questions.get(i).getAudio(),
                                            "raw", getPackageName()), 1
                    );
            }
        }
    }

    /**
     * Called on every load-complete callback, whatever the status; it only counts callbacks.
     */
    private void onSoundLoaded() {
        loadedSoundCount++;

        // The voice button is enabled when the second load callback arrives. Later callbacks push
        // the count past 2, so this block runs once each time the sounds load.
        if (loadedSoundCount == 2) {
            soundReady = true;
            voiceButton
                    .setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            voiceButton.setEnabled(true);
        }
    }

    /**
     * Creates the TTS engine; setup finishes asynchronously in onInit, so speech before that
     * callback is not configured.
     */
    private void initTts() {
        // Init TTS
        tts = new TextToSpeech(getApplicationContext(),
                new OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {

                            Locale locale;
                            // French, German and Italian use the library's language-only locales;
                            // any other app language is combined with countryCode read in
                            // onResume.
                            if (appLanguage.equals("fr")) {
                                locale = Locale.FRENCH;
                            } else if (appLanguage.equals("de")) {
                                locale = Locale.GERMAN;
                            } else if (appLanguage.equals("it")) {
                                locale = Locale.ITALIAN;
                            } else {
                                locale = new Locale(appLanguage, countryCode);
                            }

                            // When the locale's data is missing or unsupported, the system TTS
                            // data installer is opened instead of configuring the engine.
                            int result = tts.setLanguage(locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                // Language data is missing or the language is
                                // not supported.
                                Intent installIntent = new Intent();
                                installIntent
                                        .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                startActivity(installIntent);
                            } else {
                                tts.setLanguage(locale);
                                tts.setPitch(1.0f);
                                // 0.8 is slower than the normal rate of 1.0, for learners.
                                tts.setSpeechRate(.8f);
                            }
                        }
                    }
                });
    }


    /**
     * Loads the question at questionIndex into the fields that checkAnswer and onClick compare and
     * play, and resets the buttons for a new tap.
     */
    private void showQuestion() {
        QuizItem question = questions.get(questionIndex);

        optionA = question.getOptionA();
        optionB = question.getOptionB();
        optionC = question.getOptionC();
        optionD = question.getOptionD();
        correctAnswer = question.getCorrect();
        answerDisplay = question.getQuestion();

        // In TTS mode the item's audio field is the text to speak; in recorded mode it names a raw
        // resource and is used only by loadSounds.
        if (usesVoice.equals("no"))
            ttsText = question.getAudio();

        // The play-triangle prefix marks each option as tappable.
        buttonA.setText(" \u25B6   " + optionA);
        buttonB.setText(" \u25B6   " + optionB);
        buttonC.setText(" \u25B6   " + optionC);
        buttonD.setText(" \u25B6   " + optionD);

        // Clears the pressed background that onClick set on the previously chosen option.
        buttonA.setBackgroundResource(R.drawable.xbox_o6);
        buttonB.setBackgroundResource(R.drawable.xbox_o6);
        buttonC.setBackgroundResource(R.drawable.xbox_o6);
        buttonD.setBackgroundResource(R.drawable.xbox_o6);

        // In recorded mode the voice button shows as active only after the sounds are ready; until
        // then it keeps the grey background set by setupViews or checkAnswer.
        if(usesVoice.equals("yes")) {
            if(soundReady)
                voiceButton
                        .setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        } else {
            voiceButton.setBackgroundResource(R.drawable.xcircle_o_sel_sml);
        }

        answered = false;
    }

    /**
     * Shows the instruction image in a non-cancelable dialog whose only exit is its button, sized
     * like the other dialog buttons from buttonSize.
     */
    private void showInstructions() {

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.d_1button, null);
        ImageView instImage = (ImageView) dialogView.findViewById(R.id.iPic);
        ImageView instButton = (ImageView) dialogView
                .findViewById(R.id.iButton);

        instImage.setBackgroundResource(R.drawable.inst_lq);

        instButton.requestLayout();
        instButton.getLayoutParams().height = buttonSize;
        instButton.getLayoutParams().width = buttonSize;

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();

        // Set buttons
        instButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * All six controls route to this activity's onClick, which switches on the view id.
     */
    private void setListeners() {
        popupButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);
        buttonD.setOnClickListener(this);
    }

    /**
     * Flips show-answers mode, swaps the popup icon, resets both delays and saves the flag, then
     * shows a message dialog for 1000 ms. The new delays apply from the next answer on.
     */
    private void toggleShowAnswers() {
        String toastText = getString(getResources().getIdentifier(
                "show_answers_off_" + languageCode, "string", getPackageName()));
        if (showAnswers) {
            showAnswers = false;
            popupButton
                    .setBackgroundResource(R.drawable.xcircle_p_sel_sml);

            toastText = getString(getResources().getIdentifier(
                    "show_answers_on_" + languageCode, "string",
                    getPackageName()));
            scoreDelay = delayShort;
            answersDelay = delayLong;
        } else {
            showAnswers = true;
            popupButton
                    .setBackgroundResource(R.drawable.xcircle_o_sel_sml);
            scoreDelay = 500;
            answersDelay = 600;
        }

        // SAVE CHANGE TO PREFS
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(showAnswersKey, showAnswers);
        // commit writes synchronously, so the setting is stored before the dialog appears.
        prefsEditor.commit();

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_toast, null);
        TextView toastMessage = (TextView) dialogView.findViewById(R.id.toast_text);

        if (!largeLayout) {
            toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }

        toastMessage.setTypeface(typeface);
        toastMessage.setText(toastText);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);

    }

    /**
     * Ends the quiz: a score above 0 is merged into the stored scores string for this set, then
     * finishing is set and onBackPressed is called, which goes to goToAnswers.
     */
    private void finishQuiz() {
        // Update score
        if (score > 0) {

            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            // The scores for all sets live in one string under scoreKey;
            // LanguageHelper.updateScores merges this result at position setNo.
            String oneQuizScores = prefs.getString(scoreKey, "0");
            String newScores = LanguageHelper
                    .updateScores(oneQuizScores, score, setNo);

            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(scoreKey, newScores);
            prefsEditor.commit();

        }

        // Must be set before onBackPressed, or the leave-quiz dialog would show instead of the
        // answers screen.
        finishing = true;
        onBackPressed();
    }

    /**
     * After answersDelay, opens QuizAnswers with the score, the three logs, quiz type "quiz1" and
     * the set identifiers, then finishes this screen.
     */
    private void goToAnswers() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return; // an earlier call already opened the answers screen
                // Every extra key matches one read by loadData, so the answers screen can restart
                // this set with the same data.
                Intent intent = new Intent(ListenQuiz.this, QuizAnswers.class);
                intent.putExtra(scoreExtraKey, score);
                intent.putExtra(getString(R.string.i_all_questions),
                        questionsLog);
                intent.putExtra(getString(R.string.i_all_corrects),
                        correctsLog);
                intent.putExtra(getString(R.string.i_all_answers), answersLog);
                intent.putExtra(quizTypeExtraKey, "quiz1");
                intent.putExtra(setNoExtraKey, setNo);
                intent.putExtra(xmlFileExtraKey, xmlFile);
                intent.putExtra(setNameExtraKey, setName);

                ListenQuiz.this.startActivity(intent);
                overridePendingTransition(R.anim.slidein_right,
                        R.anim.slideout_left);
                ListenQuiz.this.finish();
            }
        }, answersDelay);
    }

    /**
     * Before the quiz ends, asks for confirmation in a cancelable dialog; after finishQuiz, every
     * back press goes to goToAnswers instead.
     */
    @Override
    public void onBackPressed() {
        if (!finishing) {

            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.d_backpressed,
                    null);

            ImageView btnYes = (ImageView) dialogView.findViewById(R.id.byes);
            ImageView btnNo = (ImageView) dialogView.findViewById(R.id.bno);

            btnYes.requestLayout();
            btnYes.getLayoutParams().height = buttonSize;
            btnYes.getLayoutParams().width = buttonSize;

            btnNo.requestLayout();
            btnNo.getLayoutParams().height = buttonSize;
            btnNo.getLayoutParams().width = buttonSize;

            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .create();
            dialog.setCancelable(true);
            dialog.setView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.show();

            // Set buttons
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes calls the platform back handling, which finishes the activity, and plays
                    // the reverse slide.
                    dialog.dismiss();
                    ListenQuiz.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left,
                            R.anim.slideout_right);

                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            goToAnswers();
        }
    }

    /**
     * Option taps are ignored once answered is set; the voice button replays the prompt and the
     * popup toggles show-answers mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // checkAnswer runs first; the pressed background then stays until showQuestion resets
            // it.
            case R.id.buttonA:
                if (!answered) {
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
            // TTS mode speaks ttsText through the API suited to sdkVersion; recorded mode plays
            // only once soundReady is set.
            case R.id.bVoice:
                if (!answered) {
                    if (usesVoice.equals("no")) {
                        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP)
                            speak(ttsText);
                        else
                            speakModern(ttsText);
                    } else {
                        if (soundReady) {
                            if (soundPool != null) {
                                // Plays the current question's sample at full volume on both
                                // channels, priority 0, no loop, normal rate.
                                if (soundIds[questionIndex] != 0) {
                                    soundPool.play(
                                            soundIds[questionIndex],
                                            1.0f, 1.0f, 0, 0, 1.0f);
                                } else {
                                    // A 0 id means no raw resource matched this question, so a
                                    // message is shown instead.
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.contact_dev),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Sound pool has been released
                                super.onBackPressed();
                                overridePendingTransition(
                                        R.anim.slidein_left,
                                        R.anim.slideout_right);
                            }
                        }
                    }
                }
                break;
            case R.id.bPopup:
                toggleShowAnswers();
                break;
        }

    }

    /**
     * Goes fullscreen without a title bar; requestWindowFeature must come before setContentView,
     * which setupViews calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load score, languageCode, xmlFile, setNo, prefs
        loadData();
        // No quiz data: onResume leaves at once
        if (questions == null)
            return;
        // Set up views
        setupViews();
        // Set first question
        showQuestion();
        // Set listeners
        setListeners();

        // Instructions appear only for sets 0, 1 and 2.
        if (setNo < 3)
            showInstructions();

    }

    /**
     * Frees the speech engine whenever the screen leaves the foreground. TTS is stopped and shut
     * down; the pool is released and its counters reset so the pool rebuilt in onResume starts
     * from zero.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {

        if(usesVoice.equals("no")) {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } else {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                loadedSoundCount = 0;
                soundReady = false;
            }
        }

        super.onPause();
    }

    /**
     * Rebuilds the speech engine on every resume, pairing with the teardown in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Both fields are set here so they hold their values before the engine for this resume is
        // built.
        sdkVersion = Build.VERSION.SDK_INT;
        usesVoice = getString(R.string.uses_voice);

        if (questions != null) {
            if(usesVoice.equals("no")) {
                countryCode = getString(R.string.sp_keytts);
                initTts();
            } else {
                if(sdkVersion < Build.VERSION_CODES.LOLLIPOP)
                    initSoundPoolLegacy();
                else
                    initSoundPool();
            }
        } else {
            // With no question list the screen closes at once, playing the back transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left,
                    R.anim.slideout_right);
        }

    }

}
