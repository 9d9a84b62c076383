/*
 * Resolves the MAIN/LAUNCHER activity of this package through the package manager, as a home
 * screen would, and starts it with Robolectric. It then prints the toolbar title and each grid
 * cell's title, progress and lock state to standard output. Finally it asserts the title and a
 * grid of 41 cells.
 */
package com.jalriria.luvlingualearnspanishpro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the activity that the manifest names for MAIN/LAUNCHER and prints what its
 * screen shows (README: mvn -q -B test -Dtest=LauncherTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsCourseGrid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// The resolved class name is loaded by reflection and narrowed to Activity. A class that
		// is not an activity would throw ClassCastException here.
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// The explicit class name makes buildActivity start exactly the resolved activity, and
		// setup runs the lifecycle through resume.
		Activity activity = Robolectric.buildActivity(screen,
				intent.setClassName(app, launcher.activityInfo.name)).setup().get();

		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		System.out.println("Screen: " + screen.getSimpleName() + " | toolbar: " + toolbar.getTitle());
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		ListAdapter adapter = grid.getAdapter();
		// Each cell is built through the adapter with no recycled view, so every position is read
		// and not only those on screen.
		for (int i = 0; i < adapter.getCount(); i++) {
			View cell = adapter.getView(i, null, grid);
			// The index is padded to two columns, the title left-aligned in 22 and the progress
			// right-aligned in five, followed by a marker only when the lock icon is visible.
			System.out.println(String.format("%2d  %-22s %5s%s", i,
					((TextView) cell.findViewById(R.id.tTitle)).getText(),
					((TextView) cell.findViewById(R.id.tProgress)).getText(),
					cell.findViewById(R.id.iLock).getVisibility() == View.VISIBLE ? "  [locked]" : ""));
		}
		assertEquals("LuvLingua", toolbar.getTitle());
		assertEquals(41, adapter.getCount());
	}
}
