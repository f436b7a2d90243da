package com.obvovan.sdk.lmprinter;

import com.obvovan.ptouch.sdk.Printer;

/**
 * The PrinterDriverGenerator class is used to generate the PrinterDriver object from the specified channel.
 */
public class PrinterDriverGenerator {

    /**
     * Generates the PrinterDriver object from the specified channel.
     *
     * @param channel The channel for the printer connection
     * @return The print driver generate result. The driver of the result is null if the channel could not be opened. Check the error to determine which errors occurred.
     */
    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        // Each call builds a fresh Printer and service, so drivers from separate calls share no
        // connection state.
        Printer printer = new Printer();
        V3PrinterService printerService = new V3PrinterService(printer);
        // Port settings are applied before opening, so the connection attempt uses this channel's
        // address.
        setupV3PrinterService(printerService, channel);

        PrinterDriver driver = new PrinterDriver(printerService);
        OpenChannelError.ErrorCode errorCode = OpenChannelError.ErrorCode.NoError;
        boolean result = driver.openChannel();
        if (!result) {
            errorCode = OpenChannelError.ErrorCode.OpenStreamFailure;
            // The failed driver is still closed before its reference is dropped, so
            // endCommunication runs on every failed open.
            driver.closeChannel();
            driver = null;
        }

        OpenChannelError error = new OpenChannelError(errorCode);
        return new PrinterDriverGenerateResult(error, driver);
    }

    private static void setupV3PrinterService(V3PrinterService printerService, Channel channel) {
        switch (channel.getChannelType()) {
            case USB:
                printerService.setUsbManager(channel.getUsbManager());
                break;
            case Bluetooth:
                printerService.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getChannelInfo());
                break;
            case BluetoothLowEnergy:
                // A fixed BLE timeout handed to the printer; the other channel types take no
                // timeout.
                long TIMEOUT_IN_V3_SAMPLE = 5000;
                printerService.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getContext(), TIMEOUT_IN_V3_SAMPLE, channel.getChannelInfo());
                break;
            case Wifi:
                printerService.setIpAddress(channel.getChannelInfo());
                break;
            default:
                break;
        }
    }
}
