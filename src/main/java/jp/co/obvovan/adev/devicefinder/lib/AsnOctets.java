package jp.co.obvovan.adev.devicefinder.lib;

import java.nio.charset.Charset;

/**
 * An ASN.1 OCTET STRING value of an SNMP answer.
 */
public class AsnOctets {
	private final byte[] bytes;

	public AsnOctets(byte[] bytes) {
		// Copied here and in getBytes, so no caller can change the stored octets after
		// construction.
		this.bytes = bytes.clone();
	}

	public byte[] getBytes() {
		return bytes.clone();
	}

	/**
	 * @return the octets read as text in the default charset
	 */
	public String getValue() {
		return new String(bytes, Charset.defaultCharset());
	}

	/**
	 * Printable octets read as text; any other value as "0x" and its bytes in hex pairs
	 * separated by colons, for example "0x00:80:77".
	 */
	@Override
	public String toString() {
		boolean printable = true;
		for (byte b : bytes) {
			// CR, LF and tab count as printable. Any other byte below 0x20 or above 0x7E,
			// including every negative byte, forces the hex form.
			if ((b < 0x20 || b > 0x7E) && b != '\r' && b != '\n' && b != '\t') {
				printable = false;
				break;
			}
		}
		if (printable) {
			return getValue();
		}
		StringBuilder hex = new StringBuilder("0x");
		for (int i = 0; i < bytes.length; i++) {
			hex.append(i == 0 ? "" : ":").append(String.format("%02X", bytes[i] & 0xFF));
		}
		return hex.toString();
	}
}
