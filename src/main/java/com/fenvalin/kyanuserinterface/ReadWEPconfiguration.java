/*
 * Reads the saved Wi-Fi networks from WifiManager and shows them as an expandable list, with a
 * banner ad. onCreate sets the layout, loads the ad and finds the summary view, then calls
 * expandableList. expandableList fills listDataHeader and listDataChild through prepareListData
 * before building the adapter over them. The two structures are linked by position, so header i
 * has its children under the key String.valueOf(i). readWepConfig formats the same fields as a
 * single block of text in wepDetails, and the ad view follows the activity through onPause,
 * onResume and onDestroy.
 */
package com.fenvalin.kyanuserinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows every saved Wi-Fi configuration as an expandable list. There is one group per network, and
 * its children are the pre-shared key, auth, cipher, key-management, protocol and WEP key fields.
 */
public class ReadWEPconfiguration extends Activity {
	/**
	 * Looked up in loadAD, and the lifecycle methods null-check it before forwarding to it.
	 */
	private AdView adView;
	TextView wepDetails;
	TextView wepSummary;
	ExpandableListView expListView;
	ExpandableListAdapter listAdapter;
	/**
	 * Holds one "SSID:\t…" header per configuration, in the order that getConfiguredNetworks
	 * returned them.
	 */
	List<String> listDataHeader;
	/**
	 * Child rows are keyed by group position as a string, not by header text.
	 */
	HashMap<String, List<String>> listDataChild;

