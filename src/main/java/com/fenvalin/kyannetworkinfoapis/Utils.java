/*
 * Walks the device's network interfaces through java.net.NetworkInterface and returns the first
 * address or hardware address that fits. Both methods stop at the first match, and they turn a
 * SocketException or no match into an empty text.
 */
package com.fenvalin.kyannetworkinfoapis;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Addresses of this device's own network interfaces.
 */
public class Utils {

	/**
	 * The first non-loopback address of the device, IPv4 when useIPv4 is set, else IPv6 (without
	 * its zone); an empty text when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// Interfaces and their addresses are visited in the order the platform lists them, so
			// "first" means first in that order.
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					// Comparing the instanceof result with useIPv4 picks the family: with useIPv4
					// false, every Inet4Address is skipped and only IPv6 ones remain.
					if (addr.isLoopbackAddress() || (addr instanceof Inet4Address) != useIPv4)
						continue;
					String text = addr.getHostAddress();
					int zone = text.indexOf('%');
					// A scoped IPv6 text loses everything from '%' on, which is its zone suffix.
					return zone < 0 ? text : text.substring(0, zone);
				}
			}
		} catch (SocketException e) {
		}
		return "";
	}

	/**
	 * The hardware address of the named interface as six colon-separated hex pairs, of the first
	 * interface that has one when interfaceName is null; an empty text when there is none.
	 */
	public static String getMACAddress(String interfaceName) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// With a name given, matching ignores case, and a matching interface without a
				// hardware address is skipped, so that name yields an empty text.
				if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName))
					continue;
				byte[] mac = intf.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder buf = new StringBuilder();
				for (byte b : mac) {
					if (buf.length() > 0)
						buf.append(':');
					// %02X pads each byte to two upper-case digits, and a negative byte such as
					// (byte) 0xAB prints as AB because hex formatting of a Byte is unsigned.
					buf.append(String.format("%02X", b));
				}
				return buf.toString();
			}
		} catch (SocketException e) {
		}
		return "";
	}
}
