/*
 * requestTime does the whole exchange. It sends a 48-byte client packet carrying the local send
 * time as its transmit timestamp, waits for one reply in the same buffer, checks that reply and
 * stores the corrected time in mNtpTime for getNtpTime. The timestamp helpers convert between
 * milliseconds since 1970 and NTP's 32-bit seconds and 32-bit fraction since 1900. A failed
 * request leaves mNtpTime unchanged, so getNtpTime is meaningful only after requestTime has
 * returned true.
 */
package com.fenvalin.networktime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP client (RFC 4330): one request to a server's UDP port 123, and the network time
 * worked out from the reply's timestamps and the round trip.
 */
public class SntpClient {

	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_VERSION = 4;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_MODE_SERVER = 4;
	private static final int NTP_MODE_BROADCAST = 5;
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// Seconds from 1 January 1900, where NTP time starts, to 1 January 1970.
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	/**
	 * Zero until a request succeeds.
	 */
	private long mNtpTime;

	/**
	 * Sends the request and waits at most timeout milliseconds for a valid reply; false when there
	 * is none.
	 */
	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// The first byte holds the version in bits 3 to 5 and the mode in bits 0 to 2, so 4 <<
			// 3 | 3 is 0x23.
			buffer[0] = NTP_VERSION << 3 | NTP_MODE_CLIENT;

			long requestTime = System.currentTimeMillis();
			// Ticks from nanoTime do not jump with the wall clock, so the wait is measured with
			// them and then added to requestTime.
			long requestTicks = System.nanoTime() / 1000000;
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

			// The reply is received into this same buffer, so a copy of what was sent is kept for
			// the originate check below.
			byte[] sent = buffer.clone();
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			// This blocks for at most the socket timeout; a timeout throws SocketTimeoutException,
			// which is an IOException, so the method returns false.
			socket.receive(response);
			long responseTime = requestTime + (System.nanoTime() / 1000000 - requestTicks);

			int leap = (buffer[0] >> 6) & 0x3;
			int mode = buffer[0] & 0x7;
			int stratum = buffer[1] & 0xff;
			// Rejects a short packet, leap indicator 3 (clock not synchronised), any mode other
			// than server or broadcast, and a stratum of 0 or above 15.
			if (response.getLength() < NTP_PACKET_SIZE || leap == 3
					|| (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST)
					|| stratum < 1 || stratum > 15)
				return false;
			// The server echoes the request's transmit time as its originate time.
			for (int i = 0; i < 8; i++)
				if (buffer[ORIGINATE_TIME_OFFSET + i] != sent[TRANSMIT_TIME_OFFSET + i])
					return false;
			long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
			// readTimeStamp gives 0 for a stamp whose bytes are all zero, so this rejects a reply
			// with no transmit time, as well as any time before 1970.
			if (transmitTime <= 0)
				return false;

			// clock offset = ((T2 - T1) + (T3 - T4)) / 2
			long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
			// Example: sent at 1000, received by the server at 1600, answered at 1610 and seen
			// here at 1200 gives an offset of (600 + 410) / 2 = 505, so the time is 1200 + 505 =
			// 1705.
			mNtpTime = responseTime + clockOffset;
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	/** The network time of the last successful request, in milliseconds since 1970. */
	public long getNtpTime() {
		return mNtpTime;
	}

	private static long read32(byte[] buffer, int offset) {
		// Masking each byte with 0xffL undoes sign extension, so a byte 0x80 adds 128 rather than
		// -128 and the result is an unsigned 32-bit value held in a long.
		return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
				| ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
	}

	/** An NTP timestamp (seconds and fraction since 1900) as milliseconds since 1970. */
	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		if (seconds == 0 && fraction == 0)
			return 0;
		// The fraction counts units of 1/2^32 second, so 0x80000000 gives 500 ms.
		return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000 + OFFSET_1900_TO_1970;
		// This is the inverse: 500 ms becomes 500 * 2^32 / 1000 = 0x80000000. Both products stay
		// far below Long.MAX_VALUE.
		long fraction = (time % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			// The bytes are written big-endian: i = 0 shifts by 24 to write the top byte, and the
			// cast keeps the low eight bits.
			buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
			buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
