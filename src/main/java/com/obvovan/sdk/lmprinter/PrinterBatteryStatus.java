/*
 * Holds battery details from a printer status: whether a battery is fitted, whether it is
 * charging, and the charge level as current over max. PrinterStatus fills the fields from JSON.
 */
package com.obvovan.sdk.lmprinter;

public class PrinterBatteryStatus {
    public enum Ternary {
        Yes,
        No,
        Unknown,
    }

    /**
     * Fraction is an inner, non-static class, so creating one needs an existing
     * PrinterBatteryStatus instance.
     */
    public class Fraction {
        int max;
        int current;

        public int getMax() {
            return max;
        }
        public int getCurrent() {
            return current;
        }
    }

    public Ternary getBatteryMounted() {
        return batteryMounted;
    }

    public Ternary getCharging() {
        return charging;
    }

    public Fraction getChargeLevel() {
        return chargeLevel;
    }

    Ternary batteryMounted;
    Ternary charging;
    Fraction chargeLevel;
}
