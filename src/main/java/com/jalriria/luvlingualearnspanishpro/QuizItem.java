package com.jalriria.luvlingualearnspanishpro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One multiple-choice question built from a data row: its prompt, right answer, phonetic, sound
 * (in text-to-speech mode the text to speak) and four options.
 */
public class QuizItem {

	private final String question, correct, phonetic, audio;
	private final ArrayList<String> options;

	private QuizItem(String question, String correct, String phonetic, String audio,
			ArrayList<String> options) {
		this.question = question;
		this.correct = correct;
		this.phonetic = phonetic;
		this.audio = audio;
		this.options = options;
	}

	/**
	 * One question per row: the prompt from promptKey, the answer from answerKey, and as options
	 * that answer and three other answers of the data, in random places.
	 */
	public static ArrayList<QuizItem> buildList(ArrayList<HashMap<String, String>> data,
			String answerKey, String promptKey) {
		if (data == null) {
			return null;
		}
		ArrayList<QuizItem> items = new ArrayList<>();
		for (HashMap<String, String> row : data) {
			String correct = row.get(answerKey);
			ArrayList<String> options = new ArrayList<>();
			for (HashMap<String, String> other : data) {
				String answer = other.get(answerKey);
				if (!answer.equals(correct) && !options.contains(answer)) {
					options.add(answer);
				}
			}
			Collections.shuffle(options);
			options = new ArrayList<>(options.subList(0, 3));
			options.add(correct);
			Collections.shuffle(options);
			items.add(new QuizItem(row.get(promptKey), correct, row.get("ph"), row.get("sf"), options));
		}
		return items;
	}

	public String getOptionA() { return options.get(0); }
	public String getOptionB() { return options.get(1); }
	public String getOptionC() { return options.get(2); }
	public String getOptionD() { return options.get(3); }
	public String getCorrect() { return correct; }
	public String getQuestion() { return question; }
	public String getPhonetic() { return phonetic; }
	public String getAudio() { return audio; }
}
