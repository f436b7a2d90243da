package jp.co.obvovan.adev.devicefinder.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * Finds devices and reads their MIB values by SNMPv1 GET requests on UDP port 161, community
 * "public". Discovery sends one GET to a broadcast address and collects the answers until the
 * timeout; the system property {@value #BROADCAST_PROPERTY} sets that address.
 */
public class DeviceFinder {
	public static final String BROADCAST_PROPERTY = "jp.co.obvovan.devicefinder.broadcast";
	private static final String BROADCAST = "255.255.255.255";
	private static final String TETHERING_BROADCAST = "192.168.43.255";
	private static final int SNMP_PORT = 161;
	private static final String COMMUNITY = "public";
	private static final String MODEL_OID = "1.3.6.1.2.1.25.3.2.1.3.1";
	private static final String MAC_OID = "1.3.6.1.2.1.2.2.1.6.1";

	private int sendingCount = 3;
	private int timeoutTime = 1000;
	private int requestId = 1;

	/**
	 * @param count how many times a request is sent before it fails
	 */
	public void setSendingCount(int count) {
		sendingCount = Math.max(1, count);
	}

	/**
	 * @param time how long one request waits for its answer, in milliseconds
	 */
	public void setTimeoutTime(int time) {
		timeoutTime = Math.max(1, time);
	}

	public Vector<DevSet> discoverDevice() {
		return discoverDevice(false);
	}

	/**
	 * @param tethering true to search the network this device shares as a hotspot
	 * @return every device that answered, in the order the answers came
	 */
	public Vector<DevSet> discoverDevice(boolean tethering) {
		Vector<DevSet> found = new Vector<>();
		// When the system property is set, it wins over both built-in addresses, the tethering one
		// included.
		String address = System.getProperty(BROADCAST_PROPERTY, tethering ? TETHERING_BROADCAST : BROADCAST);
		try (DatagramSocket socket = new DatagramSocket()) {
			// Without this flag, a send to a broadcast address can be refused by the platform.
			socket.setBroadcast(true);
			byte[] request = encodeGet(requestId++, MODEL_OID);
			socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address), SNMP_PORT));
			// One deadline is shared by all answers. Each receive waits only for the time left, so
			// a stream of answers still ends discovery after about timeoutTime milliseconds.
			long end = System.currentTimeMillis() + timeoutTime;
			// The answer content is never decoded; any datagram that arrives counts as a device.
			// Only the sender address is kept, so one buffer serves every answer.
			byte[] buffer = new byte[1500];
			for (long left = timeoutTime; left > 0; left = end - System.currentTimeMillis()) {
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout((int) left);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					// A timeout is the normal end of collection. Other I/O errors are logged, and
					// the devices found so far are still returned.
					break;
				}
				found.add(new DevSet(answer.getAddress().getHostAddress()));
			}
		} catch (IOException e) {
			MyUtility.printDebug("discoverDevice: " + e);
		}
		return found;
	}

	/**
	 * @param macAddress the MAC address to find, in hex pairs with or without separators
	 * @return the devices whose MAC address is the given one
	 */
	public Vector<DevSet> discoverDeviceMacAddress(String macAddress, boolean tethering) {
		Vector<DevSet> found = new Vector<>();
		for (DevSet devSet : discoverDevice(tethering)) {
			// Every discovered device costs one more GET, with retries. A device with no MAC value
			// gives "", which matches only an input with no hex digits.
			if (normalizeMac(getMibValue(devSet.getIp(), MAC_OID)).equals(normalizeMac(macAddress))) {
				found.add(devSet);
			}
		}
		return found;
	}

	/**
	 * @return the value of the OID as text (see {@link AsnOctets#toString()} for octet strings),
	 *         or "" when the device did not answer or has no such value
	 */
	public String getMibValue(String ipAddress, String oid) {
		try (DatagramSocket socket = new DatagramSocket()) {
			// One new id per call, reused across retries, so a late answer to an earlier try is
			// still accepted.
			int id = requestId++;
			byte[] request = encodeGet(id, oid);
			socket.setSoTimeout(timeoutTime);
			// Connected, so that a device with no SNMP agent fails at once instead of at the timeout.
			socket.connect(InetAddress.getByName(ipAddress), SNMP_PORT);
			for (int i = 0; i < sendingCount; i++) {
				socket.send(new DatagramPacket(request, request.length));
				// 65535 bytes holds the largest UDP payload.
				byte[] buffer = new byte[65535];
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					// On a timeout the request is sent again. After sendingCount tries with no
					// match, "" is returned.
					continue;
				}
				// Null means a different id or not a GetResponse. That answer uses up a try.
				String value = decodeResponse(buffer, answer.getLength(), id);
				if (value != null) {
					return value;
				}
			}
		} catch (IOException | RuntimeException e) {
			// Catching RuntimeException as well means a malformed answer that indexes past the
			// buffer while decoding also ends in "".
			MyUtility.printDebug("getMibValue: " + e);
		}
		return "";
	}

	private static String normalizeMac(String mac) {
		// "0x" must go first, or its 0 would survive as a hex digit. Both "0x00:80:77" and
		// "00-80-77" become "008077".
		return mac.replaceFirst("^0x", "").replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
	}

	/* ---- BER encoding of an SNMPv1 GetRequest ---- */

	private static byte[] encodeGet(int id, String oid) {
		// A GET carries NULL (05 00) as the value of the varbind it asks for.
		byte[] varBind = tlv(0x30, concat(tlv(0x06, encodeOid(oid)), tlv(0x05, new byte[0])));
		// 0xA0 is GetRequest: request id, error status 0, error index 0, then the varbind list.
		byte[] pdu = tlv(0xA0, concat(encodeInt(id), encodeInt(0), encodeInt(0), tlv(0x30, varBind)));
		// Version 0 means SNMPv1.
		return tlv(0x30, concat(encodeInt(0), tlv(0x04, COMMUNITY.getBytes()), pdu));
	}

	private static byte[] encodeInt(int value) {
		// BigInteger gives the shortest two's complement form, as BER needs: 1 gives 01, and 128
		// gives 00 80.
		byte[] b = java.math.BigInteger.valueOf(value).toByteArray();
		return tlv(0x02, b);
	}

	private static byte[] encodeOid(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two arcs share one byte: 1.3 gives 1*40+3 = 43 (0x2B).
		out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			long v = Long.parseLong(parts[i]);
			// Base 128, high group first, with bit 7 set on every byte but the last: 311 gives 82
			// 37. A start shift of 28 covers arcs below 2^35.
			int shift = 28;
			while (shift > 0 && (v >> shift) == 0) {
				shift -= 7;
			}
			for (; shift > 0; shift -= 7) {
				out.write((int) (((v >> shift) & 0x7F) | 0x80));
			}
			out.write((int) (v & 0x7F));
		}
		return out.toByteArray();
	}

	private static byte[] tlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = value.length;
		// Short form below 128. Longer lengths use 0x81 or 0x82 and then the length bytes: 200
		// gives 81 C8, and 300 gives 82 01 2C.
		if (len < 0x80) {
			out.write(len);
		} else if (len < 0x100) {
			out.write(0x81);
			out.write(len);
		} else {
			out.write(0x82);
			out.write(len >> 8);
			out.write(len);
		}
		out.write(value, 0, len);
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/* ---- BER decoding of a GetResponse ---- */

	/** Reads tag, length and value start at pos; returns {tag, valueStart, valueLength}. */
	private static int[] header(byte[] b, int pos) {
		int tag = b[pos] & 0xFF;
		int len = b[pos + 1] & 0xFF;
		int start = pos + 2;
		// Long form: the low 7 bits count the length bytes. For 82 01 2C, the length is 300 and
		// the value starts at pos+4.
		if (len >= 0x80) {
			int n = len & 0x7F;
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (b[start++] & 0xFF);
			}
		}
		return new int[]{tag, start, len};
	}

	private static long readInt(byte[] b, int[] h) {
		// The first byte keeps its sign, as in BER two's complement: FF reads as -1, and 00 FF
		// reads as 255.
		long v = b[h[1]];
		for (int i = 1; i < h[2]; i++) {
			v = (v << 8) | (b[h[1] + i] & 0xFF);
		}
		return v;
	}

	/** @return the value, or null when the answer is not the response to the request id */
	private static String decodeResponse(byte[] b, int length, int id) {
		int[] message = header(b, 0);
		// A message whose stated length runs past the received bytes is dropped.
		if (message[0] != 0x30 || message[1] + message[2] > length) {
			return null;
		}
		int[] version = header(b, message[1]);
		int[] community = header(b, version[1] + version[2]);
		int[] pdu = header(b, community[1] + community[2]);
		int[] reqId = header(b, pdu[1]);
		// 0xA2 is GetResponse. Any other PDU type or id means the answer belongs to another
		// request.
		if (pdu[0] != 0xA2 || readInt(b, reqId) != id) {
			return null;
		}
		int[] error = header(b, reqId[1] + reqId[2]);
		// A non-zero error status gives "" rather than null, so the caller stops retrying.
		if (readInt(b, error) != 0) {
			return "";
		}
		int[] index = header(b, error[1] + error[2]);
		int[] list = header(b, index[1] + index[2]);
		// Only the first varbind is read.
		int[] bind = header(b, list[1]);
		int[] name = header(b, bind[1]);
		int[] value = header(b, name[1] + name[2]);
		byte[] v = java.util.Arrays.copyOfRange(b, value[1], value[1] + value[2]);
		switch (value[0]) {
			case 0x04:
				return new AsnOctets(v).toString();
			case 0x02:
				return Long.toString(readInt(b, value));
			case 0x40:
				return (v[0] & 0xFF) + "." + (v[1] & 0xFF) + "." + (v[2] & 0xFF) + "." + (v[3] & 0xFF);
			case 0x41:
			case 0x42:
			case 0x43:
				// Counter, Gauge and TimeTicks are unsigned: FF FF FF FF gives 4294967295, not -1.
				return Long.toString(new java.math.BigInteger(1, v).longValue());
			case 0x06:
				return decodeOid(v);
			// Any other type, NULL included, gives "".
			default:
				return "";
		}
	}

	private static String decodeOid(byte[] v) {
		// The first byte holds the first two arcs: 43 gives 1.3.
		StringBuilder s = new StringBuilder().append((v[0] & 0xFF) / 40).append('.').append((v[0] & 0xFF) % 40);
		long n = 0;
		for (int i = 1; i < v.length; i++) {
			// 7-bit groups build up until a byte with bit 7 clear ends the arc: 82 37 gives 311.
			n = (n << 7) | (v[i] & 0x7F);
			if ((v[i] & 0x80) == 0) {
				s.append('.').append(n);
				n = 0;
			}
		}
		return s.toString();
	}
}
