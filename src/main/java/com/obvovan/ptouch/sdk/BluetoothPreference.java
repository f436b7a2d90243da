/*
 * Holds Bluetooth settings read from a printer or to be written to it. Each enum pairs a setting
 * value with the byte code used in printer commands, and NOCHANGE (0xFF) means leave the setting
 * as it is. The fields default to NOCHANGE, or AUTH_NO_ENC_NO for authMode, so an untouched
 * instance asks for no SSP or power-mode change.
 */
package com.obvovan.ptouch.sdk;

public class BluetoothPreference {

    /**
     * This option sets whether to enable the Bluetooth system pairing function.
     */
    public SSP enableSsp = SSP.NOCHANGE;


    /**
     * This option sets the power saving method used when wireless connection is in an idle state.
     */
    public PowerSaveMode powerMode = PowerSaveMode.NOCHANGE;

    /**
     * This option sets the authentication mode and encryption when making pairing for packet data communication.
     */
    protected AuthMode authMode = AuthMode.AUTH_NO_ENC_NO;


    protected enum AuthMode{
        AUTH_NO_ENC_NO(0x00),
        AUTH_OFF_ENC_OFF(0x30),
        AUTH_ON_ENC_OFF(0x32),
        AUTH_ON_ENC_ON(0x33),
        NOCHANGE(0xFF);

        private final int command;
        AuthMode(int command){
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
        /**
         * Linear search over the constants; a code that matches none of them yields NOCHANGE.
         */
        public static AuthMode getAuthMode(int command) {
            for (AuthMode al : AuthMode.values()) {
                if(al.getCommand() == command){
                    return al;
                }
            }
            return NOCHANGE;
        }
    }

    /**
     * Codes 0 to 2 are the plain modes and 3 to 5 are their PRE_ variants, each exactly 3 above
     * its plain mode (ECO_MODE 2, PRE_ECO_MODE 5); Bluetooth_21 relies on this offset.
     */
    public enum PowerSaveMode{
        CONNECTION_MODE(0x00),
        STANDARD_MODE(0x01),
        ECO_MODE(0x02),
        PRE_CONNECTION_MODE(0x03),
        PRE_STANDARD_MODE(0x04),
        PRE_ECO_MODE(0x05),
        NOCHANGE(0xFF);

        private final int command;
        PowerSaveMode(int command){
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
        public static PowerSaveMode getPowerSaveMode(int command) {
            for (PowerSaveMode al : PowerSaveMode.values()) {
                if(al.getCommand() == command){
                    return al;
                }
            }
            return PowerSaveMode.NOCHANGE;
        }
    }




    public enum SSP{
        ENABLE(0x30),
        DISABLE(0x31),
        NOCHANGE(0xFF);

        private final int command;
        SSP(int command){
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
        /**
         * Callers pass a reply byte sign-extended to int, so 0xFF arrives as -1 and matches
         * nothing, but the lookup still falls through to NOCHANGE.
         */
        public static SSP getSsp(int command) {
            for (SSP al : SSP.values()) {
                if(al.getCommand() == command){
                    return al;
                }
            }
            return SSP.NOCHANGE;
        }
    }


}
