/*
 * Launches MainActivity under Robolectric and prints the rows that each of the first two tabs
 * shows, with no assertions on them. Other tests reuse its waitForList and rows helpers to read a
 * tab's list.
 */
package com.fenvalin.kyanuserinterface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches the app as the phone does, lets each tab gather its facts and
 * prints the rows it shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Runs the main looper until the background task has filled the shown list. */
	static ListView waitForList(Activity activity) throws InterruptedException {
		// Polls for at most 60 seconds; each pass drains the main looper so results posted back
		// from the background run, then sleeps 20 ms to give that thread time.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) activity.findViewById(R.id.simple_listview);
			if (list != null && list.getAdapter() != null)
				return list;
			Thread.sleep(20);
		}
		throw new AssertionError("the list was not filled");
	}

	static String[] rows(ListView list) {
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nwinfo_txt)).getText().toString();
		return rows;
	}

	static void print(String tab, ListView list) {
		String[] rows = rows(list);
		System.out.println(tab + ": " + rows.length + " rows");
		for (int i = 0; i < rows.length; i++)
			System.out.println(String.format("%2d  %s", i, rows[i].replace("\n", " ")));
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.getSupportActionBar().getTabAt(0).getText().toString(), waitForList(activity));
		// After switching tabs the wait runs again, so the second print reads the list found once
		// tab 1 is shown.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		print(activity.getSupportActionBar().getTabAt(1).getText().toString(), waitForList(activity));
	}
}
