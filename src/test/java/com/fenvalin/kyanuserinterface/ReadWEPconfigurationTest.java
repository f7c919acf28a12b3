/*
 * Checks the saved-network screen against Robolectric's WifiManager. Networks added before the
 * activity starts appear as one expandable group per SSID, and every group has the same ordered
 * list of setting rows. Tapping a header or a row shows a toast that names it. The second test
 * starts with no saved networks, which holds because Robolectric gives each test a fresh
 * application.
 */
package com.fenvalin.kyanuserinterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadWEPconfigurationTest {

	/**
	 * Builds a saved network with a single key-management bit set; SSID and key carry their own
	 * double quotes, so the shown rows keep those quotes.
	 */
	private static WifiConfiguration network(String ssid, String key, int keyManagement) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = key;
		config.allowedKeyManagement.set(keyManagement);
		return config;
	}

	@Test
	public void savedNetworksShowAsGroupsWithTheirSettingsAndToasts() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.addNetwork(network("\"Home\"", "\"secret\"", WifiConfiguration.KeyMgmt.WPA_PSK));
		WifiConfiguration cafe = network("\"Cafe\"", null, WifiConfiguration.KeyMgmt.NONE);
		cafe.wepKeys[0] = "\"abcde\"";
		wifi.addNetwork(cafe);

		ReadWEPconfiguration activity = Robolectric.setupActivity(ReadWEPconfiguration.class);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lvExp);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Group order is not asserted, so the test finds Home's index first and takes Cafe as the
		// other of the two groups.
		int home = adapter.getGroup(0).equals("SSID:\t\"Home\"") ? 0 : 1;
		assertEquals("SSID:\t\"Cafe\"", adapter.getGroup(1 - home));
		// Each network gets 21 rows in a fixed order: PASSWORD at 0, NONE at 9, WPA_PSK at 11 and
		// WEP KEY 0 at 17.
		assertEquals(21, adapter.getChildrenCount(home));
		assertEquals("PASSWORD:\t\"secret\"", adapter.getChild(home, 0));
		assertEquals("Key Management-WPA_PSK:\ttrue", adapter.getChild(home, 11));
		assertEquals("Key Management-NONE:\tfalse", adapter.getChild(home, 9));
		assertEquals("Key Management-NONE:\ttrue", adapter.getChild(1 - home, 9));
		assertEquals("WEP KEY 0:\t\"abcde\"", adapter.getChild(1 - home, 17));

		// Flat positions count expanded rows: once group 0 is open, position 1 is its child 0 and
		// position 2 its child 1, so the second click names getChild(0, 1).
		list.performItemClick(null, 0, 0);
		// Drains the main looper so the expansion and its toast have run before the toast text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adapter.getGroup(0) + " Expanded", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 0);
		assertEquals(adapter.getGroup(0) + " : " + adapter.getChild(0, 1), ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		assertEquals(adapter.getGroup(0) + " Collapsed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSavedNetworksLeaveTheListEmptyUnderTheSummary() {
		ReadWEPconfiguration activity = Robolectric.setupActivity(ReadWEPconfiguration.class);
		assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
		assertEquals(activity.getString(R.string.wepSummary),
				((TextView) activity.findViewById(R.id.readupdatedwepsummary)).getText().toString());
	}
}
