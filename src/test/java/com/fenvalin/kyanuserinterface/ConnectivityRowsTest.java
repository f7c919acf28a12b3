/*
 * Drives MainActivity under Robolectric with a chosen active network and checks the rows its first
 * tab shows. shownRows puts the network on the shadow ConnectivityManager before building the
 * activity, so the activity reads the prepared state. Wi-Fi details and the device id are set on
 * the shadow WifiManager and TelephonyManager beforehand, and rows and waitForList come from
 * StartApp.
 */
package com.fenvalin.kyanuserinterface;

import static com.fenvalin.kyanuserinterface.StartApp.rows;
import static com.fenvalin.kyanuserinterface.StartApp.waitForList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityRowsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private String[] shownRows(NetworkInfo active) throws Exception {
		// This must run before buildActivity, because the list is filled from the network state
		// after setup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		return rows(waitForList(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	@Test
	public void wifiConnectionShowsItsNameAddressesSpeedAndTheImei() throws Exception {
		// A link speed of 72 is expected back as "72 Mbps", and the SSID is expected with its
		// quotes, just as Connectivity returns them.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 10 }));
		shadowOf(info).setLinkSpeed(72);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");

		// With TYPE_WIFI and subtype 0, the Wi-Fi branches of Connectivity apply.
		String[] rows = shownRows(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Connection Type:\tWi-Fi", rows[2]);
		assertEquals("Speed:\t72 Mbps", rows[3]);
		assertEquals("IMEI:\t490154203237518", rows[8]);
		assertEquals("SSID:\t\"HomeNet\"", rows[12]);
		assertEquals("Wi-Fi IP Address:\t192.168.1.10", rows[13]);
		assertEquals("BSSID:\taa:bb:cc:dd:ee:ff", rows[14]);
	}

	@Test
	public void mobileConnectionShowsItsClassAndTypicalSpeed() throws Exception {
		// LTE maps to "4G" in getNetworkClass and to "~10+ Mbps" in ConnectionValue.
		String[] rows = shownRows(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("Connection Type:\tMobile,\t4G", rows[2]);
		assertEquals("Speed:\t~10+ Mbps", rows[3]);
		// The phone is not on Wi-Fi, so the SSID row has an empty value.
		assertEquals("SSID:\t", rows[12]);
	}

	@Test
	public void noConnectionSkipsTheProbeAndTheNetworkTime() throws Exception {
		// With a null active network every connected check is false, and the time row expects Not
		// Available without any server being started.
		String[] rows = shownRows(null);
		assertEquals("No Network Connection\t", rows[1]);
		assertEquals("Connection Type:\tNot Connected\t", rows[2]);
		assertEquals("Speed:\t", rows[3]);
		assertEquals("Network Time:\tNot Available", rows[4]);
	}
}
