/*
 * Mutable status snapshot of a printer: error code, label details, power source and battery
 * levels, plus a fixed 32-byte raw status buffer.
 */
package com.obvovan.ptouch.sdk;

import java.util.Arrays;

public class PrinterStatus {

	public PrinterInfo.ErrorCode errorCode;
    public LabelInfo.LabelColor labelColor;
    public LabelInfo.LabelColor labelFontColor;
    public int labelId ;
    public int labelType ;
    public JNIStatus.BatteryTernary isACConnected ;
    public JNIStatus.BatteryTernary isBatteryMounted ;
    @Deprecated
    public int batteryLevel ;
    public int batteryResidualQuantityLevel ;
    public int maxOfBatteryResidualQuantityLevel ;

	public final byte[] statusBytes;

	/* default constructor */
	public PrinterStatus() {
        errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
        labelId = -1;
        labelType = -1;
        isACConnected = JNIStatus.BatteryTernary.Unknown;
        isBatteryMounted = JNIStatus.BatteryTernary.Unknown;
        batteryLevel = -1;
        batteryResidualQuantityLevel = -1;
        maxOfBatteryResidualQuantityLevel = -1;
		
        statusBytes = new byte[32];
		Arrays.fill(statusBytes,(byte)0);
	}

	/**
	 * Package-private accessor for the same errorCode field callers can also set directly.
	 */
	PrinterInfo.ErrorCode getLastError(){
		return errorCode;
	}
}
