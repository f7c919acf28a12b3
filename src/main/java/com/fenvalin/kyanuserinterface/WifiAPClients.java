/*
 * Reads the ARP table once, when the activity is created, and shows each qualifying entry as a row
 * built from the apClientRow string with the IP address, hardware address and device. When nothing
 * qualifies, the list shows a single noAPClients row instead.
 */
package com.fenvalin.kyanuserinterface;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Devices connected to the phone's Wi-Fi hotspot, as the kernel's neighbour table knows them: one
 * row per complete entry of /proc/net/arp.
 */
public class WifiAPClients extends Activity {

	/** ATF_COM: the entry's hardware address is known. */
	private static final int ARP_FLAG_COMPLETE = 0x2;

	public List<String> getClientList() {
		List<String> clients = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
			try {
				// Columns: IP address, HW type, Flags, HW address, Mask, Device; the first line is the header.
				String line = br.readLine();
				while ((line = br.readLine()) != null) {
					// Columns are separated by runs of spaces, so trimming and splitting on \s+
					// gives six fields for a full line; shorter lines are skipped.
					String[] fields = line.trim().split("\\s+");
					// Integer.decode reads the flags in their 0x form: 0x2 and 0x6 both have the
					// complete bit set, while an entry with 0x0 is left out.
					if (fields.length >= 6 && (Integer.decode(fields[2]) & ARP_FLAG_COMPLETE) != 0)
						clients.add(getString(R.string.apClientRow, fields[0], fields[3], fields[5]));
				}
			} finally {
				// Closing in finally releases the file even when reading stops with an exception.
				br.close();
			}
		} catch (IOException e) {
			// No readable table: no clients are known.
		}
		if (clients.isEmpty())
			clients.add(getString(R.string.noAPClients));
		return clients;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmenttab1);
		ListView list = (ListView) findViewById(R.id.simple_listview);
		// The table is read on the main thread during onCreate, and the list is not refreshed
		// later.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getClientList()));
	}
}
