/*
 * Pairs a search's PrinterSearchError with the channels found. Both are set once by package code,
 * and the getters return the stored references without copying.
 */
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;

public class PrinterSearchResult {

    private PrinterSearchError error;
    private ArrayList<Channel> channels;

    PrinterSearchResult(PrinterSearchError error, ArrayList<Channel> channels) {
        this.error = error;
        this.channels = channels;
    }

    public PrinterSearchError getError() {
        return error;
    }
    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
