package com.jalriria.luvlingualearnspanishpro;

import java.util.ArrayList;
import java.util.HashMap;

/** One course set of the menu grid: its title in the user's language, progress and icon. */
public class CourseItem {

	final String title, progress, icon;

	private CourseItem(String title, String progress, String icon) {
		this.title = title;
		this.progress = progress;
		this.icon = icon;
	}

	/** One item per menu row, with the progress entry and icon name at the same position. */
	public static ArrayList<CourseItem> buildList(ArrayList<HashMap<String, String>> menu,
			ArrayList<String> completed, String language, String[] iconNames) {
		ArrayList<CourseItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			items.add(new CourseItem(menu.get(i).get(language), completed.get(i), iconNames[i]));
		}
		return items;
	}
}
