package com.jalriria.luvlingualearnspanishpro;

/** A stored favourite, known by its app-language word. */
public class FavoriteItem {

	private final String word;

	FavoriteItem(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
