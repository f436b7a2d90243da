package com.obvovan.ptouch.sdk;

public class BatteryInfo {

    /**
     * Percentage of charge on the battery.
     * -1 means no battery installed or not identified
     * If there is a value, it is a positive number from 0 to 100
     */
    public final int batteryChargeLevel;// 0 から 100 での記載　or -1

    /**
     * Percentage of battery's health is remaining
     * -1 means no battery installed or not identified
     * If there is a value, it is a positive number from 0 to 100
     */
    public final int batteryHealthLevel;// 0 から 100 での記載　or -1

    public final HealthStatus batteryHealthStatus;

    /**
     * Battery Health Status
     */
    public enum HealthStatus {
        Excellent,

        Good,

        ReplaceSoon,

        ReplaceBattery,

        /**
         * The battery was not installed.
         */
        NotInstalled
    }

    public BatteryInfo() {
        final int BATTERY_LEVEL_NOTINSTALLED = -1;
        final int BATTERY_HEALTH_NOTINSTALLED = -1;
        this.batteryChargeLevel = BATTERY_LEVEL_NOTINSTALLED;
        this.batteryHealthLevel = BATTERY_HEALTH_NOTINSTALLED;
        this.batteryHealthStatus = HealthStatus.NotInstalled;
    }

    public BatteryInfo(int chargeLevel, int healthLevel, HealthStatus healthStatus) {
        this.batteryChargeLevel = chargeLevel;
        this.batteryHealthLevel = healthLevel;
        this.batteryHealthStatus = healthStatus;
    }

}
