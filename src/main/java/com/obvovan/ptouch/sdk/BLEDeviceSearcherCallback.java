/*
 * Receives each device the searcher matches; onFound is called from inside its scan callback.
 */
package com.obvovan.ptouch.sdk;

abstract class BLEDeviceSearcherCallback {

    abstract void onFound(BLEDeviceSearcherResult result);

}
