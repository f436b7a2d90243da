package com.obvovan.ptouch.sdk;

import android.util.Log;

/**
 * BatteryInfo class is that can get A battery information.
 */
public class BatteryInfo {

    /**
     * <p>battery charge level </p>
     * <p>
     * <b>This value is -1, means undefined</b>
     * </p>
     */
    public final int batteryChargeLevel;

    /**
     * <p>battery health level</p>
     * <p>
     * <b>This value is -1, means undefined</b>
     * </p>
     */
    public final int batteryHealthLevel;

    /**
     * <p>battery health status</p>
     * <p>
     * <b>This value is HealthStatus.NotInstalled, means undefined</b><br>
     * <ul>
     * <li>0x00 : Excellent</li>
     * <li>0x01 : Good</li>
     * <li>0x02 : ReplaceSoon</li>
     * <li>0x03 : ReplaceBattery</li>
     * <li>0x07 : NotInstalled</li>
     * <li>others : NotInstalled</li>
     * </ul>
     * </p>
     */
    public final HealthStatus batteryHealthStatus;

    /**
     * <p>battery health status</p>
     */
    public enum HealthStatus {
        /**
         * battery is excellent.
         */
        Excellent(0),

        /**
         * battery is good.
         */
        Good(1),

        /**
         * replace battery soon
         */
        ReplaceSoon(2),

        /**
         * it is necessary to change battery.
         */
        ReplaceBattery(3),

        /**
         * battery is not installed.
         */
        NotInstalled(7);

        int mId;

        HealthStatus(int id) {
            mId = id;
        }

        int getId() {
            return mId;
        }

        /**
         * Maps a printer-reported id to a status; an unknown id is logged and treated as
         * NotInstalled, so this never returns null.
         */
        public static HealthStatus valueFromID(int i) {
            for (HealthStatus ps : HealthStatus.values()) {
                if (ps.getId() == i) {
                    return ps;
                }
            }
            Log.d("Brother Print SDK", "no such enum object for the id: " + i);
            return HealthStatus.NotInstalled;
        }

        @Override
        public String toString() {
            switch (this) {
                case Excellent:
                    return "Excellent";
                case Good:
                    return "Good";

                case ReplaceSoon:
                    return "ReplaceSoon";
                case ReplaceBattery:
                    return "ReplaceBattery";
                case NotInstalled:
                    return "NotInstalled";
                default:
                    return "?";
            }
        }
    }

    /**
     * All fields hold their "undefined" values: -1 for the levels and NotInstalled for the status.
     */
    public BatteryInfo() {
        this.batteryChargeLevel = -1;
        this.batteryHealthLevel = -1;
        this.batteryHealthStatus = BatteryInfo.HealthStatus.NotInstalled;
    }

    public BatteryInfo(int chargeLevel, int healthLevel, HealthStatus healthStatus) {
        this.batteryChargeLevel = chargeLevel;
        this.batteryHealthLevel = healthLevel;
        this.batteryHealthStatus = healthStatus;
    }

    @Override
    public String toString() {
        return "BatteryInfo{" +
                "batteryChargeLevel=" + batteryChargeLevel +
                ", batteryHealthLevel=" + batteryHealthLevel +
                ", batteryHealthStatus=" + batteryHealthStatus.toString() +
                '}';
    }
}
