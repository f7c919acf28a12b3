/*
 * Checks the address helpers against what java.net reports on the machine running the tests. One
 * test works out the expected first IPv4 address and hardware address itself and compares them
 * with what networkuiapi returns. The other compares getMACAddress for every interface and for a
 * missing name.
 */
package com.fenvalin.kyannetworkinfoapis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UtilsTest {

	/**
	 * Formats exactly six bytes as upper-case pairs; null or any other length gives an empty text.
	 */
	private static String hex(byte[] hw) {
		return hw == null || hw.length != 6 ? ""
				: String.format("%02X:%02X:%02X:%02X:%02X:%02X", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
	}

	@Test
	public void networkuiapiAnswersWithThisMachinesFirstIPv4AddressAndHardwareAddress() throws Exception {
		String ipv4 = "";
		String mac = "";
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress addr : Collections.list(intf.getInetAddresses()))
				if (ipv4.isEmpty() && addr instanceof Inet4Address && !addr.isLoopbackAddress())
					ipv4 = addr.getHostAddress();
			// The first interface whose hardware address formats to a non-empty text sets mac, and
			// later interfaces are ignored once it is set.
			if (mac.isEmpty())
				mac = hex(intf.getHardwareAddress());
		}
		networkuiapi api = new networkuiapi();
		assertEquals(ipv4, api.getIPAddress());
		assertEquals(mac, api.getMacAddress());
	}

	@Test
	public void macAddressOfANamedInterfaceAndOfAMissingOne() throws Exception {
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			assertEquals(hex(intf.getHardwareAddress()), Utils.getMACAddress(intf.getName()));
		}
		assertEquals("", Utils.getMACAddress("no-such-interface0"));
		// Whatever IPv6 address is found, its zone suffix must have been cut off.
		assertFalse(Utils.getIPAddress(false).contains("%"));
	}
}
