/*
 * Groups mutable public timeout and wait settings, each field starting with a default value.
 */
package com.obvovan.ptouch.sdk;

public class TimeoutSetting {
    public int processTimeoutSec = -1;
    public int sendTimeoutSec = 90;
    public int receiveTimeoutSec = 180;
    public int closeWaitMSec = 500;
    public int connectionWaitMSec = 500;
    public int closeWaitDisusingStatusCheckSec = 3;
}
