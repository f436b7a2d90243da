package com.obvovan.ptouch.sdk.connection;

////////////////////////////////////////////////////////////////
//Connection Information class for Wi-Fi
public class WifiConnectionSetting {
	/**
	 * The printer's IP address; when empty, the printer is found by macAddr.
	 */
	public String ipAddr = "";
	/**
	 * Looks up ipAddr when ipAddr is empty or connecting to it fails.
	 */
	public String macAddr = "";
	/**
	 * True to search the network this device shares as a hotspot.
	 */
	public boolean tethering = false;
}
