package com.obvovan.sdk.lmprinter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;

import com.obvovan.ptouch.sdk.connection.UsbConnection;
import com.obvovan.ptouch.sdk.connection.UsbConnectionSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The PrinterSearcher class is a static class for searching printers
 */
public class PrinterSearcher {

    /*
    * USB Intent
    *   static boolean _isUSBPermissionIntentOpened
    *      : Flag for synchronized opening of USB intents
    *
    *   final static String GET_USB_PERMISSION
    *      : Intent key for USB receiver
    * */
    static boolean _isUSBPermissionIntentOpened = false;
    /**
     * The pending intent, the receiver filter and the documented caller setup all share this
     * action string. If they differ, the permission reply is never seen here.
     */
    public final static String GET_USB_PERMISSION = "com.obvovan.sdk.lmprinter.GET_USB_PERMISSION";
    /**
     * Clears the pending-request flag when the permission reply arrives, whether the user granted
     * or denied it. A later search can then ask again if permission is still missing.
     */
    private static final BroadcastReceiver _UsbReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (GET_USB_PERMISSION.equals(action)) {
                synchronized (context) {
                    _isUSBPermissionIntentOpened = false;
                }
                // Registered for this one reply; the next request registers it again.
                context.unregisterReceiver(this);
            }
        }
    };

    /**
     * It starts a USB search for printers.
     *
     * Searching for a USB channel requires permission for USB devices.
     * Therefore, please request for USB permissions in advance if you need to search devices for the first time.
     * Once you have a permission, you do not need to request again.
     *
     * The permission request and UsbManager acquisition method are shown in the sample code below.
     *
     * You need to register a BroadcastReceiver with an intent filter that specifies the same action name as PrinterSearcher.GET_USB_PERMISSION before calling this method.
     * If requestPermission is called again in startUSBSearch, subsequent requests will be ignored.
     *
     * <pre>{@code
     * PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(PrinterSearcher.GET_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
     * this.context.registerReceiver(_UsbReceiver, new IntentFilter(PrinterSearcher.GET_USB_PERMISSION));
     * UsbManager _usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
     * _usbManager.requestPermission(usbDevice, permissionIntent);
     *
     * }</pre>
     *
     * @param   ctx     The context object of the applications currently running
     * @return  The search result which includes {@link Channel}. If an error occurs in the search process, the error object is included.
     */
    public static PrinterSearchResult startUSBSearch(Context ctx){
        // 1. Connect to the USB device, check the permission, and if there is no permission, a permission request will be issued...
        UsbManager usbManager = (UsbManager)ctx.getSystemService(Context.USB_SERVICE);

        UsbConnectionSetting.setUsbManager(usbManager);
        UsbDevice usbDevice = UsbConnection.getUsbDevice(usbManager);
        // No attached printer is not an error: the result is NoError with an empty list.
        if (usbDevice == null) {
            return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NoError),new ArrayList<Channel>());
        }
        // Without permission the call never waits for the user. It returns NotPermitted at once,
        // and the caller must search again after the user answers.
        if(!usbManager.hasPermission(usbDevice)) {
            synchronized (ctx) {
                // Keeps only one permission request open at a time. Repeated searches while the
                // dialog is up return NotPermitted without asking again, until the receiver above
                // resets the flag.
                if (!_isUSBPermissionIntentOpened) {
                    _isUSBPermissionIntentOpened = true;
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(PrinterSearcher.GET_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
                    // The receiver is registered before the request so the reply broadcast cannot
                    // arrive unheard. The reply comes from this app's own pending intent, so from
                    // Android 13 the receiver is registered as not exported, as Android 14 requires.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ctx.registerReceiver(_UsbReceiver, new IntentFilter(PrinterSearcher.GET_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        ctx.registerReceiver(_UsbReceiver, new IntentFilter(PrinterSearcher.GET_USB_PERMISSION));
                    }
                    usbManager.requestPermission(usbDevice, permissionIntent);
                }
            }
            return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NotPermitted),new ArrayList<Channel>());
        }

        // Only one USB device is ever reported, named by its product name.
        HashMap<Channel.ExtraInfoKey, String> modelInfo = new HashMap<Channel.ExtraInfoKey, String>();
        modelInfo.put(Channel.ExtraInfoKey.ModelName, usbDevice.getProductName());
        // 2.Search USB printer
        Channel channel = Channel.newUsbChannel(usbManager, modelInfo);
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(channel);

        return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NoError), channels);
    }

    /**
     * This method searches with Bluetooth and gets a list of paired devices by Bluetooth.
     *
     * @param   ctx     The context object of the applications currently running
     * @return  The search result which includes {@link Channel}. If an error occurs in the search process, the error object is included.
     */
    public static PrinterSearchResult startBluetoothSearch(Context ctx){
        // Bluetooth permission check
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31, both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted at runtime;
            // missing either gives NotPermitted.
            if(ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NotPermitted),new ArrayList<Channel>());
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 30 the legacy BLUETOOTH and BLUETOOTH_ADMIN permissions are checked;
            // below 23 no check is made.
            if(ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NotPermitted),new ArrayList<Channel>());
            }
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.InterfaceUnsupported),new ArrayList<Channel>());
        }
        // Bluetooth being turned off is reported separately from missing hardware.
        if (!bluetoothAdapter.isEnabled()) {
            return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.InterfaceInactive),new ArrayList<Channel>());
        }

        List<BluetoothDevice> pairedDeviceList = getPairedBluetoothDevice(bluetoothAdapter);
        ArrayList<Channel> channels = new ArrayList<>();
        // Each paired device becomes a channel named by its Bluetooth name and addressed by its
        // MAC address. No printer filtering is done here.
        if (pairedDeviceList.size() > 0 ){
            Iterator<BluetoothDevice> deviceIterator = pairedDeviceList.iterator();
            while (deviceIterator.hasNext()) {
                BluetoothDevice device = deviceIterator.next();
                HashMap<Channel.ExtraInfoKey, String> modelInfo = new HashMap<Channel.ExtraInfoKey, String>();
                modelInfo.put(Channel.ExtraInfoKey.ModelName, device.getName());
                channels.add(Channel.newBluetoothChannel(device.getAddress(), bluetoothAdapter, modelInfo));
            }
        }

        return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NoError), channels);
    }

    /**
     * Non-null only while a BLE search runs; it serves as the busy flag for startBLESearch and
     * cancelBLESearch.
     */
    private static volatile PrinterSearcherModuleBLE _bleModule = null;

    /**
     * This method searches for devices using Bluetooth Low Energy (BLE).
     * The call to this method waits until the search is completed.
     * If you want to cancel devices search, use cancelBLESearch().
     *
     * @param   ctx               The context object of the applications currently running
     * @param   bleSearchOption   Search options for Bluetooth Low Energy
     * @param   callback          The listener(callback) for getting found {@link Channel}.
     *                            This listener is invoked for each channel found by the search.
     * @return  The search result which includes {@link Channel}. If an error occurs in the search process, the error object is included.
     *
     */
    public static PrinterSearchResult startBLESearch(Context ctx, BLESearchOption bleSearchOption, java.util.function.Consumer<Channel> callback){
        // permission check
        synchronized (PrinterSearcher.class){
            // The class lock makes the busy check and the module assignment atomic, so two
            // concurrent calls cannot both start a scan.
            if (_bleModule != null){
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.AlreadySearching),new ArrayList<Channel>());
            }
            ArrayList<String> need_permissions = needBLEPermissions();
            for ( String permission : need_permissions) {
                if ( ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.NotPermitted),new ArrayList<Channel>());
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.InterfaceUnsupported),new ArrayList<Channel>());
            }
            if (!bluetoothAdapter.isEnabled()) {
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.InterfaceInactive),new ArrayList<Channel>());
            }
            // The wait runs outside the lock, so cancelBLESearch and other searches are not
            // blocked for the scan duration.
            _bleModule = new PrinterSearcherModuleBLE(ctx, bluetoothAdapter, bleSearchOption.getSearchDurationSecond(), callback);
        }

        ArrayList<Channel> foundChannels = new ArrayList<>();
        // Blocks for up to the configured duration. Channels also reach the callback as they are
        // found.
        PrinterSearchError.ErrorCode error = _bleModule.startSearch(foundChannels);
        // Cleared after every search, canceled or not, so the next call can start.
        _bleModule = null;
        return new PrinterSearchResult(new PrinterSearchError(error),foundChannels);
    }

    /**
     * Does nothing when no BLE search is running. Otherwise it ends the wait early, and the search
     * returns Canceled.
     */
    public static void cancelBLESearch(){
        // Read once, as the search may clear the field at any time.
        PrinterSearcherModuleBLE bleModule = _bleModule;
        if (bleModule != null){
            bleModule.cancelSearch();
        }
    }

    private static volatile PrinterSearcherModuleNetwork _networkModule = null;

    /**
     * Blocks until the duration elapses or cancelNetworkSearch is called. Returns AlreadySearching
     * if a network search is already in progress.
     */
    public static PrinterSearchResult startNetworkSearch(Context ctx, NetworkSearchOption option, java.util.function.Consumer<Channel> callback){
        synchronized (PrinterSearcher.class) {
            if (_networkModule != null) {
                return new PrinterSearchResult(new PrinterSearchError(PrinterSearchError.ErrorCode.AlreadySearching),new ArrayList<Channel>());
            }
            _networkModule = new PrinterSearcherModuleNetwork(option, callback);
        }
        ArrayList<Channel> foundChannels = new ArrayList<>();
        PrinterSearchError.ErrorCode error = _networkModule.startSearch(foundChannels);
        _networkModule = null;
        return new PrinterSearchResult(new PrinterSearchError(error), foundChannels);
    }

    public static void cancelNetworkSearch(){
        // Read once, as the search may clear the field at any time.
        PrinterSearcherModuleNetwork networkModule = _networkModule;
        if (networkModule != null){
            networkModule.cancelSearch();
        }
    }

    /**
     * Runtime permissions for BLE scanning: SCAN and CONNECT from API 31, fine and coarse location
     * on API 23 to 30. Below 23 the list is empty, so the check loop passes.
     */
    private static ArrayList<String> needBLEPermissions() {
        ArrayList<String> result = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            result.add(Manifest.permission.BLUETOOTH_SCAN);
            result.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result.add(Manifest.permission.ACCESS_FINE_LOCATION);
            result.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return result;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private static List<BluetoothDevice> getPairedBluetoothDevice(BluetoothAdapter bluetoothAdapter) {
        List<BluetoothDevice> filteredList = null;

        Set<BluetoothDevice> pairedDeviceList = bluetoothAdapter.getBondedDevices();
        if (pairedDeviceList == null || pairedDeviceList.size() == 0) {
            return new ArrayList<>();
        }

        filteredList = new ArrayList<>();
        for (BluetoothDevice device : pairedDeviceList) {
            // Drops LE-only devices so only classic and dual-mode devices become Bluetooth
            // channels; LE printers come from startBLESearch.
            if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                filteredList.add(device);
            }
        }

        return filteredList;
    }
}
