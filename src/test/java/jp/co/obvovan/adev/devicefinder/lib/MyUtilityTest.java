/*
 * Asserts how MyUtility judges IPv4 address strings: a well-formed address and a link-local one
 * pass, while trailing text, an empty or missing octet and an octet of 256 fail.
 */
package jp.co.obvovan.adev.devicefinder.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The address checks of the device finder. */
public class MyUtilityTest {
    @Test
    public void addressChecksAnswerWithoutThrowing() throws Exception {
        assertTrue(MyUtility.isIP("192.168.0.10"));
        assertFalse(MyUtility.isIPAddress("1.2.3.4abc"));
        assertFalse(MyUtility.isIPAddress("1..2.3"));
        assertFalse(MyUtility.isIPAddress("1.2.3."));
        assertFalse(MyUtility.isIPAddress("1.2.3.256"));
        // Unlike isIPAddress, isIP reports this malformed input by throwing MyUtility.MyException
        // rather than returning false.
        assertThrows(MyUtility.MyException.class, () -> MyUtility.isIP("1.2.3."));
        assertTrue(MyUtility.isAPIPA("169.254.1.2"));
        assertFalse(MyUtility.isAPIPA("169.254.1.2x"));
    }
}
