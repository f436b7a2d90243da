/*
 * Holds mutable timeout and delay values in the units named by each field's comment. BLEConnection
 * reads connectionTimeOutMilliSec and raises it to at least 5000 ms.
 */
package com.obvovan.ptouch.sdk;

public class TimeoutSetting {
    /** 印刷のタイムアウト値[秒] */
    public int processTimeoutSec = -1;
    /** 送信のタイムアウト値[秒] */
    public int sendTimeoutSec = 90;
    /** 受信のタイムアウト値[秒] */
    public int receiveTimeoutSec = 180;
    /** Wifi接続時、接続直前の待機時間[ミリ秒] */
    public int closeWaitMSec = 500;
    /** Wifi接続時、接続タイムアウト値[ミリ秒] */
    public int connectionTimeOutMilliSec = 5000;
    /** Wifi接続時、プリンター開閉間の待機時間[ミリ秒] */
    public int connectionWaitMSec = 500;
    /** ステータス取得無効時、Wi-Fi接続時のクローズの遅延時間[秒] */
    public int closeWaitDisusingStatusCheckSec = 3;
}
