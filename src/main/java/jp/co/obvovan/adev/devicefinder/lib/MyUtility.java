package jp.co.obvovan.adev.devicefinder.lib;

import java.net.InetAddress;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used as utility class.
 * 
 */
public class MyUtility {

	static int debug = 0;
	
	/**
	 * Print debug message.
	 * 
	 * @param s
	 */
	public static void printDebug(String s) {
		if (debug > 0) {
			System.out.println(s);
		}
	}
	
	/**
	 * Check whether it's legal node or not.
	 * 
	 * @param node
	 * @throws MyException
	 */
	public static void isNodeOK(String node) throws MyException {
		boolean ret = true;
		
		byte[] bytes = node.getBytes();
		int size = bytes.length;
		
		// Length is counted in default-encoding bytes, not characters. A node of 32 or more bytes,
		// or one with any dot, is rejected.
		if (0 <= size && size < 32) {
			for (int i=0; i<bytes.length; i++) {
				if (bytes[i] == '.') {
					ret = false;
				}
			}
		} else {
			ret = false;
		}
		
		if (!ret) {
			throw new MyException("Illegal address!");
		}
	}
	
	/**
	 * Check whether it's configured IPAddress or not.
	 * 
	 * @param address
	 * @return
	 */
	public static boolean isConfiguredIP(String address) {
		if (isIPAddress(address)) {
			if (isDefaultIP(address)) {
				return false;
			} else {
				if (isAPIPA(address)) {
					return false;
				} else {
					return true;
				}
			} 
		} else {
			return false;
		}
	}
	
