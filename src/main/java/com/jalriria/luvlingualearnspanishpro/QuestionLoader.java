package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;
import android.os.Debug;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the XML data files of res/xml and holds the tamper check. A file names its columns once,
 * {@code <data columns="a|b|c">}, and holds rows {@code <r v="1|2|3"/>}, grouped in
 * {@code <set name="...">} elements or not.
 */
public class QuestionLoader {

	/** Tamper check: a debugger is attached. */
	public static boolean isBlocked() {
		return Debug.isDebuggerConnected();
	}

	/** Tamper check: the app is not a debuggable build. */
	public static boolean isValid(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	/** Picture quiz data file of a set number and language group: ten sets a file. */
	public static String xmlFileName(int setNo, int group) {
		return "pquiz" + (setNo / 10 + 1) + "_" + group;
	}

	/** Rows of one named set; null when the file or the set is missing. */
	public static ArrayList<HashMap<String, String>> loadSet(Context context, String file,
			String setName, int column) {
		return read(context, file, setName, column);
	}

	/** Every row of a file; null when the file is missing. */
	public static ArrayList<HashMap<String, String>> loadRows(Context context, String file,
			int column) {
		return read(context, file, null, column);
	}

	/** Each row keeps the columns from the first up to column, keyed by column name. */
	private static ArrayList<HashMap<String, String>> read(Context context, String file,
			String setName, int column) {
		int id = context.getResources().getIdentifier(file, "xml", context.getPackageName());
		if (id == 0) {
			return null;
		}
		ArrayList<HashMap<String, String>> rows = setName == null ? new ArrayList<HashMap<String, String>>() : null;
		boolean inSet = setName == null;
		String[] columns = {};
		XmlResourceParser parser = context.getResources().getXml(id);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equals("data")) {
					columns = parser.getAttributeValue(null, "columns").split("\\|");
				} else if (parser.getName().equals("set") && setName != null) {
					inSet = setName.equals(parser.getAttributeValue(null, "name"));
					if (inSet && rows == null) {
						rows = new ArrayList<>();
					}
				} else if (parser.getName().equals("r") && inSet) {
					String[] cells = parser.getAttributeValue(null, "v").split("\\|");
					HashMap<String, String> row = new HashMap<>();
					for (int c = 0; c <= column && c < cells.length; c++) {
						row.put(columns[c], cells[c]);
					}
					rows.add(row);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			return null;
		} finally {
			parser.close();
		}
		return rows;
	}
}
