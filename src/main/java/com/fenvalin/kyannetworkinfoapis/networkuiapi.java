package com.fenvalin.kyannetworkinfoapis;

/**
 * Thin forwarding layer over Utils; each call passes its argument through unchanged.
 */
public class networkuiapi {
	
	public String getIPAddress()
	{
		return Utils.getIPAddress(true);
	}

	public String getMacAddress()
    {
        return Utils.getMACAddress(null);

    }

}
