package com.fenvalin.kyannetworkinfoapis;

/**
 * Thin forwarding layer over Utils: the device's IPv4 address and the first MAC address it has.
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
