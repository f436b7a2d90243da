package com.obvovan.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.obvovan.ptouch.sdk.connection.BLEConnectionSetting;

class BLEConnectionFacade {

    /**
     * デバイス検索を行い、見つかったデバイスのアドレスで{@link BLEConnectionSetting}を作成して返却する
     * デバイスが見つからず、保存されたデバイスアドレスがある場合は該当デバイスアドレスで{@link BLEConnectionSetting}を作成して返却する
     *
     * @param context {@link android.content.Context}
     * @param adapter {@link BluetoothAdapter}
     * @param targetLocalName 検索対象のLocal Name{@code null}の場合はLocal Nameで絞り込まない
     * @param savedTargetAddress 保存されているデバイスアドレス{@code null}または空の場合は保存されていないと判断する
     * @param timeout 最大スキャン時間 msec
     * @return {@link BLEConnectionSetting}
     *         デバイスが見つからず、保存されたデバイスアドレスも無い場合は{@code null}を返す
     */
    public static BLEConnectionSetting createBLEConnectionSetting(Context context, BluetoothAdapter adapter, String targetLocalName, String savedTargetAddress, long timeout) {
        BLEDeviceSearcher searcher = new BLEDeviceSearcher(adapter);
        BLEDeviceSearcherResult result = searcher.scanSync(targetLocalName, timeout);
        String targetDeviceAddress;
        if (result == null) {
            // デバイスが見つからない場合は保存されているアドレスが存在する場合のみ設定する
            if (savedTargetAddress != null && 0 < savedTargetAddress.length()) {
                targetDeviceAddress = savedTargetAddress;
            } else {
                return null;
            }
        } else {
            targetDeviceAddress = result.device.getAddress();
        }
        return new BLEConnectionSetting(context, adapter, targetDeviceAddress);
    }

}
