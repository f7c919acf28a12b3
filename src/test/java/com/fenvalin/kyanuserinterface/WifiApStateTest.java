/*
 * Replaces WifiManager's hotspot-state getter so a test can pick the state, or make reading it
 * fail. The app's displayed row and WifiApManager's result are then checked for each case.
 */
package com.fenvalin.kyanuserinterface;

import static com.fenvalin.kyanuserinterface.StartApp.rows;
import static com.fenvalin.kyanuserinterface.StartApp.waitForList;
import static org.junit.Assert.assertEquals;

import android.net.wifi.WifiManager;

import com.fenvalin.wifihotspotutils.WIFI_AP_STATE;
import com.fenvalin.wifihotspotutils.WifiApManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiApStateTest.ShadowHotspotWifiManager.class)
public class WifiApStateTest {

	/** The phone's hotspot state, which Robolectric's own shadow does not let a test set. */
	@Implements(WifiManager.class)
	public static class ShadowHotspotWifiManager extends ShadowWifiManager {
		/**
		 * Static, so it is shared by every test in the class; each test sets it before use, and
		 * null makes the getter throw SecurityException.
		 */
		static Integer apState;

		@Implementation
		protected int getWifiApState() {
			if (apState == null)
				throw new SecurityException("state not readable");
			return apState;
		}
	}

	@Test
	public void enabledHotspotShowsOnBothTabs() throws Exception {
		// The app shows raw state 13 as WIFI_AP_STATE_ENABLED, and both tabs put the hotspot row
		// at index 17.
		ShadowHotspotWifiManager.apState = 13;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tab = 0; tab < 2; tab++) {
			activity.getSupportActionBar().setSelectedNavigationItem(tab);
			assertEquals("Hotspot State:\tWIFI_AP_STATE_ENABLED", rows(waitForList(activity))[17]);
		}
	}

	@Test
	public void unreadableStateIsFailed() {
		ShadowHotspotWifiManager.apState = null;
		// Because the getter throws, WifiApManager has to return FAILED instead of letting the
		// exception out.
		assertEquals(WIFI_AP_STATE.WIFI_AP_STATE_FAILED, new WifiApManager(RuntimeEnvironment.getApplication()).getWifiApState());
	}
}