	/**
	 * Writes a count line followed by one text block per configuration. Each block holds the SSID,
	 * the pre-shared key, each allowed-flag BitSet entry as true or false, and four WEP key slots.
	 */
	private void readWepConfig()
	{
		wepSummary.setText(R.string.wepSummary);
		wepSummary.setTextColor(Color.WHITE);
		wepDetails.setText("\nWEP Configuration Details");
		WifiManager wifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> item = wifi.getConfiguredNetworks();
		// getConfiguredNetworks can return null, which is handled apart from an empty list, since
		// an empty list still prints "Number of Configurations:0".
		if(item == null)
		{

			wepDetails.append("\nNo Wifi Configuration Available");

		}
		else
		{
			int cnt;

			int num = item.size();

			wepDetails.append("\nNumber of Configurations:"+num);



			item.iterator();
			for(cnt=0;cnt<num;cnt++)
			{
				WifiConfiguration config = item.get(cnt);
				wepDetails.append("\n################################\n");
				wepDetails.append("\nSSID:\t"+config.SSID);
				wepDetails.append("\nPASSWORD:\t"+config.preSharedKey);
				wepDetails.append("\n********ALLOWED ALGORITHMS********");
				// Each flag line prints BitSet.get for one constant, so the value shown is true or
				// false.
				wepDetails.append("\nLEAP:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.LEAP));
				wepDetails.append("\nOPEN:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.OPEN));
				wepDetails.append("\nSHARED:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED));
				wepDetails.append("\n********GROUP CIPHERS********");
				wepDetails.append("\nCCMP:\t"+config.allowedGroupCiphers.get(GroupCipher.CCMP));
				wepDetails.append("\nTKIP:\t"+config.allowedGroupCiphers.get(GroupCipher.TKIP));
				wepDetails.append("\nWEP104:\t"+config.allowedGroupCiphers.get(GroupCipher.WEP104));
				wepDetails.append("\nWEP40:\t"+config.allowedGroupCiphers.get(GroupCipher.WEP40));
				wepDetails.append("\n********KEY Management********");
				wepDetails.append("\nIEEE8021X:\t"+config.allowedKeyManagement.get(KeyMgmt.IEEE8021X));
				wepDetails.append("\nNONE:\t"+config.allowedKeyManagement.get(KeyMgmt.NONE));
				wepDetails.append("\nWPA_EAP:\t"+config.allowedKeyManagement.get(KeyMgmt.WPA_EAP));
				wepDetails.append("\nWPA_PSK:\t"+config.allowedKeyManagement.get(KeyMgmt.WPA_PSK));
				wepDetails.append("\n********Pair Wise Cipher********");
				wepDetails.append("\nCCMP:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.CCMP));
				wepDetails.append("\nNONE:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.NONE));
				wepDetails.append("\nTKIP:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.TKIP));
				wepDetails.append("\n********Protocols********");
				wepDetails.append("\nRSN:\t"+config.allowedProtocols.get(Protocol.RSN));
				wepDetails.append("\nWPA:\t"+config.allowedProtocols.get(Protocol.WPA));

				wepDetails.append("\n********WEP Key Strings********");
				// Exactly slots 0 to 3 are read, and a null slot prints as "null".
				String[] wepKeystr = config.wepKeys;
				wepDetails.append("\nWEP KEY 0:\t"+wepKeystr[0]);
				wepDetails.append("\nWEP KEY 1:\t"+wepKeystr[1]);
				wepDetails.append("\nWEP KEY 2:\t"+wepKeystr[2]);
				wepDetails.append("\nWEP KEY 3:\t"+wepKeystr[3]);
				wepDetails.append("\n****************************\n");
			}


		}

	}

	/*
	 * Preparing the list data
	 */
	private void prepareListData() {
		// Both structures are recreated on every call, so rebuilding replaces the earlier data
		// instead of appending to it.
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		wepSummary.setText(R.string.wepSummary);
		wepSummary.setTextColor(Color.WHITE);

		WifiManager wifi =
				(WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> item = wifi.getConfiguredNetworks();
		// When the list is null both structures stay empty, and the view shows no groups.
		if(item != null)
		{
			int cnt;

			int num = item.size();

			item.iterator();
			for(cnt=0;cnt<num;cnt++)
			{
				WifiConfiguration config = item.get(cnt);

				// The group's position, as a string, is the map key for its children.
				listDataHeader.add("SSID:\t"+config.SSID);


				// Each network gets twenty-one children: the key, three auth algorithms, four
				// group ciphers, four key-management flags, three pairwise ciphers, two protocols
				// and four WEP keys, for example "Protocol-RSN:\ttrue".
				List<String> listEle = new ArrayList<String>();
				listEle.add("PASSWORD:\t"+config.preSharedKey);
				listEle.add("Auth Alogirthm-LEAP:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.LEAP));
				listEle.add("Auth Alogirthm-OPEN:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.OPEN));
				listEle.add("Auth Alogirthm-SHARED:\t"+config.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED));
				listEle.add("GROUP CIPHERS-CCMP:\t"+config.allowedGroupCiphers.get(GroupCipher.CCMP));
				listEle.add("GROUP CIPHERS-TKIP:\t"+config.allowedGroupCiphers.get(GroupCipher.TKIP));
				listEle.add("GROUP CIPHERS-WEP104:\t"+config.allowedGroupCiphers.get(GroupCipher.WEP104));
				listEle.add("GROUP CIPHERS-WEP40:\t"+config.allowedGroupCiphers.get(GroupCipher.WEP40));

				listEle.add("Key Management-IEEE8021X:\t"+config.allowedKeyManagement.get(KeyMgmt.IEEE8021X));
				listEle.add("Key Management-NONE:\t"+config.allowedKeyManagement.get(KeyMgmt.NONE));
				listEle.add("Key Management-WPA_EAP:\t"+config.allowedKeyManagement.get(KeyMgmt.WPA_EAP));
				listEle.add("Key Management-WPA_PSK:\t"+config.allowedKeyManagement.get(KeyMgmt.WPA_PSK));
				listEle.add("Pair Wise Cipher-CCMP:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.CCMP));
				listEle.add("Pair Wise Cipher-NONE:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.NONE));
				listEle.add("Pair Wise Cipher-TKIP:\t"+config.allowedPairwiseCiphers.get(PairwiseCipher.TKIP));
				listEle.add("Protocol-RSN:\t"+config.allowedProtocols.get(Protocol.RSN));
				listEle.add("Protocol-WPA:\t"+config.allowedProtocols.get(Protocol.WPA));



				String[] wepKeystr = config.wepKeys;
				listEle.add("WEP KEY 0:\t"+wepKeystr[0]);
				listEle.add("WEP KEY 1:\t"+wepKeystr[1]);
				listEle.add("WEP KEY 2:\t"+wepKeystr[2]);
				listEle.add("WEP KEY 3:\t"+wepKeystr[3]);


				// cnt is also this group's position, since exactly one header is added per
				// configuration, so configurations that share an SSID keep their own children.
				listDataChild.put(String.valueOf(cnt), listEle); // Group position, Child data



			}


		}



	}

	/**
	 * prepareListData has to run before the adapter is created, because the adapter is given these
	 * two collections. It also writes to wepSummary, so onCreate must find that view first.
	 */
	public void expandableList() {
		// get the listview
		expListView = (ExpandableListView) findViewById(R.id.lvExp);

		// preparing list data
		prepareListData();

		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		// Listview Group click listener
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default behaviour, so a tap expands or collapses the
				// group.
				return false;
			}
		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition) + " Expanded",
						Toast.LENGTH_SHORT).show();
			}
		});

		// Listview Group collapsed listener
		expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition) + " Collapsed",
						Toast.LENGTH_SHORT).show();

			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children are looked up by group position, the same key prepareListData used.
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition)
						+ " : "
						+ listDataChild.get(
								String.valueOf(groupPosition)).get(
										childPosition), Toast.LENGTH_SHORT)
										.show();
				// Returning false leaves the list's default child-click handling in place after
				// the toast.
				return false;
			}
		});
	}
	public void loadAD()
	{
		// Look up the AdView as a resource and load a request.
		adView = (AdView)this.findViewById(R.id.adView);
		// The emulator is registered as a test device, so ads requested on it are test ads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		adView.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById. wepSummary is looked up before
		// expandableList because prepareListData sets its text and colour.
		setContentView(R.layout.activity_main);
		loadAD();
		wepSummary = (TextView)findViewById(R.id.readupdatedwepsummary);
		expandableList();

	}
	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it is active
		// only while the activity is.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is destroyed.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
