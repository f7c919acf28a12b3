/*
 * Enumerates Wi-Fi hotspot states, including the in-between enabling and disabling steps and a
 * failure state.
 */
package com.fenvalin.wifihotspotutils;

public enum  WIFI_AP_STATE {
    WIFI_AP_STATE_DISABLING,
    WIFI_AP_STATE_DISABLED,
    WIFI_AP_STATE_ENABLING,
    WIFI_AP_STATE_ENABLED,
    WIFI_AP_STATE_FAILED;
}
