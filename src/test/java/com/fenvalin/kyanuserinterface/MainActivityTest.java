/*
 * Exercises the whole app under Robolectric: startup with its progress dialog, the row layout and
 * styling of both tabs, and the link rows that start other screens. It also checks the toast shown
 * on a connectivity broadcast, and the cleanup of receivers, dialogs and background tasks when
 * tabs are left or the activity is recreated and destroyed. waitForList and rows come from
 * StartApp and give the shown ListView and its row texts.
 */
package com.fenvalin.kyanuserinterface;

import static com.fenvalin.kyanuserinterface.StartApp.rows;
import static com.fenvalin.kyanuserinterface.StartApp.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTwoTabsThatFillTheirListsAfterTheProgressDialog() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, activity.getSupportActionBar().getTabCount());
		// Right after setup, the progress dialog is expected to be the latest dialog shown, before
		// the list is filled.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);

		// Waiting for the list also lets the loading finish, after which the dialog must have been
		// dismissed.
		String[] first = rows(waitForList(activity));
		assertTrue(shadowOf(progress).hasBeenDismissed());
		// The first tab has 20 rows, with headers at positions 0 and 5. The second tab has 19
		// rows, and they must match the first tab's rows one for one, so both tabs share the same
		// layout up to the second tab's end.
		assertEquals(20, first.length);
		assertEquals("Connectivity", first[0]);
		assertEquals("Device", first[5]);
		assertEquals("Open Wireless and Networks Page", first[11]);
		assertEquals("Read WEP Configuration Details", first[15]);
		assertEquals("Thank you for using Network Information", first[19]);

		// Selecting tab 1 runs onTabSelected, which adds the second fragment.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		String[] second = rows(waitForList(activity));
		assertEquals(19, second.length);
		for (int i = 0; i < second.length; i++)
			assertEquals(first[i], second[i]);
	}

	@Test
	public void rowsAreStyledByPosition() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = waitForList(activity);
		// Position decides styling: 0 is a header, 1 and 2 get different body backgrounds, and 11
		// is a link row in cyan with one underline span.
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		TextView link = (TextView) list.getAdapter().getView(11, null, list);
		assertEquals(Color.parseColor("#FF9900"), ((ColorDrawable) header.getBackground()).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
		assertEquals(Color.DKGRAY, ((ColorDrawable) list.getAdapter().getView(2, null, list).getBackground()).getColor());
		assertEquals(Color.CYAN, link.getCurrentTextColor());
		assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);
	}

	@Test
	public void linkRowsOfBothTabsStartTheirScreens() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tab = 0; tab < 2; tab++) {
			activity.getSupportActionBar().setSelectedNavigationItem(tab);
			ListView list = waitForList(activity);
			// In both tabs, rows 11, 15 and 18 are the links to wireless settings,
			// ReadWEPconfiguration and WifiAPClients. getNextStartedActivity takes each started
			// intent in turn.
			list.performItemClick(null, 11, 0);
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
			list.performItemClick(null, 15, 0);
			assertEquals(ReadWEPconfiguration.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			list.performItemClick(null, 18, 0);
			Intent clients = shadowOf(activity).getNextStartedActivity();
			assertEquals(WifiAPClients.class.getName(), clients.getComponent().getClassName());

			// The started intent is used to build WifiAPClients, whose list must equal what the
			// ARP table of this machine gives.
			WifiAPClients screen = Robolectric.buildActivity(WifiAPClients.class, clients).setup().get();
			ListView shown = (ListView) screen.findViewById(R.id.simple_listview);
			List<String> expected = completeArpEntries(screen);
			assertEquals(expected.size(), shown.getAdapter().getCount());
			for (int i = 0; i < expected.size(); i++)
				assertEquals(expected.get(i), shown.getAdapter().getItem(i));
		}
	}

	/**
	 * Reads /proc/net/arp separately to build the expected rows. It treats flags 0x2 and 0x6 as
	 * complete, the values with the complete bit set, and splits the lines on spaces.
	 */
	private static List<String> completeArpEntries(WifiAPClients screen) throws Exception {
		List<String> entries = new ArrayList<String>();
		BufferedReader arp = new BufferedReader(new FileReader("/proc/net/arp"));
		arp.readLine();
		for (String line; (line = arp.readLine()) != null;) {
			String[] f = line.trim().split(" +");
			if (f[2].equals("0x2") || f[2].equals("0x6"))
				entries.add(screen.getString(R.string.apClientRow, f[0], f[3], f[5]));
		}
		arp.close();
		// No complete entry means a single noAPClients row, just as on the screen itself.
		if (entries.isEmpty())
			entries.add(screen.getString(R.string.noAPClients));
		return entries;
	}

	@Test
	public void connectivityChangeShowsTheConnectionTypeInAToast() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForList(activity);
		// The broadcast reaches the fragment's receiver once the main looper runs. The test
		// expects the test environment's default network to be mobile, so the toast should start
		// with the mobile connection type and end with the refresh text.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection Type:\tMobile,\t"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.toastNWRefresh)));
	}

	private static int connectivityReceivers() {
		// Counts the receivers registered on the application for CONNECTIVITY_ACTION; the shown
		// fragment is expected to hold exactly one.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
	}

	@Test
	public void leftTabsAndClosedScreensStopTheirReceiversAndTasks() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background tasks are collected instead of run, so they are still pending when their
		// fragments go away.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.get().getSupportActionBar().setSelectedNavigationItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// After going to tab 1 and back, the detached second fragment has dropped its receiver,
		// leaving one.
		assertEquals(1, connectivityReceivers());

		// After recreation the content area must hold exactly one fragment; a restored copy next
		// to the new one would make the child count 2 and add a second receiver.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount());
		assertEquals(1, connectivityReceivers());

		screen.pause().stop().destroy();
		// Destroying the activity removes the last receiver, and every progress dialog that was
		// shown must be dismissed.
		assertEquals(0, connectivityReceivers());
		for (Dialog progress : ShadowDialog.getShownDialogs())
			assertTrue(shadowOf(progress).hasBeenDismissed());
		// Tasks whose fragment has gone run nothing, so none reaches a detached fragment.
		for (Runnable task : tasks)
			task.run();
		// Idling delivers whatever the late tasks posted, so any step that reached a gone fragment
		// would fail inside this test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
