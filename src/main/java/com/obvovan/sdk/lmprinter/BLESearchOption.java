/*
 * Holds a BLE search duration in seconds, fixed at construction and read back unchanged.
 */
package com.obvovan.sdk.lmprinter;

public class BLESearchOption {
    private double _searchDurationSecond;

    public BLESearchOption(double searchDurationSecond) {
        this._searchDurationSecond = searchDurationSecond;
    }

    public double getSearchDurationSecond() {
        return _searchDurationSecond;
    }
}
