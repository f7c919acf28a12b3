/*
 * Asks WifiManager for the hotspot state by reflection and turns the platform's integer into a
 * WIFI_AP_STATE by its position in the enum.
 */
package com.fenvalin.wifihotspotutils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads the Wi-Fi hotspot's state through WifiManager's hidden getWifiApState.
 */
public class WifiApManager {
	private final WifiManager mWifiManager;

	public WifiApManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The platform's states 10 to 14 (0 to 4 before Android 4.0) in the enum's declaration order;
	 * WIFI_AP_STATE_FAILED when the state cannot be read.
	 */
	public WIFI_AP_STATE getWifiApState() {
		try {
			// getMethod finds only public methods and looks them up on the runtime class. Any
			// reflection or unboxing failure lands in the catch.
			Method method = mWifiManager.getClass().getMethod("getWifiApState");
			int state = (Integer) method.invoke(mWifiManager);
			// Example: 13 becomes 3, the same index as the older numbering, and values()[3] is the
			// fourth constant. An index past the enum's end throws and also gives
			// WIFI_AP_STATE_FAILED.
			if (state >= 10)
				state -= 10;
			return WIFI_AP_STATE.values()[state];
		} catch (Exception e) {
			return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
		}
	}
}
