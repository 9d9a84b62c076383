/*
 * Turns CourseItem rows into course grid cells. Each cell, inflated from grid_course or recycled,
 * gets an icon sized by its layout's tag, the item's title, its progress followed by a percent
 * sign, and a lock whose visibility depends on the cell's position and the premium status.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** Grid cell of a course set: icon, title, progress and, for locked sets, a lock. */
public class CourseGridAdapter extends ArrayAdapter<CourseItem> {

	private final int smallIconSize, largeIconSize;
	/**
	 * Only the value "yes" hides the locks from position 40 on. It must not be null, since equals
	 * is called on it.
	 */
	private final String premiumStatus;

	public CourseGridAdapter(Context context, ArrayList<CourseItem> items, int smallIconSize,
			int largeIconSize, String language, String premiumStatus) {
		super(context, R.layout.grid_course, items);
		this.smallIconSize = smallIconSize;
		this.largeIconSize = largeIconSize;
		this.premiumStatus = premiumStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.grid_course, parent, false);
		CourseItem item = getItem(position);
		ImageView icon = (ImageView) cell.findViewById(R.id.iIcon);
		// A cell whose root view is tagged "largeLayout" gets the large size, and any other tag or
		// no tag gets the small one. The size is written into both layout dimensions before the
		// background is set.
		int iconSize = "largeLayout".equals(cell.getTag()) ? largeIconSize : smallIconSize;
		icon.getLayoutParams().height = iconSize;
		icon.getLayoutParams().width = iconSize;
		// The icon name is resolved as a drawable at run time. A name with no drawable gives id 0,
		// which leaves the icon with no background.
		icon.setBackgroundResource(getContext().getResources().getIdentifier(item.icon,
				"drawable", getContext().getPackageName()));
		((TextView) cell.findViewById(R.id.tTitle)).setText(item.title);
		((TextView) cell.findViewById(R.id.tProgress)).setText(item.progress + "%");
		// Sets from position 40 on need the pro version, the rule of BeginnerMenu.onItemClick
		cell.findViewById(R.id.iLock).setVisibility(
				position >= 40 && !premiumStatus.equals("yes") ? View.VISIBLE : View.GONE);
		return cell;
	}
}
