/*
 * Shows each row map as one grid cell. The cell is a single TextView, either inflated from
 * grid_letter or the recycled one, and its text is the row's "alphabet" value.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Grid cell showing one letter of the alphabet. */
public class AlphabetAdapter extends ArrayAdapter<HashMap<String, String>> {

	public AlphabetAdapter(Context context, ArrayList<HashMap<String, String>> items,
			String languageCode) {
		super(context, R.layout.grid_letter, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of grid_letter to be a TextView. A recycled convertView is
		// reused as it is, so only its text changes; a row without an "alphabet" key leaves the
		// cell with null text.
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.grid_letter, parent, false));
		cell.setText(getItem(position).get("alphabet"));
		return cell;
	}
}
