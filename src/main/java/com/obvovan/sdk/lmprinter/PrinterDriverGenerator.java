/*
 * Builds a PrinterDriver for a Channel by wrapping a new Printer in a V3PrinterService,
 * configuring that service for the channel's transport, then opening it. The result always carries
 * an OpenChannelError. On a false open result or a SecurityException, the driver is closed and
 * returned as null, and otherwise the code stays NoError.
 */
package com.obvovan.sdk.lmprinter;

import com.obvovan.ptouch.sdk.Printer;

public class PrinterDriverGenerator {
    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        Printer printer = new Printer();
        V3PrinterService printerService = new V3PrinterService(printer);
        setupV3PrinterService(printerService, channel);
        PrinterDriver printerDriver = new PrinterDriver(printerService);

        // Starts as NoError and changes only on a failure path below.
        OpenChannelError.ErrorCode errorCode = OpenChannelError.ErrorCode.NoError;
        try {
            boolean openChannelResult = printerDriver.openChannel();
            if (!openChannelResult) {
                errorCode = OpenChannelError.ErrorCode.OpenStreamFailure;
                // Closing before nulling releases whatever a partial open may have started.
                printerDriver.closeChannel();
                printerDriver = null;
            }
        } catch (SecurityException e) {
            errorCode = OpenChannelError.ErrorCode.InsufficientPermissions;
            printerDriver.closeChannel();
            printerDriver = null;
        }

        OpenChannelError openChannelError = new OpenChannelError(errorCode);

        return new PrinterDriverGenerateResult(openChannelError, printerDriver);
    }

    private static void setupV3PrinterService(V3PrinterService printerService, Channel channel) {
        // A channel type outside these four cases leaves the service without transport setup
        // before opening.
        switch (channel.getChannelType()) {
            case USB:
                printerService.setUsbManager(channel.getUsbManager());
                break;
            case Bluetooth:
                printerService.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getChannelInfo());
                break;
            case BluetoothLowEnergy:
                // Bluetooth Low Energy also passes the context and this timeout value of 5000.
                long TIMEOUT_IN_V3_SAMPLE = 5000;
                printerService.setBluetoothAdapter(channel.getBluetoothAdapter(), channel.getContext(), TIMEOUT_IN_V3_SAMPLE, channel.getChannelInfo());
                break;
            case Wifi:
                printerService.setIpAddress(channel.getChannelInfo());
                break;
        }
    }

}
