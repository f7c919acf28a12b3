/*
 * Holds app-wide constants: an ad unit ID, three distinct int codes, two store codes and
 * BUILD_FOR_STORE, which picks the store this build targets.
 */
package com.fenvalin.kyanuserinterface;

public class Utility {

	
	public static final String KYAN_AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
	
	public static final int ABOUT_KYAN = 100;
	public static final int ACK_KYAN   = 101;
	public static final int VERINFO_KYAN =102;
	
	public static int AMAZON_STORE = 0;
	public static int GOOGLE_STORE = 1;
	
	//Build for amazon or google market
	public static int BUILD_FOR_STORE =  GOOGLE_STORE;
	
	public static String DOC_KYAN = "doc_kyan";
}
