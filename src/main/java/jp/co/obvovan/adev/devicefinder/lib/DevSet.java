package jp.co.obvovan.adev.devicefinder.lib;

/**
 * A device that answered a discovery request.
 */
public class DevSet {
	/**
	 * Held as given; the constructor neither checks nor parses it.
	 */
	private final String ip;

	public DevSet(String ip) {
		this.ip = ip;
	}

	/**
	 * @return the IP address the answer came from
	 */
	public String getIp() {
		return ip;
	}
}
