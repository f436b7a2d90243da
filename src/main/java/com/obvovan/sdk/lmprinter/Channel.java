package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

/**
 * A channel represents a medium between the Android device and the printer. It can be a USB, Wifi, Bluetooth or Bluetooth Low Energy channel.
 */
public final class Channel {
    public enum ChannelType {
        USB,
        Wifi,
        Bluetooth,
        /**
         * BluetoothLowEnergy refers to the Bluetooth Low Energy communication specification provided by the Bluetooth Special Interest Group (Bluetooth SIG).
         */
        BluetoothLowEnergy
    }

    /**
     * The keys of the information a printer search found beside the channel information.
     */
    public enum ExtraInfoKey {
        ModelName,
        SerialNubmer,
        MACAddress,
        NodeName,
        Location
    }
    /**
     * Holds the IP address, MAC address or local name, depending on channelType; it is an empty
     * string for USB.
     */
    private final ChannelType channelType;
    private final String channelInfo;

    /**
     * Only the fields set by the matching factory are non-null: usbManager for USB,
     * bluetoothAdapter for Bluetooth and BLE, and context only for BLE. Wifi sets none of them.
     */
    private UsbManager usbManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private Context context = null;
    private HashMap<ExtraInfoKey, String> extraInfo = new HashMap<ExtraInfoKey, String>();

    /**
     * Private so channels are built only through the factories below, each of which pairs a type
     * with the fields it needs.
     */
    private Channel(ChannelType channelType, String channelInfo) {
        this.channelType = channelType;
        this.channelInfo = channelInfo;
    }

    /**
     * Returns a USB channel with the specified UsbManager.
     *
     * @param usbManager The Android UsbManager instance
     * @return The created channel
     */
    public static Channel newUsbChannel(UsbManager usbManager) {
        // USB needs no address, so the info is an empty string rather than null.
        Channel channel = new Channel(ChannelType.USB, "");
        channel.usbManager = usbManager;
        return channel;
    }

    /**
     * Returns a Wifi channel with the specified IP address.
     *
     * @param ipAddress The IP address of the Brother printer
     * @return The created channel
     */
    public static Channel newWifiChannel(String ipAddress) {
        return new Channel(ChannelType.Wifi, ipAddress);
    }

    /**
     * Returns a Bluetooth channel with the specified MAC address and the Android Bluetooth adapter.
     *
     * @param macAddress       The MAC address of the Brother printer
     * @param bluetoothAdapter The Android BluetoothAdapter instance
     * @return The created channel
     */
    public static Channel newBluetoothChannel(String macAddress, BluetoothAdapter bluetoothAdapter) {
        Channel channel = new Channel(ChannelType.Bluetooth, macAddress);
        channel.bluetoothAdapter = bluetoothAdapter;
        return channel;
    }

    /**
     * Returns a Bluetooth Low Energy channel with the specified local name and the Android Bluetooth adapter.
     * BluetoothLowEnergy refers to the Bluetooth Low Energy communication specification provided by the Bluetooth Special Interest Group (Bluetooth SIG).
     *
     * @param localName        The localName of the Brother printer. It is usually in the format: Brother PJ-722__XXXXXX, in which the content before the character "__" is the modelName and the content after the character "__" is the serial number
     * @param context          The application context
     * @param bluetoothAdapter The Android BluetoothAdapter instance
     * @return The created channel
     */
    public static Channel newBluetoothLowEnergyChannel(String localName, Context context, BluetoothAdapter bluetoothAdapter) {
        Channel channel = new Channel(ChannelType.BluetoothLowEnergy, localName);
        channel.bluetoothAdapter = bluetoothAdapter;
        channel.context = context;
        return channel;
    }

    /**
     * The factories below also keep the information that a printer search found.
     */
    public static Channel newUsbChannel(UsbManager usbManager, HashMap<ExtraInfoKey, String> extraInfo) {
        return withExtraInfo(newUsbChannel(usbManager), extraInfo);
    }

    public static Channel newWifiChannel(String ipAddress, HashMap<ExtraInfoKey, String> extraInfo) {
        return withExtraInfo(newWifiChannel(ipAddress), extraInfo);
    }

    public static Channel newBluetoothChannel(String macAddress, BluetoothAdapter bluetoothAdapter, HashMap<ExtraInfoKey, String> extraInfo) {
        return withExtraInfo(newBluetoothChannel(macAddress, bluetoothAdapter), extraInfo);
    }

    public static Channel newBluetoothLowEnergyChannel(String localName, Context context, BluetoothAdapter bluetoothAdapter, HashMap<ExtraInfoKey, String> extraInfo) {
        return withExtraInfo(newBluetoothLowEnergyChannel(localName, context, bluetoothAdapter), extraInfo);
    }

    private static Channel withExtraInfo(Channel channel, HashMap<ExtraInfoKey, String> extraInfo) {
        channel.extraInfo = extraInfo;
        return channel;
    }

    /**
     * Returns the information that a printer search found: model name, serial number, MAC
     * address, node name and location, as far as the channel type gives them. It is empty for a
     * channel made by hand.
     *
     * @return the extra information
     */
    public HashMap<ExtraInfoKey, String> getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Returns the channel type. It's USB, WiFi, Bluetooth or Bluetooth Low Energy.
     *
     * @return the channel type
     */
    public ChannelType getChannelType() {
        return this.channelType;
    }

    /**
     * Returns the channel information. It can be an IP address, a MAC address or a local name.
     *
     * @return the channel information
     */
    public String getChannelInfo() {
        return this.channelInfo;
    }

    /**
     * Package-private getters for the generator; each returns null for a channel type whose
     * factory did not set that field.
     */
    UsbManager getUsbManager() {
        return this.usbManager;
    }

    BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothAdapter;
    }

    Context getContext() {
        return this.context;
    }
}
