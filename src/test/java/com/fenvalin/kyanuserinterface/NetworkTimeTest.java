/*
 * Runs an SNTP responder on loopback port 123 and, for one test, an HTTP server on port 80 that
 * answers 200 with no body. The tests check SntpClient on its own and the time row of both tabs.
 * Each test starts only what it needs, and stopServers closes both servers afterwards so the ports
 * are free for the next test.
 */
package com.fenvalin.kyanuserinterface;

import static com.fenvalin.kyanuserinterface.StartApp.rows;
import static com.fenvalin.kyanuserinterface.StartApp.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalin.networktime.SntpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.TimeZone;

/**
 * The web probe's and the NTP pool's names point at this machine (src/test/resources/hosts, given
 * by surefire's argLine); these tests serve them on ports 80 and 123.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTimeTest {

	private static final String POOL = "0.us.pool.ntp.org";
	// 2020-01-01 00:00:00 UTC
	private static final long SERVER_TIME = 1577836800000L;

	/**
	 * These are kept in fields so that stopServers can close them. Closing ntp also ends the
	 * responder thread, because its receive then throws.
	 */
	private DatagramSocket ntp;
	private HttpServer web;

	/** Answers each SNTP request with SERVER_TIME; echoOriginate false gives a reply to some other request. */
	private void serveTime(final boolean answer, final boolean echoOriginate) throws Exception {
		// Binding needs loopback port 123 to be free, and the hosts file points the pool name at
		// this address.
		ntp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123));
		Thread server = new Thread() {
			public void run() {
				try {
					while (true) {
						DatagramPacket request = new DatagramPacket(new byte[48], 48);
						ntp.receive(request);
						// With answer false, requests are read and dropped, so the client runs
						// into its timeout.
						if (!answer)
							continue;
						byte[] reply = new byte[48];
						// Version 4, mode 4 (server) and stratum 1 are values that SntpClient
						// accepts.
						reply[0] = 4 << 3 | 4;
						reply[1] = 1;
						// Copying the request's transmit stamp into the originate field is what
						// ties the reply to the request; without it, SntpClient rejects the reply.
						if (echoOriginate)
							System.arraycopy(request.getData(), 40, reply, 24, 8);
						// Only the seconds are written and the fraction stays zero, so the receive
						// and transmit times are both exactly SERVER_TIME.
						long seconds = SERVER_TIME / 1000 + 2208988800L;
						for (int i = 0; i < 4; i++)
							reply[32 + i] = reply[40 + i] = (byte) (seconds >> (24 - 8 * i));
						ntp.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
					}
				} catch (Exception closed) {
				}
			}
		};
		// A daemon thread cannot keep the JVM alive after the tests end.
		server.setDaemon(true);
		server.start();
	}

	@After
	public void stopServers() {
		if (ntp != null)
			ntp.close();
		if (web != null)
			web.stop(0);
	}

	@Test
	public void sntpClientGivesTheServersTime() throws Exception {
		serveTime(true, true);
		SntpClient client = new SntpClient();
		assertTrue(client.requestTime(POOL, 2000));
		// With both server stamps equal, the result is SERVER_TIME plus half the round trip, so
		// one second leaves room for a slow loopback.
		assertTrue(Math.abs(client.getNtpTime() - SERVER_TIME) < 1000);
	}

	@Test
	public void sntpClientRefusesNoAnswerAndAReplyToAnotherRequest() throws Exception {
		serveTime(false, true);
		// A silent server with a 300 ms timeout must give false. The socket is closed before the
		// second responder binds the same port.
		assertFalse(new SntpClient().requestTime(POOL, 300));
		ntp.close();
		serveTime(true, false);
		// This time the reply arrives, but its originate field is zero, so the echo check fails.
		assertFalse(new SntpClient().requestTime(POOL, 2000));
	}

	@Test
	public void bothTabsShowTheServersTimeInTheDefaultTimeZone() throws Exception {
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		// Every path answers 200 with no body, which the test expects the app to show as internet
		// access.
		web.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		web.start();
		serveTime(true, true);
		TimeZone zone = TimeZone.getDefault();
		// New York in winter is five hours behind UTC, so SERVER_TIME, which is midnight UTC,
		// shows as 19:00 EST on the day before.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (int tab = 0; tab < 2; tab++) {
				activity.getSupportActionBar().setSelectedNavigationItem(tab);
				String[] rows = rows(waitForList(activity));
				assertEquals("Internet Access:\tYes", rows[1]);
				assertEquals("Network Time:\t2019-12-31 19:00:00 EST", rows[4]);
			}
		} finally {
			// The default zone is process-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void failedProbeShowsTheTimeAsNotAvailable() throws Exception {
		// No web server is started here, so the probe fails and the time row shows Not Available
		// even though the SNTP server answers.
		serveTime(true, true);
		String[] rows = rows(waitForList(Robolectric.buildActivity(MainActivity.class).setup().get()));
		assertEquals("Internet Access:\tNo", rows[1]);
		assertEquals("Network Time:\tNot Available", rows[4]);
	}
}
