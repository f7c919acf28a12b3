/*
 * Builds a fragment that shows network, device, Wi-Fi and hotspot details as one list of twenty
 * strings. Each value getter returns a localized label, a tab and a live value from Connectivity,
 * Utils, WifiApManager or an NTP request, while the section getters return caption text only.
 * onCreateView creates the hotspot manager, registers a connectivity receiver and starts an
 * AsyncTask. Behind a progress dialog, its doInBackground calls the getters in list order, and
 * onPostExecute then hands the array to the list adapter. Item clicks open other screens by fixed
 * list position, and onDestroyView undoes the receiver, the task and the dialog.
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

public class NetworkInformationUI extends SherlockFragment {
	/**
	 * Created in onCreateView, and the hotspot getters dereference it, so they only work once the
	 * view has been built.
	 */
	WifiApManager wifiApManager;
    /**
     * Created in onPreExecute and dismissed both when loading finishes and in onDestroyView.
     */
    private ProgressDialog pd;
    /**
     * Kept so that onDestroyView can cancel the load that showProgressWhilePopulatingList started.
     */
    AsyncTask<Void, String, Void> task;
	SimpleListViewAdapter adapter;
	ListView list;
    /**
     * Holds twenty entries whose indexes are fixed, because the click handler in onCreateView
     * relies on rows 11, 15 and 18 being the Wi-Fi settings, WEP and hotspot-details rows.
     */
    String[] networkUIlist;
    /**
     * Written by checkInternetConnectivity and read by getNetworkTime, so the connectivity check
     * has to run first or the time row reports that there is no network.
     */
    boolean isInterNetAvailable=false;
	public NetworkInformationUI(){

	}


    /**
     * Like the other value getters it returns label, tab, value, for example the
     * currentWiFiMacAddr text, then "\t", then the BSSID that Connectivity reports.
     */
    public String getBSSIDText()
    {
        String BSSIDContent = getResources().getString(R.string.currentWiFiMacAddr)+ "\t";
        BSSIDContent = BSSIDContent + Connectivity.getBSSID(getSherlockActivity());
        return BSSIDContent;
    }

    /**
     * Registered in onCreateView for connectivity broadcasts, and each broadcast toasts the
     * current connection type followed by the refresh message.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, getConnectivityTypeText()+ getResources().getString(R.string.toastNWRefresh), Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Makes a blocking HTTP request with a 2000 ms connect timeout and a 3000 ms read timeout, so
     * it has to run off the main thread. It returns true only when the server answers 200.
     */
    public boolean checkInternetConnectivity(){
    	String url="http://www.google.com";
        boolean status = true;
        URL urlServer = null;
        HttpURLConnection urlConn;
        try {
            urlServer = new URL(url);
            urlConn = (HttpURLConnection) urlServer.openConnection();
            urlConn.setRequestProperty("User-Agent", "Test");
            urlConn.setRequestProperty("Connection", "close");
            urlConn.setConnectTimeout(2000);
            urlConn.setReadTimeout(3000);
            urlConn.connect();
            // The flag is set as soon as the connection opens, before the status code is read, so
            // a reply other than 200 leaves it true while the method returns false.
            isInterNetAvailable=true;
            status = (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK);
            urlConn.disconnect();
        } catch (IOException e) {
        	isInterNetAvailable=false;

            status=false;
        }

        return status;
    }


	/**
	 * The internet probe runs only when Connectivity reports a connection. With no connection the
	 * "no connectivity" text is returned and isInterNetAvailable keeps whatever value it had
	 * before.
	 */
	public String getNWConnectivityText()
	{
		String netStatus = "";
        if (Connectivity.isConnected(getSherlockActivity())) {
        	if(checkInternetConnectivity())
        		netStatus = getResources().getString(R.string.connectivityInternetYes);
        	else
        		netStatus = getResources().getString(R.string.connectivityInternetNo);
        } else
        {
        	netStatus = getResources().getString(R.string.connectivityNo)+"\t";

        }
        return netStatus;


	}

	public String getConnectivityTypeText()
	{

		String connectedNW="";
		String connectivityDesc = getResources().getString(R.string.connectivityType)+ "\t";
		String notConnected= getResources().getString(R.string.notConnected)+ "\t";

		// Wi-Fi is tested first, so a device that reports both yields the Wi-Fi text. Only the
		// mobile branch appends the network class, after ",\t".
		if(Connectivity.isConnectedWifi(getSherlockActivity()))
        {
			connectedNW = connectivityDesc + getResources().getString(R.string.connectivityWiFi);

        }
        else if(Connectivity.isConnectedMobile(getSherlockActivity()))
        {
        	connectedNW = connectivityDesc + getResources().getString(R.string.connectivityMobile)+",\t"+Connectivity.getNetworkClass(getSherlockActivity());

        }
        else
        {
        	connectedNW =connectivityDesc +notConnected;
        }


        return connectedNW;

	}
	public String getConnectivitySpeed()
	{
		String speedDetails = getResources().getString(R.string.connectivitySpeed)+ "\t";
		speedDetails = speedDetails + Connectivity.ConnectionValue(getSherlockActivity());
		return speedDetails;

	}
	public String getWifiName()
	{
		String wifiDetails = getResources().getString(R.string.currentSSID)+ "\t";
		wifiDetails = wifiDetails+Connectivity.getCurrentSsid(getSherlockActivity());
		return wifiDetails;
	}



    public String getWifiIPAddress()
    {
        String currentWiFiIPAddress = getResources().getString(R.string.currentWiFiIPAddr)+ "\t";
        currentWiFiIPAddress = currentWiFiIPAddress + Connectivity.getWiFiIpAddr(getSherlockActivity());
        return currentWiFiIPAddress;

    }

    public String getIPAddressText()
    {
        String ipAddress = getResources().getString(R.string.ipaddress)+ "\t";
        ipAddress = ipAddress + Utils.getIPAddress(true);

        return ipAddress;
    }

    /**
     * Reads the MAC of the named interface, eth0 here. Only the wlan0 variant below is placed in
     * the list.
     */
    public String getMacAddress_eth()
    {
        //uses the API of the Utils
        String mac = getResources().getString(R.string.macaddresseth)+ "\t";
        return mac +Utils.getMACAddress("eth0");

    }

    public String getMacAddress_wlan()
    {
        //uses the API of the Utils
        String mac = getResources().getString(R.string.macaddresswlan)+ "\t";
        return mac +Utils.getMACAddress("wlan0");

    }

    /**
     * Gives the same output as getWifiAPState, and both need the wifiApManager that onCreateView
     * creates.
     */
    public String getWifiAPState1()
    {
        String wifiApState = getResources().getString(R.string.WiFiAPState)+ "\t";
        wifiApState = wifiApState  + wifiApManager.getWifiApState();
        return wifiApState;

    }

    public String getWifiAPState()
    {
        String wifiApState = getResources().getString(R.string.WiFiAPState)+ "\t";
        wifiApState = wifiApState  + wifiApManager.getWifiApState();
        return wifiApState;

    }

    /**
     * The label is hard-coded rather than taken from a string resource, as is the Android ID label
     * below.
     */
    public String getIMEIString()
    {
        return "IMEI:\t"+Connectivity.getIMEI(getSherlockActivity());

    }


    public  String getAndroidIDString()
    {
        // Reads the ANDROID_ID secure setting through the host activity's content resolver, so the
        // fragment must be attached.
        return "Android ID:\t"+Settings.Secure.getString(getSherlockActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Fixed caption for row 15, and tapping that row opens ReadWEPconfiguration.
     */
    public String getWepConfiguration()
    {
        return "Read WEP Configuration Details";
    }


    /**
     * Depends on the isInterNetAvailable value set by an earlier checkInternetConnectivity call.
     * Without internet it returns the connectivityNWTimeNo text with no prefix. Otherwise it
     * queries the NTP pool server with a 5000 ms timeout. If that request fails the result is just
     * "Network Time:\t", and if formatting throws it is "Network Time:\tNo Response from NTP".
     */
    public String getNetworkTime()
    {
    	String networkTime = "";
    	if(!isInterNetAvailable){
    		networkTime = getResources().getString(R.string.connectivityNWTimeNo);
    	}else{

    	SntpClient sntpClient = new SntpClient();
        if (sntpClient.requestTime("0.us.pool.ntp.org", 5000)) {

        	long nowAsPerDeviceTimeZone = sntpClient.getNtpTime() ;
        	Log.d("shetty",nowAsPerDeviceTimeZone+"....newTime");
            Calendar cal =Calendar.getInstance();
            networkTime = "No Response from NTP";
            try {
            	// The NTP result is set as epoch milliseconds on the calendar, and its Date is
            	// then passed to GMTtoEST to produce the shown text.
            	cal.setTimeInMillis(nowAsPerDeviceTimeZone);

            	cal.getTime();
            	GMTtoEST gm = new GMTtoEST();
            	networkTime = gm.ReturnMeDefault(cal.getTime());
			} catch (Exception e) {

			}
        }
        networkTime = "Network Time:"+"\t"+networkTime;
    	}
        return networkTime;
    }



    /**
     * Fixed caption for row 11, and tapping that row opens the system wireless settings.
     */
    public String getWifiSettings()
    {
        return "Open Wireless and Networks Page";

    }

    public String getConnectivityText()
    {
    	return getResources().getString(R.string.connectivityText);
    }





    public String getNetworkTimeText()
    {
    	return getResources().getString(R.string.connectivityNWTime);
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

    public String getFinishText()
    {
    	return getResources().getString(R.string.thankyou);
    }



    /**
     * Builds the same twenty-entry array, in the same order, as doInBackground, but synchronously
     * on the calling thread, which includes the HTTP and NTP requests.
     */
    public void updateNetworkUIList()
    {
        networkUIlist = new String[]{getConnectivityText(),getNWConnectivityText(),getConnectivityTypeText(),getConnectivitySpeed(),getNetworkTime(),
                getDeviceText(),getIPAddressText(),getMacAddress_wlan(),getIMEIString(),getAndroidIDString(),
                getWiFiText(),getWifiSettings(),getWifiName(),getWifiIPAddress(),getBSSIDText(),getWepConfiguration(),
                getWifiAPText(),getWifiAPState(),getWifiAPDetails(),getFinishText()};



    }


    public void showProgressWhilePopulatingList()
    {

        // onPreExecute, onProgressUpdate and onPostExecute run on the main thread, and
        // doInBackground runs on a worker thread, which is where the blocking checks take place.
        task = new AsyncTask<Void, String, Void>() {





                protected void onPreExecute() {
                    pd = new ProgressDialog(getSherlockActivity());
                    pd.setTitle("Fetching Information");
                    pd.setMessage("Please wait...");
                    pd.setCancelable(true);
                    pd.setIndeterminate(true);
                    pd.show();


            }


                @Override
                protected void onProgressUpdate(String... values) {
                    // Shows only the first value of each publishProgress call, which is the
                    // caption of the section being fetched.
                    pd.setMessage(values[0]);
                }
                @Override

                protected Void doInBackground(Void... args) {

                    // Every getter here calls getResources() or getSherlockActivity(), so the
                    // fragment must still be attached while this runs. onDestroyView cancels the
                    // task, so a failure after that is dropped with the result.
                    String connectivityInfo,requestnwtime,requestdevice;
            		String requestwifi,requestwifiap, finishstr;
            		String  netStatus,connectedNW,speedDetails, networkTimestr,ipAddress, mac_getMACAddress,currentIMEI,m_szAndroidID;
            		String wepConfiguration,currentSSID,currentWiFiIPAddress,BSSIDContent,wifiAPState,wifiApDetails,openWiFi;




                    connectivityInfo = getConnectivityText();
                    publishProgress(connectivityInfo+"...");

                    // Must come before getNetworkTime, because it sets isInterNetAvailable, and
                    // that flag decides whether an NTP request is made at all.
                    netStatus = getNWConnectivityText();


                    connectedNW = getConnectivityTypeText();
                    speedDetails = getConnectivitySpeed();

                    requestnwtime = getNetworkTimeText();
                    publishProgress(requestnwtime);
                    networkTimestr = getNetworkTime();

                    requestdevice = getDeviceText();
                    publishProgress(requestdevice+"...");
                    ipAddress = getIPAddressText();
                    mac_getMACAddress = getMacAddress_wlan();
                    currentIMEI = getIMEIString();
                    m_szAndroidID = getAndroidIDString();

                    requestwifi = getWiFiText();
                    publishProgress(requestwifi+"...");
                    openWiFi = getWifiSettings();
                    currentSSID = getWifiName();
                    currentWiFiIPAddress = getWifiIPAddress();
                    BSSIDContent = getBSSIDText();
                    wepConfiguration = getWepConfiguration();

                    requestwifiap = getWifiAPText();
                    publishProgress(requestwifiap+"...");
                    wifiAPState = getWifiAPState();
                    wifiApDetails = getWifiAPDetails();

                    finishstr = getFinishText();



                    // This order sets the row positions that the click listener tests, so
                    // inserting a row here shifts rows 11, 15 and 18.
                    networkUIlist = new String[]{connectivityInfo,netStatus,connectedNW,speedDetails,networkTimestr,
                            requestdevice,ipAddress,mac_getMACAddress,currentIMEI,m_szAndroidID,
                            requestwifi,openWiFi,currentSSID,currentWiFiIPAddress,BSSIDContent,wepConfiguration,
                            requestwifiap,wifiAPState,wifiApDetails,finishstr};








                    return null;
                }

                @Override
                protected void onPostExecute(Void a) {



                    // A task cancelled by onDestroyView skips onPostExecute, so the adapter is
                    // only set on a live view.
                    if (pd!=null) {
                        pd.dismiss();
                        adapter = new SimpleListViewAdapter(getActivity(), networkUIlist);
                        list.setAdapter(adapter);
                    }
                }

            }.execute((Void[])null);
    }

    /**
     * The hotspot manager and the list view are set up before the task starts, because the task's
     * getters use wifiApManager and onPostExecute sets the adapter on list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragmenttab1, container, false);

        wifiApManager = new WifiApManager(getSherlockActivity());



        list = (ListView) rootView.findViewById(R.id.simple_listview);
        // Each connectivity change shows a toast with the current connection type, until
        // onDestroyView unregisters the receiver.
        getSherlockActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        showProgressWhilePopulatingList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow networkUIlist: 11 is the wireless-settings row, 15 is the WEP
                // row and 18 is the hotspot-details row. Any other row does nothing.
                if (position == 11) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                if (position == 15) {
                    Intent myintent = new Intent(getActivity(), ReadWEPconfiguration.class);
                    startActivity(myintent);
                }

                if (position == 18) {
                    Intent myintent = new Intent(getActivity(), WifiAPClients.class);
                    startActivity(myintent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Each step undoes one made in onCreateView: the receiver registration, the running load
        // (cancel(false) lets doInBackground finish but drops its result) and the progress dialog.
        getSherlockActivity().unregisterReceiver(mConnReceiver);
        task.cancel(false);
        pd.dismiss();
        super.onDestroyView();
    }

}
