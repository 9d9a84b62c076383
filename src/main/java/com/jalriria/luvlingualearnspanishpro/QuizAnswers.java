/*
 * Shows a quiz's results screen. The question, right-answer and given-answer logs arrive as three
 * ",,"-separated intent extras and are split into arrays that must line up by index. The score
 * line is built from a localized prefix. An anonymous ArrayAdapter over the questions fills each
 * answer_row, and show() decides for every value whether it appears as a picture or as text.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Results of a quiz: the score, then per question the question, the right answer and the given
 * one, wrong answers marked. The logs come as ",,"-separated extras.
 */
public class QuizAnswers extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.quiz_answers);

		SharedPreferences prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		String language = prefs.getString(getString(R.string.sp_keylang), "en");
		Bundle extras = getIntent().getExtras();
		// Any missing extra makes this throw. The list size comes from questions alone, so the
		// other two arrays need at least as many entries.
		final String[] questions = extras.getString(getString(R.string.i_all_questions)).split(",,");
		final String[] corrects = extras.getString(getString(R.string.i_all_corrects)).split(",,");
		final String[] answers = extras.getString(getString(R.string.i_all_answers)).split(",,");

		// The course quiz passes a percent and no quiz type; the others their points.
		String score = getString(getResources().getIdentifier("score_" + language, "string",
				getPackageName())) + extras.getInt(getString(R.string.i_score));
		// The course quiz passes no quiz type, so only its score, a percent, gets the "%" sign.
		if (extras.getString(getString(R.string.i_quiz_type)) == null) {
			score += "%";
		}
		((TextView) findViewById(R.id.tScoreText)).setText(score);

		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.answer_row, questions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.answer_row, parent, false);
				show(row, R.id.iQuestion, R.id.tQuestion, questions[position]);
				show(row, R.id.iCorrect, R.id.tCorrect, corrects[position]);
				show(row, R.id.iAnswer, R.id.tAnswer, answers[position]);
				((TextView) row.findViewById(R.id.tMark)).setText(
						answers[position].equals(corrects[position]) ? "\u2714" : "\u2718");
				return row;
			}
		});
	}

	/** Shows a value as its picture when it names one (picture quizzes), else as text. */
	private void show(View row, int pictureId, int textId, String value) {
		// A value that names a drawable resource, as picture-quiz answers do, gives a non-zero id.
		// Any other value gives 0.
		int drawable = getResources().getIdentifier(value, "drawable", getPackageName());
		ImageView picture = (ImageView) row.findViewById(pictureId);
		TextView text = (TextView) row.findViewById(textId);
		picture.setBackgroundResource(drawable);
		picture.setVisibility(drawable != 0 ? View.VISIBLE : View.GONE);
		// Exactly one of the two views stays visible. The text is still set when hidden, so the
		// view always holds the raw value.
		text.setVisibility(drawable != 0 ? View.GONE : View.VISIBLE);
		text.setText(value);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pairs the default back behaviour with a slide-out to the right.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
}
