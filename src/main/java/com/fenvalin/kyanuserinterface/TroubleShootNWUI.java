/*
 * Shows a diagnostic list of network and device details in a tab fragment. onCreateView registers
 * a connectivity receiver and starts a background task that calls updateNetworkUIList, which
 * gathers each labelled line from the getter methods into a string array. When the task ends, the
 * progress dialog closes and the array is handed to SimpleListViewAdapter. Tapping row 11, 15 or
 * 18 opens the wireless settings, a WEP configuration screen or an access-point client screen.
 * onDestroyView removes the receiver and cancels the task, so it must stay paired with
 * onCreateView.
 */
package com.fenvalin.kyanuserinterface;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalin.kyannetworkinfoapis.Connectivity;
import com.fenvalin.kyannetworkinfoapis.Utils;
import com.fenvalin.networktime.GMTtoEST;
import com.fenvalin.networktime.SntpClient;
import com.fenvalin.wifihotspotutils.WifiApManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class TroubleShootNWUI extends SherlockFragment {

	String[] networkUIlist;
    ListView  list;
	
    private ProgressDialog pd;
    AsyncTask<Void, Void, Void> task;
	
	SimpleListViewAdapter adapter;
	WifiApManager wifiApManager;
	/**
	 * Set by checkInternetConnectivity and read by getNetworkTime, so the time lookup depends on
	 * that check having run earlier in the same list build; when the device reports no connection
	 * the check is skipped and the flag keeps its previous value, which starts as false.
	 */
	boolean isInterNetAvailable = false;
	
	
	
	public String getBSSIDText()
	{
		return getResources().getString(R.string.currentWiFiMacAddr)+"\t"+Connectivity.getBSSID(this.getSherlockActivity());
	}
	
	
	/**
	 * Reports online only when a request to a fixed web URL returns HTTP 200 within a 2 second
	 * connect timeout and a 3 second read timeout; any IOException, including a timeout, gives
	 * false. The availability flag turns true as soon as the connection opens, before the response
	 * code is read, so it can be true while this method returns false.
	 */
	public boolean checkInternetConnectivity()
	{
		boolean connected=true; 
		 		try {
			    URL url = new URL("http://www.google.com");
			    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			    urlc.setRequestProperty("User-Agent", "Test");
			    urlc.setRequestProperty("Connection", "close");
			    urlc.setConnectTimeout(2000); //choose your own timeframe
			    urlc.setReadTimeout(3000); //choose your own timeframe
			    urlc.connect();
			    isInterNetAvailable  = true;
			    connected=(urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
			    urlc.disconnect();
			    }
			    catch (IOException e)
			    {
			    isInterNetAvailable = false;
			    connected =  false;
			    }
			    return connected;
	}
	
	public String getNWConnectivityText()
	{
		String  strConnectivityText = "";
		// Gives one of three results: not connected, connected with the web check passing, or
		// connected with it failing; only a connected device makes the network request.
		if(Connectivity.isConnected(this.getSherlockActivity()) == true)
		{
			if(checkInternetConnectivity() == true)
		       strConnectivityText =  getResources().getString(R.string.connectivityInternetYes);
			else
		       strConnectivityText =  getResources().getString(R.string.connectivityInternetNo);
		}
		else
		{ 
			strConnectivityText =  getResources().getString(R.string.connectivityNo)+"\t";
		}
		 return strConnectivityText;
	}
	public String getConnectivityTypeText()
	{
		String strConnectivityType = getResources().getString(R.string.connectivityType)+"\t";
		String strNotConnected = getResources().getString(R.string.notConnected)+"\t";
		// Wi-Fi is tested before mobile, so a device that reports both is labelled Wi-Fi; the
		// mobile case appends the network class after a comma and a tab.
		if(Connectivity.isConnectedWifi(this.getSherlockActivity()) == true)
		{
			
			strConnectivityType += getResources().getString(R.string.connectivityWiFi);
		}
		else
			if(Connectivity.isConnectedMobile(this.getSherlockActivity()) == true)
			{
			strConnectivityType+= getResources().getString(R.string.connectivityMobile)+",\t"+Connectivity.getNetworkClass(this.getSherlockActivity());
			}
			else
		{
					strConnectivityType += strNotConnected;
		}
		return strConnectivityType;
	}
	
	public String getConnectivitySpeed()
	{
		String connectivityText = getResources().getString(R.string.connectivitySpeed)+"\t";
		connectivityText = connectivityText+Connectivity.ConnectionValue(this.getSherlockActivity());
		return connectivityText;		
	}
	public String getWifiName()
	{
		String wifiName = getResources().getString(R.string.currentSSID)+"\t";
		wifiName+=Connectivity.getCurrentSsid(this.getSherlockActivity());
		return wifiName;
	}
	public String getWifiIPAddress()
	{
		String strWiFiIPAddr = getResources().getString(R.string.currentWiFiIPAddr)+"\t";
		strWiFiIPAddr = strWiFiIPAddr+Connectivity.getWiFiIpAddr(this.getSherlockActivity());
		return strWiFiIPAddr;
	}
	public String getIPAddressText()
	{
		String strIPDevAddr = getResources().getString(R.string.ipaddress)+"\t";
		strIPDevAddr = strIPDevAddr + Utils.getIPAddress(true); // IPv4
		return strIPDevAddr;
	}
	public String getMacAddress_eth()
	{
		String strMacAddressWLAN = getResources().getString(R.string.macaddresseth)+"\t";
		strMacAddressWLAN = strMacAddressWLAN+Utils.getMACAddress("eth0"); // for ethernet
		return strMacAddressWLAN;
	}
	public String getMacAddress_wlan()
	{
		String strMacAddressWLAN = getResources().getString(R.string.macaddresswlan)+"\t";
		strMacAddressWLAN = strMacAddressWLAN+Utils.getMACAddress("wlan0"); // for wireless LAN
		return strMacAddressWLAN;
	}
	public String getWifiAPState1()
	{
		String strWiFiAPState = getResources().getString(R.string.WiFiAPState)+"\t";
		strWiFiAPState = strWiFiAPState +wifiApManager.getWifiApState();
		return strWiFiAPState;
	}
	public String getWifiAPState()
	{
		String strWiFiAPState = getResources().getString(R.string.WiFiAPState)+"\t";
		strWiFiAPState = strWiFiAPState +wifiApManager.getWifiApState();
		return strWiFiAPState;
	}
	public String getIMEIString()
	{
		return "IMEI:\t"+ Connectivity.getIMEI(this.getSherlockActivity()); // will return the imei number
	}
	public String getAndroidIDString()
	{
		String m_szAndroidID =  Settings.Secure.getString(this.getSherlockActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		m_szAndroidID = "Android ID:\t"+m_szAndroidID;
		return m_szAndroidID;
	}
	public String getWepConfiguration()
	{
		 return "Read WEP Configuration Details";
	}
	public String getWifiSettings()
	{
		 return "Open Wireless and Networks Page";
	}
	
	public String getNetworkTime()
	{
	      String returnText;
	      if(!isInterNetAvailable)
	    	  returnText = getResources().getString(R.string.connectivityNWTimeNo); // for not available
	      
	      else
	      {
	      SntpClient client = new SntpClient();
	      String strDate = "";
	      // Queries a public NTP pool host with a 5 second timeout; if the query fails, strDate
	      // stays empty and the line shows only its label.
	      if (client.requestTime("0.us.pool.ntp.org", 5000)) {
	          long newTime = client.getNtpTime();
	          
	         Log.d("netinfo", newTime + "....newTime");
	          Calendar calendar = Calendar.getInstance();
	          // Preset so that a failure while converting the NTP time for display still shows a
	          // message instead of nothing.
	          strDate = "No Response from NTP";
	          try{
	          calendar.setTimeInMillis(newTime);
	          calendar.getTime();
	          GMTtoEST gmToEst =  new GMTtoEST();
	          strDate = gmToEst.ReturnMeDefault(calendar.getTime());
	          }
	          catch(Exception ex)
	          {
	        	  
	          }

	        }
	     
	      
	        returnText = "Network Time:\t" + strDate;
	      }
	      return returnText;
	      
		 
	}
	
	public String getConnectivityText()
	{
		 return getResources().getString(R.string.connectivityText);
	}
	public String getDeviceText()
	{
		 return getResources().getString(R.string.deviceText);
	}
	public String getWiFiText()
	{
		 return getResources().getString(R.string.WiFiText);
	}
	public String getWifiAPText()
	{
		 return getResources().getString(R.string.WiFiAPText);
	}
	public String getWifiAPDetails()
	{
		 return getResources().getString(R.string.WiFiAPDetails);
	}
	
	
	/**
	 * Runs on every connectivity change while the view exists and only shows a toast with the
	 * current connection type; it does not rebuild the list.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent)
		  {
			  
			   String toastNWRefresh = getConnectivityTypeText()+getResources().getString(R.string.toastNWRefresh);
			   Toast.makeText(context, toastNWRefresh,Toast.LENGTH_LONG).show();
		  }
		};
		
	
    public void updateNetworkUIList()
    {
    	// Order matters here in two ways: getNWConnectivityText must come before getNetworkTime so
    	// the availability flag is current, and the header and link indexes (0, 5, 10, 16 and 11,
    	// 15, 18) are hard-coded in SimpleListViewAdapter and in the click listener below.
    	networkUIlist=new String[]{
            	getConnectivityText(),
            	getNWConnectivityText(),
            	getConnectivityTypeText(),
                getConnectivitySpeed(),
            	getNetworkTime(),
	        	getDeviceText(),
	        	getIPAddressText(),
	        	getMacAddress_wlan(),
	        	getIMEIString(),
	        	getAndroidIDString(),
	        	getWiFiText(),
	        	getWifiSettings(),
                getWifiName(),
	        	getWifiIPAddress(),
	        	getBSSIDText(),
	        	getWepConfiguration(),
	        	getWifiAPText(),
                getWifiAPState(),
	        	getWifiAPDetails()
	        	
	        }; 
    }
    public void showProgressWhilePopulatingList()
    {
    	task = new AsyncTask<Void, Void, Void>(){
			@Override 
			protected void onPreExecute() {
				// NOTE: You can call UI Element here.
			  pd = new ProgressDialog(getSherlockActivity());
			  pd.setTitle("Fetching Network Information");
			  pd.setMessage("Please wait...");
			  // Cancelling only closes the dialog; the task keeps running and still sets the
			  // adapter when it finishes, unless onDestroyView has cancelled it.
			  pd.setCancelable(true);
			  pd.setIndeterminate(true);
			  pd.show();
			}
			// Call after onPreExecute method
			@Override 
			protected Void doInBackground(Void... arg0) {
			     // Runs off the main thread because the connectivity check and the NTP query each
			     // block on the network for up to several seconds.
			     updateNetworkUIList();
			return null;
			}
			@Override
			protected void onPostExecute(Void result){
				  // The adapter is only set while a dialog exists, and onPreExecute creates one
				  // before this method runs.
				  if (pd!=null) {
				  pd.dismiss();
				  adapter=new SimpleListViewAdapter(getActivity(), networkUIlist);
				   list.setAdapter(adapter);
				   }
			}

			}.execute((Void[])null);
    	
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmenttab1, container, false);
		// Created before the task starts because getWifiAPState reads it during the list build.
		wifiApManager = new WifiApManager(getSherlockActivity());
		
		list=(ListView) rootView.findViewById(R.id.simple_listview);
		// Each registration here is matched by the unregister call in onDestroyView.
		getSherlockActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		showProgressWhilePopulatingList(); 
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// These positions follow updateNetworkUIList: 11 is the wireless settings line, 15
				// the WEP configuration line and 18 the access-point details line.
				if (pos == 11) 
                {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				

				}
				if (pos == 15) 
                {
					startActivity(new Intent(getActivity(),ReadWEPconfiguration.class));
                
				}
				if (pos == 18) 
                {
					startActivity(new Intent(getActivity(),WifiAPClients.class));
                
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		getSherlockActivity().unregisterReceiver(mConnReceiver);
		// cancel(false) lets doInBackground finish but stops onPostExecute from running, so no
		// adapter is set on a destroyed view.
		task.cancel(false);
		pd.dismiss();
		super.onDestroyView();
	}
}
