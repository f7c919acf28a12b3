/*
 * Answers questions about the current connection by asking the platform's system services afresh
 * on each call. getNetworkInfo fetches the active network from ConnectivityManager, and the
 * connected checks, the class and speed lookups and the Wi-Fi getters all start from it. Wi-Fi
 * details come from WifiManager's connection info and are read only after isConnectedWifi says
 * yes; otherwise these getters give an empty text. No state is kept between calls, so two calls in
 * a row can see different networks.
 */
package com.fenvalin.kyannetworkinfoapis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

/**
 * Connection facts from the phone's ConnectivityManager, WifiManager and TelephonyManager. Each
 * value is shown after a label, so what is not known gives an empty text.
 */
public class Connectivity {

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; callers test for null, directly or through the connected
		// checks, before using the result.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// The network must also be connected: a network that is still connecting counts as false.
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// True only when the active network itself is Wi-Fi; a network of another type that is up
		// at the same time does not count.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The mobile network's class from its subtype: 2G, 3G, 4G or 5G. */
	public static String getNetworkClass(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null)
			return "";
		// Only a missing network gives an empty text. The type and connected state are not
		// checked, so any subtype not listed here gives "Unknown", while LTE gives "4G".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "Unknown";
		}
	}

	/** The Wi-Fi link speed, or the typical speed of the mobile subtype. */
	public static String ConnectionValue(Context context) {
		// Wi-Fi is checked first and reports the link speed with the platform's unit, so a link
		// speed of 72 gives "72 Mbps".
		if (isConnectedWifi(context))
			return getWifiInfo(context).getLinkSpeed() + " " + WifiInfo.LINK_SPEED_UNITS;
		// Neither Wi-Fi nor mobile, including no network at all, gives an empty text, as the Speed
		// row of a disconnected phone shows.
		if (!isConnectedMobile(context))
			return "";
		// The mobile values are fixed estimates per subtype, not measurements; LTE, for example,
		// always returns "~10+ Mbps".
		switch (getNetworkInfo(context).getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "~25 kbps";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "~14-64 kbps";
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "~50-100 kbps";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "~100 kbps";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "~400-1000 kbps";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "~600-1400 kbps";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "~400-7000 kbps";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "~700-1700 kbps";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "~1-2 Mbps";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "~2-14 Mbps";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "~5 Mbps";
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "~10-20 Mbps";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "~1-23 Mbps";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "~10+ Mbps";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "~100+ Mbps";
		default:
			return "Unknown";
		}
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo();
	}

	public static String getCurrentSsid(Context context) {
		// The SSID is returned as the platform gives it, and that text can carry double quotes
		// around the name, which are kept.
		return isConnectedWifi(context) ? getWifiInfo(context).getSSID() : "";
	}

	public static String getWiFiIpAddr(Context context) {
		// getIpAddress packs the address into an int, and formatIpAddress turns that int into
		// dotted text.
		return isConnectedWifi(context) ? Formatter.formatIpAddress(getWifiInfo(context).getIpAddress()) : "";
	}

	public static String getBSSID(Context context) {
		return isConnectedWifi(context) ? getWifiInfo(context).getBSSID() : "";
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike the other getters, this one does not depend on the connection state.
		return tm.getDeviceId();
	}
}
