/*
 * Formats a Date with a new SimpleDateFormat on each call, so the default time zone at call time
 * decides the text.
 */
package com.fenvalin.networktime;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a time as text in the device's default time zone.
 */
public class GMTtoEST {

	public String ReturnMeDefault(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").format(date);
	}
}
