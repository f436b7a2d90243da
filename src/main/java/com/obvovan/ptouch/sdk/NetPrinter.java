package com.obvovan.ptouch.sdk;

/**
 * A printer found on the network, with the values its SNMP agent answered. A value that was not
 * read stays empty.
 */
public class NetPrinter {
	/**
	 * The defaults are empty strings rather than null.
	 */
	public String modelName = "";
	public String ipAddress = "";
	public String serNo = "";
	public String nodeName = "";
	public String macAddress = "";
	public String location = "";
}
