/*
 * Carries network search settings: a duration in seconds and a tethering flag, both set only by
 * the constructor, while the search type always starts as IPv4.
 */
package com.obvovan.sdk.lmprinter;

public class NetworkSearchOption {
    private NetworkSearchType _searchType = NetworkSearchType.IPv4;
    private boolean _isTethering;
    private double _searchDurationSecond;


    public NetworkSearchOption(double searchDurationSecond, boolean isTethering) {
        this._isTethering = isTethering;
        this._searchDurationSecond = searchDurationSecond;
    }

    public double getSearchDurationSecond() {
        return _searchDurationSecond;
    }

    public boolean isTethering() {
        return _isTethering;
    }
}