	public static boolean canControl(String address) {
		boolean ret = false;
		if (isDefaultIP(address)) {
			ret = true;
		} else if (isAPIPA(address)) {
			String myAddress = null;
			try {
				myAddress =  InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
			// A link-local device counts as controllable only when this host's own address is not
			// link-local. If the local address can't be read, the result is false.
			if (MyUtility.isAPIPA(myAddress)) {
				ret = false;
			} else {
				ret = true;
			}
		} else {
			ret = true;
		}
		return ret;	
	}
	
	public static int ipCompare(String ip1, String ip2) {
		int ret = 0;
		
		if (isIPAddress(ip1) && isIPAddress(ip2)) {
			String[] ipStr1 = addressSplitter(ip1);	
			String[] ipStr2 = addressSplitter(ip2);	
			
			for (int i=0; i < 4; i++) {
				if (Integer.parseInt(ipStr1[i]) > Integer.parseInt(ipStr2[i])) {
						ret = 1;
						break;
				} else if (Integer.parseInt(ipStr1[i]) < Integer.parseInt(ipStr2[i])) {
						ret = -1;
						break;
				} else if (Integer.parseInt(ipStr1[i]) == Integer.parseInt(ipStr2[i])) {
						ret = 0;
				}
			}
		} else {
			if (isIPAddress(ip1)) {
				ret = 1;
			} else if (isIPAddress(ip2)) {
				ret = -1;
			} else {
				int x = ip1.compareTo(ip2);
				if (x < 0) {
					ret = -1;
				} else if (x > 0) {
					ret = 1;
				} else {
					ret = 0;
				}
			}
		}
		return ret;
	}
	
	public static boolean isDefaultIP(String address) {
		if (address.equals("192.0.0.192")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAPIPA(String address) {
		boolean ret = false;
		if (!isIPAddress(address)) {
			ret = false;
		} else {
			String[] addressArray = MyUtility.addressSplitter(address);
			int[] intArray = new int[4];

			for (int i = 0; i < 4; i++) {
				intArray[i] = 0;
				// Parts are decimal, so "010" gives 10.
				intArray[i] = Integer.parseInt(addressArray[i]);
			}
	
			if (intArray[0] == 169 && intArray[1] == 254 && 0 <= intArray[2]
							&& intArray[2] <= 255 && 0 <= intArray[3]
					&& intArray[3] <= 255) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * split address by "." and push into a String array.
	 * @param address
	 * @return
	 */
	public static String[] addressSplitter(String address) {
		String[] ret = new String[4];
		byte[] bytes = address.getBytes();
		int pos = 0;

		for (int i = 0; i < 4; i++) {
			int len = 0;
			// Each part runs up to the next dot or the end of the input, so the fourth part takes
			// the remainder, which is empty after a trailing dot. Callers check isDotIP first so
			// that three dots exist.
			while (pos + len < bytes.length && bytes[pos + len] != '.') {
				len++;
			}

			byte[] part = new byte[len];
			for (int j = 0; j < len; j++) {
				part[j] = bytes[pos++];
			}
			ret[i] = new String(part);
			pos++;
		}
		return ret;
	}

	/**
	 * Check whether the address is "123.123.123.123" format or not.
	 * @param address
	 * @return
	 */
	public static boolean isIPAddress(String address) {
		boolean ret = true;

		if (isDotIP(address)) {
			String[] addressArray = addressSplitter(address);

			for (int i = 0; i < 4; i++) {
				// A part that is empty or not a decimal number makes the address invalid.
				int temp;
				try {
					temp = Integer.parseInt(addressArray[i]);
				} catch (NumberFormatException e) {
					return false;
				}
				if (0 > temp || temp > 255) {
						ret = false;
					}
				}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Check whether the address is "123.123.123.123" format or not,
	 * If it's not, throw Exception.
	 * @param address
	 * @return
	 * @throws MyException
	 */
	public static boolean isIP(String address) throws MyException {
		boolean ret = true;
		ret = MyUtility.isIPAddress(address);
		if (!ret) {
			throw new MyException("Illegal address!");
		}

		return ret;
	}

	/**
	 * Check whether the address is "123.123.123.123" format or not.
	 * @param address 
	 * @return
	 */
	static boolean isDotIP(String address) {
		byte[] bytes = address.getBytes();
		int piliod = 0;
		boolean ret = false;

		// Only a leading run of digits and dots is scanned. The scan stops at the first other
		// byte, and only dots seen before it count.
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '.') {
				piliod++;
			} else if ('/' < bytes[i] && bytes[i] < ':') {
				// digit: keep scanning
			} else {
				break;
			}
		}
		if (piliod == 3) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	
	static ResourceBundle myResources = null;
	public static String getString(String key) {
        String value = null;
        try {
            value = MyUtility.getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
            System.out.println(
            		"java.util.MissingResourceException: "
                    + "Couldn't find value for: " + key);
        }
        // Never returns null. A missing key yields a readable placeholder that still contains the
        // key.
        if (value == null) {
            value = "Could not find resource: " + key + "  ";
        }
        return value;
    }
    public static ResourceBundle getResourceBundle() {
    	// The bundle is loaded once and cached for all later calls.
    	if (null == myResources) {
            myResources = ResourceBundle.getBundle("MyResources");
    	}
    	return myResources;
    }

    public static char getMnemonic(String key) {
    	// Uses the first character of the resource text. An empty value throws.
    	return (MyUtility.getString(key)).charAt(0);
    }
	

    
	public static byte[] getEncodedBytes(String text) {
		Locale currentLocale = MyUtility.getResourceBundle().getLocale();
		Locale jpLocale = new Locale("ja");
		byte[] bt;
		// Shift_JIS is used only when the bundle locale equals plain "ja". Any other locale, or a
		// failure to encode, falls back to the default charset.
		if (currentLocale.equals(jpLocale)) {
			try {
				bt = text.getBytes("SJIS");
			} catch (Exception e) {
				bt = text.getBytes();
			}
		} else {
			bt = text.getBytes();
		}
		return bt;
	}
	public static String getDencodedString(AsnOctets octets) {
		String st;
		Locale currentLocale = MyUtility.getResourceBundle().getLocale();
		Locale jpLocale = new Locale("ja");
		// Decodes with the same locale rule as getEncodedBytes, so text read back matches text
		// written.
		if (currentLocale.equals(jpLocale)) {
			try {
				byte[] bt = octets.getBytes();
				st = new String(bt, "SJIS");
			} catch (Exception e) {
				st = octets.getValue();
			}
		} else {
			st = octets.getValue();
		}
		return st;
	}
	
	
	static class MyException extends Exception {
		private static final long serialVersionUID = -4486445270221916834L;

		public MyException(String s) {
			super(s);
		}
	}
}
